package tornenex.sil.be.core;

/**
 * iBulkListener
 */
public interface iBulkListener
{
	/**
	 * A bulk change has occurred in the collection. This is fired if the bulk mode
	 * is active.
	 */
	public void bulkChange();
}
