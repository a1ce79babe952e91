/*
 * Distinct subtype callers can catch separately; the base class keeps the cause.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationDeltaUninitException extends cWTCAdministrationIOException
{
	public
	cWTCAdministrationDeltaUninitException(Exception se)
	{
		super(se);
	}
}
