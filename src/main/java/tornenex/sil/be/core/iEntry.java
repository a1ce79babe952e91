package tornenex.sil.be.core;

/**
 * iEntry
 * 
 * A general interface for entries.
 * 
 */
public interface iEntry extends iRecord
{
	/**
	 * The unique identifier of the entry
	 */
	public String	getID();
	
	/**
	 * The english name of the entry
	 */
	public String	getName();

	/**
	 * Sets the english name of the entry
	 * @param name the english name of the entry
	 */
	public void setName (String name); 

}
