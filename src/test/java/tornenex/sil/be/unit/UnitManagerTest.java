/*
 * Tests conversion between units of one family, and copying a manager's systems, families and
 * units into a new manager through getExternalData and update.
 */
package tornenex.sil.be.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.impl.cUnitManager;

public class UnitManagerTest {
    @Test
    public void convertsMillimetreToMetreAndBack() throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitFamily length = units.newFamily("length", "Length");
        iUnit mm = length.newUnit("mm", "millimetre");
        iUnit m = length.newUnit("m", "metre");
        // Only m gets a coefficient (1000); mm is left unset. So 2500 mm converts to 2.5 m, and
        // 2.5 m converts back to 2500 mm.
        m.setConversionCoefficient(1000);
        assertEquals(2.5, mm.convert(2500, m), 1e-12);
        assertEquals(2500, m.convert(2.5, mm), 1e-9);
    }

    @Test
    public void buildsUnitsAndReloadsThemIntoAnotherManager() throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitSystem metric = units.newSystem("metric", "Metric");
        iUnitFamily temperature = units.newFamily("temp", "Temperature");
        iUnit celsius = temperature.newUnit("C", "C");
        iUnit fahrenheit = temperature.newUnit("F", "F");
        // Coefficient 5/9 and constant -32*5/9 map Fahrenheit to Celsius. Worked: 212*5/9 - 32*5/9
        // = 180*5/9 = 100, which the loaded copy must reproduce.
        fahrenheit.setConversionCoefficient(5.0 / 9);
        fahrenheit.setConversionConstant(-32 * 5.0 / 9);
        celsius.getSystems().add(metric);
        // The built world must have no unit conflicts before it is exported.
        assertEquals(0, units.checkErrors(cConflict.selectUnitConflicts()));

        cUnitManager loaded = new cUnitManager();
        loaded.update(units.getExternalData());
        iUnit c = loaded.findUnitById("C");
        assertEquals(100, loaded.findUnitById("F").convert(212, c), 1e-9);
        assertEquals("metric", ((iUnitSystem) c.getSystems().get(0)).getID());
        // The base unit is compared by ID, because the loaded family holds different objects.
        assertEquals(temperature.getBaseUnit().getID(), loaded.findFamilyById("temp").getBaseUnit().getID());
        // Looking up an ID that was never defined gives null rather than throwing.
        assertNull(loaded.findUnitById("K"));
    }
}
