/*
 * Serializable copy of an entry revision. The major and minor numbers, description, submitter,
 * approver and approval date are read once from an iEntryRevisionIO and returned unchanged by the
 * getters.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;
import java.util.Date;

import tornenex.sil.be.core.iEntryRevisionIO;

class cEntryRevisionIO implements iEntryRevisionIO, Serializable 
{
	private int maj_revision;
	private int min_revision;
	private String description;
	private String submitted_by;
	private String approved_by;
	private long approval_date;

	protected cEntryRevisionIO(){}
	
	public cEntryRevisionIO(iEntryRevisionIO aIO)
	{
		maj_revision = aIO.getMajorRevision();
		min_revision = aIO.getMinorRevision();
		description = aIO.getDescription();
		submitted_by = aIO.getSubmittedBy();
		approved_by = aIO.getApprovedBy();
		// The date is held as epoch milliseconds; a null approval date from the source throws
		// NullPointerException here.
		approval_date = aIO.getApprovalDate().getTime();
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getMajorRevision()
	 */
	public int getMajorRevision() {
		return maj_revision;
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getMinorRevision()
	 */
	public int getMinorRevision() {
		return min_revision;
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getSubmittedBy()
	 */
	public String getSubmittedBy() {
		return submitted_by;
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getApprovedBy()
	 */
	public String getApprovedBy() {
		return approved_by;
	}

	/* (non-Javadoc)
	 * @see be.iEntryRevisionIO#getApprovalDate()
	 */
	public Date getApprovalDate() {
		// A new Date is built on each call, so a caller that changes the returned Date does not
		// change the stored value.
		return new Date(approval_date);
	}

}
