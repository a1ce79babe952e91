/*
 * Holds a part property: alias, units, quantity-of-measure reference, catalog flags, columns,
 * type, upgrade direction, referenced class and property, and OPM base. Type and upgrade direction
 * are stored as names from cEnumerationConstants, and the getters turn them back into array
 * indexes. getOPMBase prefers the current base and otherwise builds one from the older constraint
 * or allowed-value records.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.iXmlObject;

class cPartPropertyIO extends cPubMappedEntryIO implements iPartPropertyIO, iXmlObject {

	// -------------
	// Constructors
	// -------------

	protected cPartPropertyIO() {}

	public cPartPropertyIO(iPartPropertyIO orig, boolean reviseLatestOnly) {
		super(orig, reviseLatestOnly);
		this.alias				= orig.getAlias();
		this.data_units_name	= orig.getDataUnitsName();
		this.data_units_ref		= orig.getDataUnitsRef();
		this.qom_ref			= orig.getQuantityOfMeasureRef();
		this.cat_helper			= orig.isCatalogHelper();
		this.cat_indexed		= orig.isCatalogIndexed();
		iColumnIO[] cs = orig.getColumns();
		if (cs != null) {
			this.column = new cColumnIO[cs.length];
			for (int i = 0; i < cs.length; i++)
				this.column[i] = new cColumnIO(cs[i]);
		}
		// The source's integer codes index the constant arrays directly, so a code outside an
		// array's bounds throws ArrayIndexOutOfBoundsException here.
		this.type				= cEnumerationConstants.kPropertyType[orig.getType()];
		this.upgrade_direction	= cEnumerationConstants.kUpgrade[orig.getUpgradeDirection()];
		this.refclass_ref		= orig.getRefClassRef();
		this.refproperty_ref	= orig.getRefPropertyRef();
		this.windchill_iba		= orig.isWindchillIBA();
		iOPMBaseIO base = orig.getOPMBase();
		if (base != null)
			this.opm_base = new cOPMBaseIO(base);
	}

	// -------------------------------
	// Methods implementing iPartPropertyIO.
	// -------------------------------

	public String getAlias() {
		return this.alias;
	}

	public String getDataUnitsName() {
		return this.data_units_name;
	}

	public String getDataUnitsRef() {
		return this.data_units_ref;
	}

	public String getQuantityOfMeasureRef() {
		return this.qom_ref;
	}

	public boolean isCatalogHelper() {
		return this.cat_helper;
	}

	public boolean isCatalogIndexed() {
		return this.cat_indexed;
	}

	public iColumnIO[] getColumns() {
		return this.column;
	}

	public int getType() {
		String[] types = cEnumerationConstants.kPropertyType;
		// This is a reverse lookup: the first entry equal to the stored name, ignoring case, gives
		// the index. Null entries are skipped, and a null or unknown name throws RuntimeException.
		// getUpgradeDirection works the same way on kUpgrade.
		for (int i = 0; i < types.length; i++)
			if (types[i] != null && types[i].equalsIgnoreCase(this.type))
				return i;
		throw new RuntimeException(this.type + " is not recognized");
	}

	public int getUpgradeDirection() {
		String[] directions = cEnumerationConstants.kUpgrade;
		for (int i = 0; i < directions.length; i++)
			if (directions[i] != null && directions[i].equalsIgnoreCase(this.upgrade_direction))
				return i;
		throw new RuntimeException(this.upgrade_direction + " is not recognized");
	}

	public boolean isWindchillIBA() {
		return this.windchill_iba;
	}

	public iOPMBaseIO getOPMBase() {
		// The order of preference is the stored base, then the older constraint copied into a new
		// cOPMBaseIO, then the older allowed values wrapped in a cPseudoOPMBaseIO, and otherwise
		// null. The fallbacks are built anew on each call and not cached, so two calls return
		// different objects.
		if (this.opm_base != null)
			return this.opm_base;
		else if (this.constraint != null)
			return new cOPMBaseIO(this.constraint);
		else if (this.allowed_value != null)
			return new cPseudoOPMBaseIO(this.allowed_value);
		else
			return null;
	}

	public String getRefClassRef() {
		return this.refclass_ref;
	}

	public String getRefPropertyRef() {
		return this.refproperty_ref;
	}

	// ----------------
	// Private members.
	// ----------------

	private String alias;
	private String data_units_name;
	private String data_units_ref;
	private String qom_ref;
	private boolean cat_helper;
	private boolean cat_indexed;
	private String type;
	private cColumnIO[] column;
	private String upgrade_direction;
	private String refclass_ref;
	private String refproperty_ref;
	/**
	 * Defaults to true when the property is not copied from a source or set otherwise.
	 */
	private boolean windchill_iba = true;
	private cOPMBaseIO opm_base;

	// --------------------------------------------------------------------------
	// Older data; used only by getOPMBase() when opm_base is not set.
	// --------------------------------------------------------------------------

	private cAllowedValueIO[] allowed_value;
	private cExtinctPropertyConstraintIO constraint;
	
} // class cPartPropertyIO
