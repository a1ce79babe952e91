/*
 * Loader failure subtype; the wrapped exception is kept by the base class.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationLoaderError extends cWTCAdministrationIOException
{
	public 
	cWTCAdministrationLoaderError(Exception se)
	{
		super(se);
	}
}
