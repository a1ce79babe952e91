/*
 * Holds a part property as serializable fields on top of the mapped-entry chain. Its enumerated
 * attributes, type and upgrade direction, are stored as names rather than int codes. The
 * constructor turns each code into a name by indexing the cEnumerationConstants tables. getType
 * and getUpgradeDirection turn the name back into a code by searching the same tables, so both
 * directions depend on those tables staying in the same order. Columns and the base constraint are
 * rebuilt as this package's IO classes. Several getters return fixed values instead of copied
 * ones.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.io.cEnumerationConstants;

class cPartPropertyIO extends cPubMappedEntryIO implements tornenex.sil.be.clf.iPartPropertyIO, tornenex.util.xml.ser.iXmlObject
{
    private String alias;

    private String data_units_name;

    private String data_units_ref;

    private String qom_ref;

    private boolean cat_helper;

    private String type;

    private cColumnIO[] column;

    private String upgrade_direction;

    private String refclass_ref;

    private String refproperty_ref;

    private cLocalizedStringIO[] ref_backward_verb;

    private cOPMBaseIO constraint;

    protected cPartPropertyIO()
    {
    }

    public cPartPropertyIO(tornenex.sil.be.clf.iPartPropertyIO lObject, boolean lExportMode)
    {
        // lExportMode is passed up so cRecordIO can clear the record-state flags.
        super(lObject,lExportMode);
        alias = lObject.getAlias();
        data_units_name = lObject.getDataUnitsName();
        data_units_ref = lObject.getDataUnitsRef();
        qom_ref = lObject.getQuantityOfMeasureRef();
        cat_helper = lObject.isCatalogHelper();
        tornenex.sil.be.clf.iColumnIO[] lColumn = lObject.getColumns();
        // A null column array leaves column null; otherwise each entry is wrapped in order.
        if (lColumn != null)
        {
            column = new cColumnIO[lColumn.length];
            for (int i = 0; i < lColumn.length; i++)
            {
                column[i] = new cColumnIO(lColumn[i]);
            }
        }
        // The int code is used directly as an array index, so a code outside the table's bounds
        // throws ArrayIndexOutOfBoundsException here, and a code whose slot is null stores a null
        // name.
        type = cEnumerationConstants.kPropertyType[lObject.getType()];
        upgrade_direction = cEnumerationConstants.kUpgrade[lObject.getUpgradeDirection()];
        refclass_ref = lObject.getRefClassRef();
        refproperty_ref = lObject.getRefPropertyRef();
        // A null base constraint from the source leaves constraint null, and getOPMBase then
        // returns null.
        tornenex.sil.be.clf.iOPMBaseIO lOPM = lObject.getOPMBase();
        if (lOPM != null)
        {
            constraint = new cOPMBaseIO(lOPM);
        }
    }

    public String getAlias()
    {
        return alias;
    }

    public String getDataUnitsName()
    {
        return data_units_name;
    }

    public String getDataUnitsRef()
    {
        return data_units_ref;
    }

    public String getQuantityOfMeasureRef()
    {
        return qom_ref;
    }

    public boolean isCatalogHelper()
    {
        return cat_helper;
    }

    public boolean isCatalogIndexed()
    {
        return false;
    }

    public tornenex.sil.be.clf.iColumnIO[] getColumns()
    {
        return column;
    }

    /**
     * Searches the table from index 0 for the first non-null name equal to the stored one,
     * ignoring case, and returns that index. If the constructor stored kPropertyType[3], this
     * gives 3, unless an earlier entry has the same name in another case. A null or unknown name
     * matches nothing and the RuntimeException is thrown.
     */
    public int getType()
    {
        for (int i = 0; i < cEnumerationConstants.kPropertyType.length; i++)
        {
            String lCandidate = cEnumerationConstants.kPropertyType[i];
            if (lCandidate == null)
            {
                continue;
            }
            if (lCandidate.equalsIgnoreCase(type))
            {
                return i;
            }
        }
        throw new RuntimeException(type + " is not recognized");
    }

    /**
     * Same reverse lookup as getType, over kUpgrade, with the same first-match and exception
     * rules.
     */
    public int getUpgradeDirection()
    {
        for (int i = 0; i < cEnumerationConstants.kUpgrade.length; i++)
        {
            String lCandidate = cEnumerationConstants.kUpgrade[i];
            if (lCandidate == null)
            {
                continue;
            }
            if (lCandidate.equalsIgnoreCase(upgrade_direction))
            {
                return i;
            }
        }
        throw new RuntimeException(upgrade_direction + " is not recognized");
    }

    /**
     * This and the virtual source, link and direction getters return constants; none of these
     * values is copied from the source property.
     */
    public boolean isWindchillIBA()
    {
        return false;
    }

    public String getVirtualSourceRef()
    {
        return null;
    }

    public String getVirtualLinkRef()
    {
        return null;
    }

    public boolean isVirtualDirectionIn()
    {
        return false;
    }

    public tornenex.sil.be.clf.iOPMBaseIO getOPMBase()
    {
        return constraint;
    }

    public String getRefClassRef()
    {
        return refclass_ref;
    }

    public String getRefPropertyRef()
    {
        return refproperty_ref;
    }

    public tornenex.sil.be.core.iLocalizedStringIO[] getRefBackwardVerb()
    {
        return ref_backward_verb;
    }
}
