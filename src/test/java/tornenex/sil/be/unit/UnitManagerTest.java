package tornenex.sil.be.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tornenex.sil.be.unit.impl.cUnitManager;

public class UnitManagerTest {
    @Test
    public void convertsMillimetreToMetreAndBack() throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitFamily length = units.newFamily("length", "Length");
        iUnit mm = length.newUnit("mm", "millimetre");
        iUnit m = length.newUnit("m", "metre");
        m.setConversionCoefficient(1000);
        assertEquals(2.5, mm.convert(2500, m), 1e-12);
        assertEquals(2500, m.convert(2.5, mm), 1e-9);
    }
}
