package tornenex.sil.be.core;

/**
 * iManager
 */
public interface iManager
{
	/**
	 * clear
	 * Deletes everything in the manager.
	 */
	public void	clear();
	
	/**
	 * is Modified
	 * @return true if any records have been modified
	 */
	public boolean isModified();

	/**
	 * saved
	 * Acknowledge that the data has been saved; clears change flag 
	 * and modified state.
	 */
	public void	saved();
	
	/**
	 * isReadOnly
	 * @return true if the collection is read only
	 */
	public boolean	isReadOnly();
	
	/**
	 * setReadOnly
	 * @param pReadOnly set to true to make collection read only
	 */
	public void	setReadOnly(boolean pReadOnly);
	/**
	 * checkErrors
	 * Check the consistency of the manager and record errors by error code
	 */
	public int	checkErrors(int[] pErrorFrequencyArray);
	/**
	 * getUndoHistory
	 * @return The undo history or null if not available
	 */
	public iUndoHistory	getUndoHistory();

	/**
	 * startBulkMode
	 * Suspend notification of changes to the collection listeners.
	 * Users should call endBulkMode() following this call.
	 * 
	 * @see iBulkListener
	 */
	public void	startBulkMode();
	/**
	 * endBulkMode
	 * Reenable notification of changes to collection listeners.
	 * A bulkChange() method is called on listeners if the API has not triggered any
	 * notification cycles during the bulk update mode.
	 * 
	 * @see iBulkListener
	 */
	public void	endBulkMode();

}
