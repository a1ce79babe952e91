/*
 * Serializable copy of an application and value string pair, read once from an iAppSpecificIO and
 * returned unchanged by the getters.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iAppSpecificIO;

class cAppSpecificIO implements iAppSpecificIO, Serializable 
{
	private String application;
	private String value;
	
	protected cAppSpecificIO(){}
	
	public cAppSpecificIO(iAppSpecificIO aIO)
	{
		application = aIO.getApplication();
		value = aIO.getValue();
	}

	/* (non-Javadoc)
	 * @see be.iAppSpecificIO#getApplication()
	 */
	public String getApplication() {
		return application;
	}

	/* (non-Javadoc)
	 * @see be.iAppSpecificIO#getValue()
	 */
	public String getValue() {
		return value;
	}

}
