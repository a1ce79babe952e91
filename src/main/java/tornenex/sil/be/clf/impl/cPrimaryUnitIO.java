/*
 * Makes a fixed snapshot of a primary unit's transfer data: the constructor copies the unit and
 * unit-system references and names from any iPrimaryUnitIO, for example a live cPrimaryUnit. There
 * are no setters, so later changes to the source do not appear here.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iPrimaryUnitIO;

class cPrimaryUnitIO implements iPrimaryUnitIO {

    private String fUnitsRef;
    private String fUnitsName;
    private String fUnitSystemRef;
    private String fUnitSystemName;

    public cPrimaryUnitIO(iPrimaryUnitIO prop) {
        fUnitsRef = prop.getUnitRef();
        fUnitsName = prop.getUnitName();
        fUnitSystemRef = prop.getUnitSystemRef();
        fUnitSystemName = prop.getUnitSystemName();
    }

    public String getUnitRef() { return fUnitsRef; }

    public String getUnitName() { return fUnitsName; }

    public String getUnitSystemRef() { return fUnitSystemRef; }

    public String getUnitSystemName() { return fUnitSystemName; }

}
