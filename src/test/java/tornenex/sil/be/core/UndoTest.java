/*
 * Checks that the unit, classification and data managers each keep their own undo history. One
 * undo is expected to revert the recent changes on that manager: a unit name, a class name, two
 * cell values, or three settings of a property's metadata.
 */
package tornenex.sil.be.core;

import static org.junit.Assert.*;

import org.junit.Test;

import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.data.DataFixture;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.unit.iUnit;

public class UndoTest {
    @Test
    public void undoRevertsTheLastChangesOfEachManager() throws Exception {
        DataFixture f = new DataFixture();
        iUnit mm = f.clf.getUnitWorld().newFamily("length", "Length").newUnit("mm", "mm");
        iPartClass bolt = f.bolt;
        iRow row = f.row("steel", 5);

        iUndoHistory units = f.clf.getUnitWorld().getUndoHistory();
        mm.setName(null, "millimetre");
        units.undo();
        assertEquals("mm", mm.getName(null));

        iUndoHistory clf = f.clf.getUndoHistory();
        bolt.setName(null, "Screw");
        clf.undo();
        assertEquals("Bolt", bolt.getName(null));

        iUndoHistory data = f.data.getUndoHistory();
        f.cell(row, f.size).setDoubleValue(8);
        f.cell(row, f.material).setStringValue("brass");
        // One undo is expected to revert both cell writes, back to the 5 and steel the fixture row
        // started with.
        data.undo();
        assertEquals(5, f.cell(row, f.size).getDoubleValue(0), 0);
        assertEquals("steel", f.cell(row, f.material).getStringValue(0).toString());
    }

    @Test
    public void undoRestoresAPropertysSettings() throws Exception {
        DataFixture f = new DataFixture();
        iPartProperty width = f.clf.getRootPropertyFolder().newProperty("Width");
        width.setType(iPropertyConstants.typeReal);
        iUndoHistory clf = f.clf.getUndoHistory();
        iOverridablePropertyMetadata m = width.getOverridableMetadata();
        m.setLegalRange(0, 5);
        m.setValueRequired(true);
        m.newAllowedValue("1");
        clf.undo();
        // The metadata is fetched again rather than reusing m after the undo.
        m = width.getOverridableMetadata();
        // A NaN upper bound stands for no legal range, the state before setLegalRange.
        assertTrue(Double.isNaN(m.getLegalRangeHi()));
        assertFalse(m.isValueRequired());
        assertTrue(m.getAllowedValuesList().isEmpty());
    }
}
