/*
 * IOException raised for an ID that cannot be resolved; the message quotes it and getReference
 * returns it.
 */
package tornenex.sil.be.core;

import java.io.IOException;

/**
 * cReferenceException
 */
public class cReferenceException extends IOException
{
	private String	fId;
	/**Constructor*/
	public cReferenceException(String pId)
	{
		super("Can not resolve '"+pId+"'");
		fId = pId;
	}
	/**getReference*/
	public String getReference()
	{
		return fId;
	}
}
