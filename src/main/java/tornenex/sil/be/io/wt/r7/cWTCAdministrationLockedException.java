/*
 * Carries a locker string and a timestamp alongside the wrapped exception; both are stored exactly
 * as passed and returned by their getters.
 */
package tornenex.sil.be.io.wt.r7;

import java.sql.Timestamp;

public class cWTCAdministrationLockedException extends cWTCAdministrationIOException
{
	private	String		fLocker;
	private	Timestamp	fDate;
	
	public 
	cWTCAdministrationLockedException(Exception se, String locker, Timestamp date)
	{
		super(se);
		fLocker = locker;
		fDate = date;
	}

	public String
	getLocker() { return fLocker; }
	
	public Timestamp
	getDate() { return fDate; }
}
