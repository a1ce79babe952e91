/*
 * Locker failure subtype; the wrapped exception is kept by the base class.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationLockerException extends cWTCAdministrationIOException
{
	public
	cWTCAdministrationLockerException(Exception se)
	{
		super(se);
	}
}
