/*
 * Links a quantity of measure to the unit chosen for one unit system. It serves both as the live
 * model (iPrimaryUnit) and as transfer data (iPrimaryUnitIO) that reports the unit and system by
 * ID and name. setUnit changes the unit between the owning quantity's beforeModified and
 * afterModified hooks. detectConflicts recomputes a conflict code, where 1 means no conflict for
 * isInConflict.
 */
package tornenex.sil.be.clf.impl;

import java.util.Iterator;

import tornenex.sil.be.clf.iPrimaryUnit;
import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.iReorderableList;

class cPrimaryUnit implements iPrimaryUnit, iPrimaryUnitIO, Cloneable {

    private cQuantityOfMeasure fQOM;
    private cUnitRef fUnit;
    private cUnitSystemRef fUnitSystem;
    /**
     * The value 1 is the no-conflict code; any other value makes isInConflict true.
     */
    private int fConflict = 1;

    cPrimaryUnit(cQuantityOfMeasure p_qom, cUnitRef p_unit, cUnitSystemRef p_unitSystem) {
        fQOM = p_qom;
        fUnit = p_unit;
        fUnitSystem = p_unitSystem;
    }

    cPrimaryUnit(cQuantityOfMeasure p_qom, iPrimaryUnitIO p_primaryUnitIO) {
        fQOM = p_qom;
        // The IO constructor builds new reference objects from the stored IDs and names instead of
        // resolving live units.
        fUnit = new cUnitRef(p_primaryUnitIO.getUnitRef(), p_primaryUnitIO.getUnitName());
        fUnitSystem = new cUnitSystemRef(p_primaryUnitIO.getUnitSystemRef(), p_primaryUnitIO.getUnitSystemName());
    }

    public iQuantityOfMeasure getQOM() { return fQOM; }

    public iUnitSystem getUnitSystem() { return fUnitSystem; }

    public iUnit getUnit() { return fUnit; }

    public void setUnit(iUnit newUnit) {
        fQOM.beforeModified();
        if (fUnitSystem.getManager() == null && newUnit == null) { // unit system without a manager: drop this entry when no unit is set.
            fQOM.removePrimaryUnit(this);
        }
        else if (newUnit == null) {
            fUnit = null;
        }
        else {
            fUnit = new cUnitRef(newUnit);
        }
        // This runs after a self-removal too, so each call pairs beforeModified with
        // afterModified.
        fQOM.afterModified();
    }

    public String getUnitRef() { return (fUnit == null) ? null : fUnit.getID(); }

    public String getUnitName() { return (fUnit == null) ? null : fUnit.getName(null); }

    public String getUnitSystemRef() { return getUnitSystem().getID(); }

    public String getUnitSystemName() { return getUnitSystem().getName(null); }

    public int getConflict() { return fConflict; }

    public void setConflict(int value) { fConflict = value; }

    public boolean isInConflict() { return fConflict != 1; }

    public void acknowledgeChange() {
    }

    /**
     * The code is reset to 1, and only the first failing check is recorded: 249 when the unit
     * system has no manager, otherwise 254 when the unit's systems do not include this system's
     * ID. A check is skipped when cConflict.isIgnorable reports its code as flagged. A null unit
     * passes the 254 check, while a null systems list fails it.
     */
    void detectConflicts(boolean[] ignoreFlag) {
        fConflict = 1;

        if (!cConflict.isIgnorable(249, ignoreFlag) && fUnitSystem.getManager() == null) {
            fConflict = 249;
            return;
        }

        // the unit must belong to this primary unit's unit system
        if (!cConflict.isIgnorable(254, ignoreFlag) && fUnit != null) {
            boolean found = false;
            iReorderableList defSystems = fUnit.getSystems();
            if (defSystems != null) {
                Iterator it = defSystems.iterator();
                while (it.hasNext()) {
                    iUnitSystem sys = (iUnitSystem)it.next();
                    // Systems are matched by ID string, not by object identity.
                    if (sys.getID().equals(getUnitSystemRef())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                fConflict = 254;
                return;
            }
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the quantity, unit and unit-system
     * objects.
     */
    protected Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // Assumption: clonable.
            throw new RuntimeException("should not happen");
        }
    }

}
