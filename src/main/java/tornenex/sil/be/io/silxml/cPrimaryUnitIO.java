/*
 * Keeps the unit reference, unit name, unit-system reference and unit-system name of a primary
 * unit as plain strings. The copy constructor reads each value once through the source's getters,
 * and the protected no-argument constructor leaves all four null for the XML reader to fill.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.util.xml.ser.iXmlObject;

class cPrimaryUnitIO implements iPrimaryUnitIO, iXmlObject {
    private String units_ref;
    private String units_name;
    private String unit_system_ref;
    private String unit_system_name;

    protected cPrimaryUnitIO() {
        // default
    }

    public cPrimaryUnitIO(iPrimaryUnitIO primary) {
        // copy constructor
        units_ref = primary.getUnitRef();
        units_name = primary.getUnitName();
        unit_system_ref = primary.getUnitSystemRef();
        unit_system_name = primary.getUnitSystemName();
    }

    public String getUnitRef() {
        return units_ref;
    }

    public String getUnitName() {
        return units_name;
    }

    public String getUnitSystemRef() {
        return unit_system_ref;
    }

    public String getUnitSystemName() {
        return unit_system_name;
    }

}
