/*
 * Serializable copy of a part class. After cPubMappedEntryIO copies the shared entry fields, the
 * constructor copies child class refs, tree names, property refs, catalog property order, OPM
 * overrides, type, picture and schematic URLs, keywords, the primary unit system ref and name, and
 * the searchable flag. Tree names and overrides are copied element by element into
 * cLocalizedStringIO and cOPMOverrideIO, while the string arrays keep the references the source
 * returns. The getters return the stored fields unchanged.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cPartClassIO extends cPubMappedEntryIO implements iPartClassIO, Serializable 
{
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

	protected cPartClassIO(){}
	
	public cPartClassIO(iPartClassIO aIO, boolean currentOnly)
	{
		// currentOnly is only passed to the superclass; unlike cMasterClassificationIO, no array
		// copied here is filtered by revision.
		super(aIO, currentOnly);
		child_class_ref = aIO.getChildRef();
		iLocalizedStringIO[] vTreeNames = aIO.getTreeName();
		// A null tree name array leaves tree_name null, so getTreeName returns null rather than an
		// empty array.
		if (vTreeNames != null)
		{
			tree_name = new cLocalizedStringIO[vTreeNames.length];
			for (int i = 0; i < vTreeNames.length; i++) tree_name[i] = new cLocalizedStringIO(vTreeNames[i]);
		}
		property_ref = aIO.getProperties();
		catalog_prop_order = aIO.getCatalogPropertyOrderRef();
		iOPMOverrideIO[] vOPMOver = aIO.getOPMOverride();
		// Overrides are converted one for one, keeping source order and length; a null source
		// leaves opm_overrides null.
		if (vOPMOver != null)
		{
			opm_overrides = new cOPMOverrideIO[vOPMOver.length];
			for (int i = 0; i < vOPMOver.length; i++)
			{
				opm_overrides[i] = new cOPMOverrideIO(vOPMOver[i]);
			}
		}
		windchill_type = aIO.getWindchillType();
		picture_url = aIO.getPictureURL();
		schematic_url = aIO.getSchematicURL();
		keywords = aIO.getKeywords();
		primary_system_ref = aIO.getPrimaryUnitSystemRef();
		primary_system_name = aIO.getPrimaryUnitSystemName();
		searchable = aIO.isSearchable(); 
	}
	
	/* (non-Javadoc)
	 * @see be.iPartClassIO#getChildRef()
	 */
	public String[] getChildRef() {
		return child_class_ref;
	}

	/* (non-Javadoc)
	 * @see be.iPartClassIO#getTreeName()
	 */
	public iLocalizedStringIO[] getTreeName() {
		return tree_name;
	}

	/* (non-Javadoc)
	 * @see be.iPartClassIO#getProperties()
	 */
	public String[] getProperties() {
		return property_ref;
	}

	/* (non-Javadoc)
	 * @see be.iPartClassIO#getCatalogPropertyOrderRef()
	 */
	public String[] getCatalogPropertyOrderRef() {
		return catalog_prop_order;
	}

	/* (non-Javadoc)
	 * @see be.iPartClassIO#getOPMOverride()
	 */
	public iOPMOverrideIO[] getOPMOverride() {
		return opm_overrides;
	}

	/**
	 * @return Returns the windchill_type.
	 */
	public String getWindchillType() {
		return windchill_type;
	}

	/**
	 * @return Returns the picture_url.
	 */
	public String getPictureURL() {
		return picture_url;
	}

	/**
	 * @return Returns the schematic_url.
	 */
	public String getSchematicURL() {
		return schematic_url;
	}
	/**
	 * @return Returns the keywords.
	 */
	public String getKeywords() 
	{
		return keywords;
	}

	/**
	 * @return Returns the primary unit system reference
	 */
	public String getPrimaryUnitSystemRef()
	{
		return primary_system_ref;
	}
	
	/**
	 * @return Returns the primary unit system name
	 */
	public String getPrimaryUnitSystemName()
	{
		return primary_system_name;
	}

	/**
	 * @return Returns the searchable.
	 */
	public boolean isSearchable()
	{
		return searchable;
	}
}
