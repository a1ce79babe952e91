/*
 * A placeholder property that gives each flatfile column an ID and a display name, so row cells
 * can point at it through their property ref. Name and ID are set once at construction;
 * getPreferredName returns the name, and getLocalizedNames wraps it in a new locale-free
 * cFFLocalizedStringIO on each call. All instances return one shared single-column array from
 * getColumns, and the other getters return null or fixed values.
 */
package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * Make a fake property so that we have something to associate with values on the row.
 */
final class cFFPartPropertyIO implements iPartPropertyIO {

	protected String fName;
	protected String fID;
	
	private String[] fChildReferences = null;
	/**
	 * One static array shared by every instance; getColumns returns it directly, so writing into
	 * it affects all properties.
	 */
	private final static cFFColumnIO[] fColumnData = new cFFColumnIO[] { new cFFColumnIO() };
	
	/**
	 * cFFDataIO passes a header-derived or generated name together with its unique ID.
	 */
	protected cFFPartPropertyIO(String name, String id) {
		fName = name;
		fID = id;
	}

	public iAppSpecificIO[] getAppSpecific() {
		return null;
	}

	public String getChangeDescription() {
		return null;
	}

	public iLocalizedStringIO[] getDescription() {
		return null;
	}

	public String getID() {
		return fID;
	}

	public String getLockedBy() {
		return null;
	}

	public iLocalizedStringIO[] getLocalizedNames() {
		// Builds a new one-element array on each call rather than caching it.
		return new cFFLocalizedStringIO[] {new cFFLocalizedStringIO(fName) };
	}

	public String getShortDefinition() {
		return null;
	}

	public boolean isApproved() {
		return false;
	}

	public boolean isCurrentRevision() {
		return true;
	}

	/**
	 * Unlike cFFPartClassIO, reports itself as editable.
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Sets the childPropertyRefs.
	 * @param childPropertyRefs The childPropertyRefs to set
	 */
	void setChildPropertyRefs(String[] childPropertyRefs) {
		fChildReferences = childPropertyRefs;
	}

	public String getAlias() {
		return null;
	}

	public iAllowedValueIO[] getAllowedValues() {
		return null;
	}

	public iColumnIO[] getColumns() {
		return fColumnData;
	}

	public String getDataUnitsRef() {
		return null;
	}

	public String getPreferredName() {
		return fName;
	}

	public String getPublicID() {
		return null;
	}

	public String getQuantityOfMeasureRef() {
		return null;
	}

	public int getType() {
		return 1;
	}

	public int getUpgradeDirection() {
		return 1;
	}

	public String getCustomDUNS() {
		return null;
	}

	public boolean isCatalogHelper() {
		return false;
	}

	public boolean isCatalogIndexed() {
		return false;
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

	public String getDataUnitsName() {
		return null;
	}

	public iLocalizedStringIO[] getRefBackwardVerb() {
		return null;
	}

	public String getRefClassRef() {
		return null;
	}

	public String getRefPropertyRef() {
		return null;
	}

	/**
	 * Fixed status: new, not deleted or modified, and current; nothing in the class changes these.
	 */
	public boolean isNew() {
		return true;
	}

	public boolean isDeleted() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public boolean isWindchillIBA() {
		return true;
	}

    public String getVirtualSourceRef() {
        return null;
    }

    public String getVirtualLinkRef() {
        return null;
    }

    public boolean isVirtualDirectionIn() {
        return false;
    }

    public iOPMBaseIO getOPMBase() {
        return null;
    }

}
