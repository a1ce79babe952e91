package tornenex.sil.be.att;

import tornenex.sil.be.core.iEntry;

/**
 * Attachments are organized hierarchically in folders.
 */
public interface iAttachmentEntry extends iEntry, iAttConflict {

    /**
     * Returns the path of this entry.
     */
    public String getPath();

    /**
     * Returns the parent folder in which this entry is located, null for the root folder.
     */
    public iAttachmentFolder getParentFolder();

    /**
     * Gets some application specific data.
     */
    public String getAppSpecific(String application_name);

    /**
     * Sets some application specific data.
     */
    public void setAppSpecific(String application_name, String data);

}
