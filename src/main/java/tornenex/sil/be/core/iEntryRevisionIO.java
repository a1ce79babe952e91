package tornenex.sil.be.core;

import java.util.Date;

/**
 * iEntryRevisionIO
 * 
 * A single revision to an entry
 */
public interface iEntryRevisionIO
{
	/**
	 *  Major revision
	 */
	public int	getMajorRevision();
	/**
	 *  Minor revision
	 */
	public int	getMinorRevision();
	/**
	 *  Description of the change
	 */
	public String	getDescription();
	/**
	 *  Who created this revision
	 */
	public String	getSubmittedBy();
	/**
	 *  Who approved this revision
	 */
	public String	getApprovedBy();
	/**
	 *  When approved
	 */
	public Date	getApprovalDate();
}
