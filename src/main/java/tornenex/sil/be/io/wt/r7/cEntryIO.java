/*
 * Adds the entry ID to the record fields copied by cRecordIO, passing currentOnly through to that
 * superclass constructor.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iEntryIO;

class cEntryIO extends cRecordIO implements iEntryIO, Serializable
{
	private String id;
	
	protected cEntryIO(){};
	
	public cEntryIO(iEntryIO aIO, boolean currentOnly)
	{
		super(aIO, currentOnly);
		id = aIO.getID();
	}
	
	/* (non-Javadoc)
	 * @see be.iEntryIO#getID()
	 */
	public String getID() {
		return id;
	}

}
