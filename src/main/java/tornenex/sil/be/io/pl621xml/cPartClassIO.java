/*
 * Holds a part class as serializable fields by layering class-specific data on the mapped-entry,
 * classification-entry and record fields set up by the superclass constructors. Most values are
 * copied from a source iPartClassIO. Tree names and constraint overrides are rebuilt element by
 * element as this package's cLocalizedStringIO and cOPMOverrideIO, so every nested object is also
 * one of this package's own types. The getters hand back what was stored. The primary unit system
 * name and the searchable flag are fixed answers, not copies.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iLocalizedStringIO;

class cPartClassIO extends cPubMappedEntryIO implements tornenex.sil.be.clf.iPartClassIO, tornenex.util.xml.ser.iXmlObject
{
    private String[] child_class_ref;

    private cLocalizedStringIO[] tree_name;

    private String[] property_ref;

    private String[] catalog_prop_order;

    private cOPMOverrideIO[] constraints;

    private String windchill_type;

    private String picture_url;

    private String schematic_url;

    private String keywords;

    private String primary_system_ref;

    protected cPartClassIO()
    {
    }

    /**
     * lExportMode goes up the superclass chain, where cRecordIO uses it to clear the record-state
     * flags. A null name or override array from the source leaves the matching field null. An
     * empty one gives an empty array. Element order is kept.
     */
    public cPartClassIO(tornenex.sil.be.clf.iPartClassIO lObject, boolean lExportMode)
    {
        super(lObject, lExportMode);
        // The child, property and catalog-order reference arrays are kept by reference, not
        // copied.
        child_class_ref = lObject.getChildRef();
        iLocalizedStringIO[] lNames = lObject.getTreeName();
        if (lNames != null)
        {
            tree_name = new cLocalizedStringIO[lNames.length];
            for (int i = 0; i < lNames.length; i++)
            {
                tree_name[i] = new cLocalizedStringIO(lNames[i]);
            }
        }
        property_ref = lObject.getProperties();
        catalog_prop_order = lObject.getCatalogPropertyOrderRef();
        tornenex.sil.be.clf.iOPMOverrideIO[] lOPM = lObject.getOPMOverride();
        if (lOPM != null)
        {
            constraints = new cOPMOverrideIO[lOPM.length];
            for (int i = 0; i < lOPM.length; i++)
            {
                // Each override is rebuilt through cOPMOverrideIO, which keeps only its stored
                // fields, so immutable and max-length overrides on the source are dropped.
                constraints[i] = new cOPMOverrideIO(lOPM[i]);
            }
        }
        windchill_type = lObject.getWindchillType();
        picture_url = lObject.getPictureURL();
        schematic_url = lObject.getSchematicURL();
        keywords = lObject.getKeywords();
        primary_system_ref = lObject.getPrimaryUnitSystemRef();
    }

    public String[] getChildRef()
    {
        return child_class_ref;
    }

    public iLocalizedStringIO[] getTreeName()
    {
        return tree_name;
    }

    public String[] getProperties()
    {
        return property_ref;
    }

    public String[] getCatalogPropertyOrderRef()
    {
        return catalog_prop_order;
    }

    public tornenex.sil.be.clf.iOPMOverrideIO[] getOPMOverride()
    {
        return constraints;
    }

    public String getWindchillType()
    {
        return windchill_type;
    }

    public String getPictureURL()
    {
        return picture_url;
    }

    public String getSchematicURL()
    {
        return schematic_url;
    }

    public String getKeywords()
    {
        return keywords;
    }

    public String getPrimaryUnitSystemRef()
    {
        return primary_system_ref;
    }

    /**
     * Only the unit system reference is carried; the name is not stored and reads as null.
     */
    public java.lang.String getPrimaryUnitSystemName()
    {
        return null;
    }

    public boolean isSearchable()
    {
        return false;
    }
}
