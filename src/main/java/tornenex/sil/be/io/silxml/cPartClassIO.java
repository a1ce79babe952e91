/*
 * Holds a part class: its child classes, localized tree names, property references, catalog order,
 * OPM overrides and several descriptive strings. The copy constructor wraps another class's tree
 * names and overrides in this package's own types. When the current property or override lists are
 * absent, getProperties and getOPMOverride derive them from the older records and cache the result
 * in the current fields.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.util.xml.ser.iXmlObject;

class cPartClassIO extends cPubMappedEntryIO implements iPartClassIO, iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cPartClassIO() {}

	public cPartClassIO(iPartClassIO orig, boolean revLatestOnly) {
		// revLatestOnly is passed only to the superclass; the lists copied here are not filtered
		// by revision.
		super(orig, revLatestOnly);
		this.child_class_ref = orig.getChildRef();
		iLocalizedStringIO[] nms = orig.getTreeName();
		if (nms != null) {
			this.tree_name = new cLocalizedStringIO[nms.length];
			for (int i = 0; i < nms.length; i++)
				this.tree_name[i] = new cLocalizedStringIO(nms[i]);
		}
		// Calling getProperties on the source lets an older-format source contribute its derived
		// property list as well.
		this.property_ref = orig.getProperties();
		this.catalog_prop_order = orig.getCatalogPropertyOrderRef();
		iOPMOverrideIO[] oo = orig.getOPMOverride();
		if (oo != null) {
			this.opm_overrides = new cOPMOverrideIO[oo.length];
			for (int i = 0; i < oo.length; i++)
				this.opm_overrides[i] = new cOPMOverrideIO(oo[i]);
		}
		this.windchill_type		= orig.getWindchillType();
		this.picture_url		= orig.getPictureURL();
		this.schematic_url		= orig.getSchematicURL();
		this.keywords			= orig.getKeywords();
		this.primary_system_ref		= orig.getPrimaryUnitSystemRef();
		this.primary_system_name	= orig.getPrimaryUnitSystemName();
		this.searchable			= orig.isSearchable();
	}

	// -------------------------------
	// Methods implementing iPartClassIO.
	// -------------------------------

	public String[] getChildRef() {
		return this.child_class_ref;
	}

	public iLocalizedStringIO[] getTreeName() {
		return this.tree_name;
	}

	public String[] getProperties() {
		// The derived list keeps the order of the older records, one reference each, so three
		// records give a three-element array. Once stored, later calls return the same array, and
		// a null older list leaves the result null.
		if (this.property_ref == null && this.property != null) {
			this.property_ref = new String[this.property.length];
			for (int i = 0; i < this.property.length; i++)
				this.property_ref[i] = this.property[i].getPropertyRef();
		}
		return this.property_ref;
	}

	public String[] getCatalogPropertyOrderRef() {
		return this.catalog_prop_order;
	}

	public iOPMOverrideIO[] getOPMOverride() {
		// Each older class constraint becomes a cOPMOverrideIO through its iOPMOverrideIO getters.
		// Its missing max-length, immutability, default and logical-ID data therefore arrive as
		// not constrained, Integer.MAX_VALUE, false, null and null.
		if (this.opm_overrides == null && this.constraints != null) {
			this.opm_overrides = new cOPMOverrideIO[this.constraints.length];
			for (int i = 0; i < this.constraints.length; i++)
				this.opm_overrides[i] = new cOPMOverrideIO(this.constraints[i]);
		}
	
		return this.opm_overrides;
	}

	public String getWindchillType() {
		return this.windchill_type;
	}

	public String getPictureURL() {
		return this.picture_url;
	}

	public String getSchematicURL() {
		return this.schematic_url;
	}

	public String getKeywords() {
		return this.keywords;
	}

	public String getPrimaryUnitSystemRef() {
		return this.primary_system_ref;
	}

	public String getPrimaryUnitSystemName() {
		return this.primary_system_name;
	}
	
	public boolean isSearchable() {
		return this.searchable;
	}

	// ----------------
	// Private members.
	// ----------------

	private String[] child_class_ref;
	private cLocalizedStringIO[] tree_name;
	private String[] property_ref;
	private String[] catalog_prop_order;
	private cOPMOverrideIO[] opm_overrides;
	private String windchill_type;
	private String picture_url;
	private String schematic_url;
	private String keywords;
	private String primary_system_ref;
	private String primary_system_name;
	private boolean searchable;

	// --------------------------------------------------------------------------
	// Older data; used only when property_ref or opm_overrides are not set.
	// --------------------------------------------------------------------------

	private cExtinctPropertyDetailsData[] property;
	private cExtinctClassConstraintIO[] constraints;

} // class cPartClassIO
