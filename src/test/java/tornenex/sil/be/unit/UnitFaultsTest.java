/*
 * Tests how cUnitManager handles a reload from a smaller source and a unit whose name is cleared.
 * world builds a manager with a metric system and a length family holding mm. With withMass it
 * also adds an imperial system and a mass family holding lb.
 */
package tornenex.sil.be.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.impl.cUnitManager;

public class UnitFaultsTest {
    private static cUnitManager world(boolean withMass) throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitSystem metric = units.newSystem("metric", "Metric");
        units.newFamily("length", "Length").newUnit("mm", "mm").getSystems().add(metric);
        if (withMass) {
            iUnitSystem imperial = units.newSystem("imperial", "Imperial");
            units.newFamily("mass", "Mass").newUnit("lb", "lb").getSystems().add(imperial);
        }
        return units;
    }

    @Test
    public void reloadDropsSystemsAndFamiliesMissingFromTheSource() throws Exception {
        cUnitManager units = world(true);
        // The manager is marked saved before update. The source from world(false) has no mass
        // family and no imperial system, so both must be dropped, leaving one of each.
        units.saved();
        units.update(world(false).getExternalData());
        assertEquals(1, units.systemList().size());
        assertEquals(1, units.familyList().size());
        assertNull(units.findFamilyById("mass"));
        assertNull(units.findSystemById("imperial"));
    }

    @Test
    public void unitWithoutNameIsReportedNotThrown() throws Exception {
        cUnitManager units = world(false);
        iUnit unnamed = units.findFamilyById("length").newUnit("x", "x");
        // Clearing the name with setName(null, null) must show up as exactly one conflict,
        // ctBadName on that unit, rather than as an exception.
        unnamed.setName(null, null);
        assertEquals(1, units.checkErrors(cConflict.selectUnitConflicts()));
        assertEquals(iUnitConflict.ctBadName, unnamed.getConflict());
    }
}
