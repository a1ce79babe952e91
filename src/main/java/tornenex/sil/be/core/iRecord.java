package tornenex.sil.be.core;

/**
 * iRecord
 * 
 * A general interface for records
 * 
 */
public interface iRecord
{
	/**
	 * @return The manager to which this record belongs
	 */
	public iManager	getManager();
	
	/**
	 * isReadOnly
	 * @return true if entry is read-only
	 */
	public boolean	isReadOnly();
	/**
	 * isNew
	 * @return true if the entry is new and has not been saved previously
	 */
	public boolean	isNew();
	/**
	 * isModified
	 * @return true if the entry is modified since last save
	 */
	public boolean	isModified();
	/**
	 * isDeleted
	 * @return true if the entry has been deleted
	 */
	public boolean	isDeleted();
	/**
	 * canDelete()
	 * @return true if the referenced entry can be deleted
	 */
	public boolean	canDelete();
	/**
	 * delete()
	 * Removes the referenced entry from the classification (does not actually
	 * delete it).
	 */
	public void	delete();
	/**
	 * canCopy
	 * @return Return true if this record can be copied.
	 */
	public boolean	canCopy();
	/**
	 * createCopy
	 * @return Creates a fixed copy of this record if supported
	 */
	public iEntry	createCopy();
}
