/*
 * A minimal part class carrying only an ID, a one-entry localized name and optional child class
 * refs; the other getters return null or fixed flags. The name is wrapped once in a
 * cFFLocalizedStringIO with no locale, and setChildClassRef stores the given array as is.
 */
package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

final class cFFPartClassIO implements iPartClassIO {

	/**
	 * Private and never assigned here, so getShortDefinition and getPublicID always return null.
	 */
	private String fShortDefinition = null;
	private String fPublicID = null;
	private iLocalizedStringIO[] fName = null;
	private String fID = null;
	/**
	 * Null until setChildClassRef; getChildRef hands back that same array.
	 */
	private String[] fChildClassRef = null;
	
	cFFPartClassIO(String name, String id) {
		fID = id;
		// A single entry, so getLocalizedNames always returns a one-element array holding the
		// constructor's name.
		fName = new cFFLocalizedStringIO[1];
		fName[0] = new cFFLocalizedStringIO(name);
	}

	public iAppSpecificIO[] getAppSpecific() {
		return null;
	}

	public String[] getCatalogPropertyOrderRef() {
		return null;
	}

	public String getChangeDescription() {
		return null;
	}

	public String[] getChildRef() {
		return fChildClassRef;
	}

	public String getCustomDUNS() {
		return null;
	}

	public iLocalizedStringIO[] getDescription() {
		return null;
	}

	public String getID() {
		return fID;
	}

	public String getKeywords() {
		return null;
	}

	public String getLockedBy() {
		return null;
	}

	public iLocalizedStringIO[] getLocalizedNames() {
		return fName;
	}

	public String getPictureURL() {
		return null;
	}

	public String getPreferredName() {
		return null;
	}

	public String getPrimaryUnitSystemRef() {
		return null;
	}

	public String getPrimaryUnitSystemName() {
		return null;
	}

	public String[] getProperties() {
		return null;
	}

	public String getPublicID() {
		return fPublicID;
	}

	public String getSchematicURL() {
		return null;
	}

	public String getShortDefinition() {
		return fShortDefinition;
	}

	public iLocalizedStringIO[] getTreeName() {
		return null;
	}

	/**
	 * Fixed status: not approved or searchable, but current, read-only and new; nothing in the
	 * class changes these.
	 */
	public boolean isApproved() {
		return false;
	}

	public boolean isCurrentRevision() {
		return true;
	}

	public boolean isReadOnly() {
		return true;
	}

	public boolean isSearchable() {
		return false;
	}

	/**
	 * Sets the childClassRef.
	 * @param childClassRef The childClassRef to set
	 */
	void setChildClassRef(String[] childClassRef) {
		fChildClassRef = childClassRef;
	}

	public iOPMOverrideIO[] getOPMOverride() {
		return null;
	}

	public String getCurrentMajorRevision() {
		return null;
	}

	public String getCurrentMinorRevision() {
		return null;
	}

	public iEntryRevisionIO[] getRevisions() {
		return null;
	}

	public String getWindchillType() {
		return null;
	}

	public boolean isNew() {
		return true;
	}

	public boolean isDeleted() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

}
