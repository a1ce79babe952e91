package tornenex.sil.be.core;

/**
 * iRecordIO
 */
public interface iRecordIO
{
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
}
