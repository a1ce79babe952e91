package tornenex.sil.be.core;

/**
 * iAppSpecificIO
 */
public interface iAppSpecificIO
{
	/**
	 * The identifier of the application
	 */
	public String	getApplication();
	/**
	 * The specific value
	 */
	public String	getValue();
}
