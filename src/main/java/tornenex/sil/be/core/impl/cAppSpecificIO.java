/*
 * Holds an application name paired with a string value, both fixed at construction and read back
 * through the iAppSpecificIO getters.
 */
package tornenex.sil.be.core.impl;

import tornenex.sil.be.core.iAppSpecificIO;

public class cAppSpecificIO implements iAppSpecificIO {

	private String fApplication;

	private String fValue;

	public cAppSpecificIO(String anApplication, String aValue) {

		fApplication = anApplication;
		fValue = aValue;
	}

	/**
	 * Copies both fields from another iAppSpecificIO through its getters.
	 */
	public cAppSpecificIO(iAppSpecificIO anAppSpecificIO) {

		fApplication = anAppSpecificIO.getApplication();
		fValue = anAppSpecificIO.getValue();
	}

	public String getApplication() {

		return fApplication;
	}

	public String getValue() {

		return fValue;
	}
}
