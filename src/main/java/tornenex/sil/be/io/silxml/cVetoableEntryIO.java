package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iVetoableEntryIO;

/**
 * Revision controlled entry with approval and current revision flags.
 */
class cVetoableEntryIO extends cRevisionControlledEntryIO implements iVetoableEntryIO{
	private boolean approved;
	private boolean is_current;


    /**
     * Leaves both flags false.
     */
    protected cVetoableEntryIO(){}
	/**
	 * Construction from an interface provided by another source.
	 */
	public cVetoableEntryIO(iVetoableEntryIO aSource, boolean aExport){
	    // The superclass copies the revision data first, then the two flags are taken from the
	    // source.
	    super(aSource,aExport);
		approved = aSource.isApproved();
		is_current = aSource.isCurrentRevision();
	}

	/**
	 * Tells, whether this entry is approved to use or not.
	 */
	 public boolean isApproved(){
		return approved;
	}
	/**
	 * Tells, if the entry is the current revision.
	 */
	 public boolean isCurrentRevision(){
		return is_current;
	}

}
