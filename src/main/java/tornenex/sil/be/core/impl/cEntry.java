/*
 * Abstract record that adds an ID string and an in-source flag, true by default, to cRecord, and
 * leaves the name accessors to subclasses.
 */
package tornenex.sil.be.core.impl;

import tornenex.sil.be.core.iEntry;

public abstract class cEntry extends cRecord implements iEntry {

	private String fID;

	private boolean fIsInSource = true;

	public String getID() {

		return fID;
	}

	public void setID(String anID) {

		fID = anID;
	}

	public abstract String getName();

	public abstract void setName(String aName);

	public boolean isInSource() {

		return fIsInSource;
	}

	public void setInSource(boolean anIsInSource) {

		fIsInSource = anIsInSource;
	}

}
