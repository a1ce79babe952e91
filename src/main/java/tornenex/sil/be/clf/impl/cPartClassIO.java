/*
 * Makes a snapshot of a part class's transfer data, taken from another iPartClassIO at
 * construction and returned through getters. Properties are copied into a new array, and tree
 * names and override constraints are wrapped one by one in cLocalizedStringIO and cOPMOverrideIO.
 * The child and catalog-order references keep the array references the source returned.
 * filterExistingChildren can later remove child references that the classification manager already
 * resolves.
 */
package tornenex.sil.be.clf.impl;

import java.util.ArrayList;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cPartClassIO extends cPubMappedEntryIO implements iPartClassIO {

    private String[] fChildClassRef;
    private String[] fProperty;
    private String[] fCatalogPropOrder;

    private String fPictureUrl;

    private String fSchematicUrl;

    private String fKeywords;

    private cLocalizedStringIO[] fTreeName;

    private String fPrimarySystemRef;
    private String fPrimarySystemName;
    private String fWindchillType;
    private cOPMOverrideIO[] fConstraints;
    private boolean fIsSearchable;

    /**
     * Any null array from the source stays null here; the scalar values are taken exactly as
     * returned.
     */
    public cPartClassIO(iPartClassIO prop) {
        super(prop);
        fChildClassRef = prop.getChildRef();
        String[] iProperty = prop.getProperties();
        if (iProperty != null) {
            fProperty = new String[iProperty.length];
            for (int i = 0; i < iProperty.length; i++)
                fProperty[i] = iProperty[i];
        }
        fPictureUrl = prop.getPictureURL();
        fCatalogPropOrder = prop.getCatalogPropertyOrderRef();
        fSchematicUrl = prop.getSchematicURL();
        fKeywords = prop.getKeywords();
        iLocalizedStringIO[] treeName = prop.getTreeName();
        if (treeName != null) {
            fTreeName = new cLocalizedStringIO[treeName.length];
            for (int i = 0; i < treeName.length; i++) {
                fTreeName[i] = new cLocalizedStringIO(treeName[i]);
            }
        }
        fPrimarySystemRef = prop.getPrimaryUnitSystemRef();
        fPrimarySystemName = prop.getPrimaryUnitSystemName();
        fWindchillType = prop.getWindchillType();
        iOPMOverrideIO[] constraints = prop.getOPMOverride();
        if (constraints != null) {
            fConstraints = new cOPMOverrideIO[constraints.length];
            for (int i = 0; i < constraints.length; i++) {
                fConstraints[i] = new cOPMOverrideIO(constraints[i]);
            }
        }
        fIsSearchable = prop.isSearchable();
    }

    public String[] getChildRef() { return fChildClassRef; }
    public String[] getProperties() { return fProperty; }

    public String getPictureURL() { return fPictureUrl; }

    public String[] getCatalogPropertyOrderRef() { return fCatalogPropOrder; }

    public String getSchematicURL() { return fSchematicUrl; }

    public String getKeywords() { return fKeywords; }

    public iLocalizedStringIO[] getTreeName() { return fTreeName; }

    public String getPrimaryUnitSystemRef() { return fPrimarySystemRef; }

    public String getPrimaryUnitSystemName() { return fPrimarySystemName; }

    /**
     * This keeps only the child IDs for which mgr.getEntryById returns null and preserves their
     * order. For example, children {A, B, C} with B already known leave {A, C}. A null list is
     * left untouched, and afterwards getChildRef returns the new, shorter array.
     */
    void filterExistingChildren(cMasterClassificationManager mgr) {
        if (fChildClassRef == null) return;
        ArrayList refs = new ArrayList(fChildClassRef.length);
        for (int i = 0; i < fChildClassRef.length; i++) {
            String childId = (String)fChildClassRef[i];
            if (mgr.getEntryById(childId) == null) refs.add(childId);
        }
        fChildClassRef = new String[refs.size()];
        refs.toArray(fChildClassRef);
    }

    public String getWindchillType() { return fWindchillType; }

    public iOPMOverrideIO[] getOPMOverride() { return fConstraints; }

    public boolean isSearchable() { return fIsSearchable; }

}
