package tornenex.sil.be.att;

import tornenex.sil.be.core.iConflict;

/**
 * Conflict codes for attachments; cAttachment.setInUse switches only between ctNotUsed and state
 * 1.
 */
public interface iAttConflict extends iConflict {
	
    /**
     * Conflict state of an attachment whose content is not in use.
     */
    public static final int ctNotUsed = 2020;
	
}
