package tornenex.sil.be.core;

/**
 * iRevisionControlledEntryIO
 */
public interface iRevisionControlledEntryIO extends iEntryIO
{
	/**
	 *  Who has locked this
	 */
	public String	getLockedBy();
	
	/**
	 *  A list of individual revisions
	 */
	public iEntryRevisionIO[]	getRevisions();
	
	/**
	 *  The major revision
	 */
	public String	getCurrentMajorRevision();

	/**
	 *  The minor revision
	 */
	public String	getCurrentMinorRevision();

	/**
	 *  A description of the next revision
	 */
	public String	getChangeDescription();

}
