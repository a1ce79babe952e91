/*
 * Adds approval and current-revision flags to the revision-controlled entry copy; both are copied
 * as given, even when reset is set. cPrivateClassificationIO reads the current-revision flag on
 * its source entries to decide which ones to keep under reset.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iVetoableEntryIO;

class cVetoableEntryIO extends cRevisionControlledEntryIO implements iVetoableEntryIO, Serializable {
	
	private boolean approved;

	private boolean is_current;
	
	protected cVetoableEntryIO()
	{}
	
	public cVetoableEntryIO(iVetoableEntryIO veio, boolean reset)
	{
		super(veio, reset);
		this.approved = veio.isApproved();
		this.is_current = veio.isCurrentRevision();
	}

	/**
	 * Check if the iVetoableEntryIO entry is approved.
	 */
	@Override
	public boolean isApproved()
	{
		return this.approved;
	}
	
	@Override
	public boolean isCurrentRevision()
	{
		return this.is_current;
	}
}
