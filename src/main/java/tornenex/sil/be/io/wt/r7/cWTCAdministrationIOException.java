/*
 * Base of the administration IO exceptions. It keeps the wrapped exception in its own field, read
 * through getUnderlyingException, while the IOException part gets no message or cause.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;

public class cWTCAdministrationIOException extends IOException
{
	Exception	fException;
	
	public
	cWTCAdministrationIOException(Exception se)
	{
		fException = se;
	}

	public Exception	
	getUnderlyingException()
	{
		return fException;
	}
}
