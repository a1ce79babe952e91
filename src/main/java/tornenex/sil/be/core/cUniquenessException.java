/*
 * IOException raised for an ID that is not unique; the message quotes it and getReference returns
 * it.
 */
package tornenex.sil.be.core;

import java.io.IOException;

/**
 * cUniquenessException
 */
public class cUniquenessException extends IOException
{
	private String	fId;
	/**Constructor*/
	public cUniquenessException(String pId)
	{
		super("'"+pId+"' is not unique");
		fId = pId;
	}
	/**getReference*/
	public String getReference()
	{
		return fId;
	}
}
