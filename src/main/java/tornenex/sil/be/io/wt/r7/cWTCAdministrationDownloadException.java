/*
 * Download failure subtype; the wrapped exception is kept by the base class.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationDownloadException extends cWTCAdministrationIOException
{
	public 
	cWTCAdministrationDownloadException(Exception se)
	{
		super(se);
	}
}
