package tornenex.sil.be.core;

/**
 * iEntryIO
 */
public interface iEntryIO extends iRecordIO
{
	/**
	 * The unique identifier of the entry
	 */
	public String	getID();

}
