package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iRevisionControlledEntryIO;

/**
 * Adds lock owner, revision history and current revision labels to the entry state.
 */
class cRevisionControlledEntryIO extends cEntryIO implements iRevisionControlledEntryIO, Serializable {

	private String locked_by;
	
	private cEntryRevisionIO[] revision;
    
	private String major;
    
	private String minor;
    
	private String change_description;

	protected cRevisionControlledEntryIO()
	{}
	
	public cRevisionControlledEntryIO(iRevisionControlledEntryIO parentIO, boolean reset)
	{
		super(parentIO, reset);
		this.locked_by = parentIO.getLockedBy();
		// The revision history is copied element by element even on reset; only the record flags
		// are cleared.
		iEntryRevisionIO[] errevision = parentIO.getRevisions();
		if (errevision != null)
		{
			this.revision = new cEntryRevisionIO[errevision.length];
			for (int i = 0; i < errevision.length; i++)
				this.revision[i] = new cEntryRevisionIO(errevision[i]);
		}
		// The current revision labels are copied as given, not taken from the revisions array.
		this.major = parentIO.getCurrentMajorRevision();
		this.minor = parentIO.getCurrentMinorRevision();
		this.change_description = parentIO.getChangeDescription();
	}

	/**
	 * Retrieve the identity of the owner of a locked entry.
	 */
	@Override
	public String getLockedBy()
	{
		return this.locked_by;
	}

	@Override
	public iEntryRevisionIO[] getRevisions()
	{
		return this.revision;
	}

	/**
	 * Retrieve the major revision identifier supplied for the latest revision of this entry.
	 */
	@Override
	public String getCurrentMajorRevision()
	{
		return this.major;
	}

	/**
	 * Retrieve the minor revision identifier supplied for the latest revision of this entry.
	 */
	@Override
	public String getCurrentMinorRevision()
	{
		return this.minor;
	}

	@Override
	public String getChangeDescription()
	{
		return this.change_description;
	}

}
