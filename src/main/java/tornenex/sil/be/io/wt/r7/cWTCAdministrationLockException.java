/*
 * Lock failure subtype; the wrapped exception is kept by the base class.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationLockException extends cWTCAdministrationIOException
{
	public
	cWTCAdministrationLockException(Exception se)
	{
		super(se);
	}
}
