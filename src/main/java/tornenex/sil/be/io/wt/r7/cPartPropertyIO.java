/*
 * Builds a serializable snapshot of a part property from any iPartPropertyIO. Plain values are
 * copied as they are, and each column and the OPM base are rebuilt in this package's own wrapper
 * types. The source also goes to cPubMappedEntryIO, so the inherited entry data is copied by the
 * superclass chain. The property type and upgrade direction arrive as indexes but are kept as
 * their names from the cEnumerationConstants tables. They are turned back into indexes by
 * searching those tables on every get call.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.io.cEnumerationConstants;

class cPartPropertyIO extends cPubMappedEntryIO implements iPartPropertyIO, Serializable 
{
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
	 * Only the no-argument constructor leaves this at true; the copying constructor overwrites it
	 * with the source's own value.
	 */
	private boolean windchill_iba = true;
	
	private cOPMBaseIO opm_base;

	protected cPartPropertyIO()
	{}
	
	/**
	 * cPartPropertyIO constructor.
	 * 
	 * @param io
	 * @param reset when set, the record state flags are cleared.
	 */
	public cPartPropertyIO(iPartPropertyIO io, boolean reset)
	{
		// The superclass chain copies names, descriptions, revisions and mapping fields first, and
		// reset is passed on unchanged.
		super(io, reset);
		this.alias = io.getAlias();
		this.data_units_name = io.getDataUnitsName();
		this.data_units_ref = io.getDataUnitsRef();
		this.qom_ref = io.getQuantityOfMeasureRef();
		cat_helper = io.isCatalogHelper();
		cat_indexed = io.isCatalogIndexed();
		iColumnIO[] col = io.getColumns();
		// A null column array leaves the field null, and an empty one gives an empty copy.
		if (col != null)
		{
			this.column = new cColumnIO[col.length];
			for (int i = 0; i < col.length; i++)
				this.column[i] = new cColumnIO(col[i]);
		}
		// Each index must lie inside its table or the lookup throws
		// ArrayIndexOutOfBoundsException; the name, not the number, is what gets stored.
		this.type           = cEnumerationConstants.kPropertyType[io.getType()];
		this.upgrade_direction = cEnumerationConstants.kUpgrade[io.getUpgradeDirection()];
		this.refclass_ref = io.getRefClassRef();
		this.refproperty_ref = io.getRefPropertyRef();
		this.windchill_iba = io.isWindchillIBA();
		iOPMBaseIO obio = io.getOPMBase();
		if (obio != null)
			this.opm_base = new cOPMBaseIO(obio);
	}

	/**
	 * @return alias
	 */
	@Override
	public String getAlias()
	{
		return this.alias;
	}

	/**
	 * @return data_units_name
	 */
	@Override
	public String getDataUnitsName()
	{
		return this.data_units_name;
	}

	/**
	 * @return data_units_ref
	 */
	@Override
	public String getDataUnitsRef()
	{
		return this.data_units_ref;
	}

	/**
	 * @return qom_ref
	 */
	@Override
	public String getQuantityOfMeasureRef()
	{
		return this.qom_ref;
	}

	/**
	 * @return whether catalog helper
	 */
	@Override
	public boolean isCatalogHelper()
	{
		return this.cat_helper;
	}

	/**
	 * @return whether catalog indexed
	 */
	@Override
	public boolean isCatalogIndexed()
	{
		return this.cat_indexed;
	}

	/**
	 * @return column
	 */
	@Override
	public iColumnIO[] getColumns()
	{
		return this.column;
	}

	@Override
	public int getType()
	{
		// Returns the first table slot whose name matches the stored one ignoring case, and null
		// slots are skipped. For example, a type taken from slot 3 gives 3 back unless an earlier
		// slot holds the same name in another case.
		for (int i = 0; i < cEnumerationConstants.kPropertyType.length; i++)
		{
			String t = cEnumerationConstants.kPropertyType[i];
			if (t != null && t.equalsIgnoreCase(this.type))
				return i;				
		}
		// Reached when no slot matches, which includes a stored type of null.
		throw new RuntimeException(this.type+" is not recognized");	
	}

	@Override
	public int getUpgradeDirection()
	{
		// Same reverse lookup as getType, over the upgrade table.
		for (int ii = 0; ii < cEnumerationConstants.kUpgrade.length; ii++)
		{
			String t = cEnumerationConstants.kUpgrade[ii];
			if (t != null && t.equalsIgnoreCase(this.upgrade_direction))
				return ii;					
		}
		throw new RuntimeException(this.upgrade_direction+" is not recognized");
	}

	@Override
	public boolean isWindchillIBA()
	{
		return this.windchill_iba;
	}
	
	@Override
	public iOPMBaseIO getOPMBase()
	{
		return this.opm_base;
	}
	
	/**
	 * Retrieve the reference id for the class of a reference property.
	 */
	@Override
	public String getRefClassRef()
	{
		return this.refclass_ref;
	}

	/**
	 * Retrieve the reference id for the property of a reference property.
	 */
	@Override
	public String getRefPropertyRef()
	{
		return this.refproperty_ref;
	}
}
