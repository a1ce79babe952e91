/*
 * Connection failure subtype; the wrapped exception is kept by the base class.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationConnectionException extends cWTCAdministrationIOException
{
	public
	cWTCAdministrationConnectionException(Exception se)
	{
		super(se);
	}
}
