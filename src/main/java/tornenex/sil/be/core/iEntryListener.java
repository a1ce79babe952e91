package tornenex.sil.be.core;

/**
 * iEntryListener
 */
public interface iEntryListener extends iBulkListener
{
	/**
	 * This is called to notify the listener that an entry has changed.
	 * @param pEntry The entry.
	 */
	public void entryChanged(iEntry pEntry);
	
	/**
	 * This is called to notify the listener that an entry has been added.
	 * @param pEntry The entry.
	 */
	public void entryAdded(iEntry pEntry);

	/**
	 * This is called to notify the listener that an entry has been deleted.
	 * @param pEntry The entry.
	 */
	public void entryDeleted(iEntry pEntry);
}
