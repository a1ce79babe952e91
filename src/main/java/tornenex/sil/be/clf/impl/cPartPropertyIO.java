/*
 * Makes a snapshot of a part property's transfer data by copying each value from another
 * iPartPropertyIO and exposing it through getters. Columns are copied into a new array of
 * cColumnIO wrappers. The base constraint object, however, is held as the same reference the
 * source returned, not wrapped. The type code copied here is the one the metadata checks dispatch
 * on.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;

class cPartPropertyIO extends cPubMappedEntryIO implements iPartPropertyIO {

    private String fAlias;
    private String fDataUnitsName;
    private String fDataUnitsRef;
    private String fQomRef;
    private boolean fIsCatalogHelper;
    private boolean fIsCatalogIndexed;
    private int fType;
    private cColumnIO[] fColumn;
    private int fUpgradeDirection;
    private String fRefClassRef;
    private String fRefPropertyRef;
    private cLocalizedStringIO[] fRefBackwardVerbs;
    private iOPMBaseIO fConstraint;
    private boolean fIsWindchillIBA;
    private String fVirtualSourceRef;
    private String fVirtualLinkRef;
    private boolean fVirtualDirectionIn;

    /**
     * Null columns from the source stay null, and all other values are stored as the source
     * returns them.
     */
    public cPartPropertyIO(iPartPropertyIO prop) {
        super(prop);
        fAlias = prop.getAlias();
        fDataUnitsName = prop.getDataUnitsName();
        fDataUnitsRef = prop.getDataUnitsRef();
        fQomRef = prop.getQuantityOfMeasureRef();
        fIsCatalogHelper = prop.isCatalogHelper();
        fIsCatalogIndexed = prop.isCatalogIndexed();
        iColumnIO[] columns = prop.getColumns();
        if (columns != null) {
            fColumn = new cColumnIO[columns.length];
            for (int i = 0; i < columns.length; i++) {
                fColumn[i] = new cColumnIO(columns[i]);
            }
        }
        fType = prop.getType();
        fUpgradeDirection = prop.getUpgradeDirection();
        fRefClassRef = prop.getRefClassRef();
        fRefPropertyRef = prop.getRefPropertyRef();
        // This keeps the source's iOPMBaseIO reference itself, unlike columns, which get wrapped.
        fConstraint = prop.getOPMBase();
        fIsWindchillIBA = prop.isWindchillIBA();
    }

    public String getAlias() { return fAlias; }

    public String getDataUnitsName() { return fDataUnitsName; }

    public String getDataUnitsRef() { return fDataUnitsRef; }

    public String getQuantityOfMeasureRef() { return fQomRef; }

    public boolean isCatalogHelper() { return fIsCatalogHelper; }

    public boolean isCatalogIndexed() { return fIsCatalogIndexed; }

    public iColumnIO[] getColumns() { return fColumn; }

    public int getType() { return fType; }

    public int getUpgradeDirection() { return fUpgradeDirection; }

    public String getRefClassRef() { return fRefClassRef; }

    public String getRefPropertyRef() { return fRefPropertyRef; }

    public iOPMBaseIO getOPMBase() { return fConstraint; }

    public boolean isWindchillIBA() { return fIsWindchillIBA; }

}
