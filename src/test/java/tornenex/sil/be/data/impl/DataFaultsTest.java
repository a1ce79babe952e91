/*
 * Tests data manager edge cases on a fresh DataFixture per test. The cases cover undo of a row
 * delete and of a cell write, the saved flags, removal of an alternative locale, range checks on
 * integer cells, and listener handling when the attachment name space is replaced. They also cover
 * unit name resolution and part counts. Two tests use recorder, a dynamic proxy that implements an
 * interface, to log calls or feed fixed answers.
 */
package tornenex.sil.be.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.DataFixture;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iCellIterator;
import tornenex.sil.be.data.iDataConflict;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iStringValue;
import tornenex.sil.be.unit.iUnitManager;

public class DataFaultsTest {
    private final DataFixture f = new DataFixture();

    /** An implementation of type that records the called method names and answers from answers. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, final List<String> calls, final Map<String, Object> answers) {
        // Unlisted methods return false for boolean, 0 for int and null otherwise. A method
        // returning any other primitive type must be in answers, since a null for a primitive
        // return makes the proxy call throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            return answers.containsKey(method.getName()) ? answers.get(method.getName())
                    : r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
        });
    }

    @Test
    public void undoBringsBackADeletedRow() {
        iRow row = f.row("steel", 5);
        iUndoHistory history = f.data.getUndoHistory();
        row.delete();
        assertTrue(history.canUndo());
        history.undo();
        // Besides the row flag, the row count, Bolt's part count and the cell value are all
        // expected back.
        assertFalse(row.isDeleted());
        assertEquals(1, f.data.getRowCount());
        assertEquals(1, f.data.getClassById(f.bolt.getID()).getPartCount());
        assertEquals(5, f.cell(row, f.size).getDoubleValue(0), 0);
    }

    @Test
    public void savedClearsNewAndModifiedOnRows() {
        iRow row = f.row("steel", 5);
        f.data.saved();
        assertFalse(row.isNew());
        assertFalse(row.isModified());
    }

    @Test
    public void removingALocaleKeepsTranslationsAligned() {
        f.data.addAlternativeLocale(Locale.GERMAN);
        f.data.addAlternativeLocale(Locale.FRENCH);
        iRow row = f.row("steel", 5);
        // The translations follow the main value in the order the locales were added, German then
        // French.
        f.cell(row, f.material).setStringValue("steel", new String[] {"Stahl", "acier"});
        f.data.removeAlternativeLocale(Locale.GERMAN);
        iCell cell = f.cell(row, f.material);
        // After German is removed, the cell is expected to hold two values, with acier moved from
        // index 2 to index 1 and still tagged French.
        assertEquals(2, cell.getValueCount());
        assertEquals("steel", cell.getStringValue(0).toString());
        iStringValue french = cell.getStringValue(1);
        assertEquals("acier", french.toString());
        assertEquals(Locale.FRENCH, french.getLocale());
    }

    @Test
    public void integerCellsAreRangeChecked() {
        iRow row = f.row("steel", 5);
        // 99 is outside Count's fixture range of 0 to 10.
        f.cell(row, f.count).setLongValue(99);
        f.data.checkErrors(cConflict.selectFullDataConflicts());
        assertEquals(iDataConflict.ctCellOutsideRange, f.cell(row, f.count).getConflict());
    }

    @Test
    public void replacedAttachmentNameSpaceLosesTheListeners() {
        List<String> calls = new ArrayList<String>();
        Map<String, Object> none = Collections.emptyMap();
        f.data.setAttachmentNameSpace(recorder(iAttachmentNameSpaceManager.class, calls, none));
        f.data.setAttachmentNameSpace(null);
        // The proxy should see exactly these calls in this order: two listener registrations when
        // it is set, and their two removals when null replaces it.
        assertEquals(Arrays.asList("addAttachmentFolderListener", "addAttachmentListener",
                "removeAttachmentFolderListener", "removeAttachmentListener"), calls);
    }

    @Test
    public void ambiguousUnitNamesAreNotResolved() throws Exception {
        iUnitManager units = f.clf.getUnitWorld();
        units.newFamily("length", "Length").newUnit("mm", "mm");
        cDataProperty local = (cDataProperty) f.data.newProperty("local");
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("getID", local.getID());
        answers.put("getDataUnitsName", "mm");
        local.update(recorder(iPartPropertyIO.class, new ArrayList<String>(), answers));
        // A second unit also named mm is added after the update; the unit is then expected to
        // resolve to no family rather than to either mm.
        units.newFamily("other", "Other").newUnit("mm2", "mm");
        assertNull(local.getOriginalDataUnits().getFamily());
    }

    @Test
    public void cellChangedAgainAfterUndoIsCountedAndReadBack() {
        iRow row = f.row("steel", 5);
        iUndoHistory history = f.data.getUndoHistory();
        f.cell(row, f.count).setLongValue(3);
        history.undo();
        // Undoing the first write to Count is expected to remove the data property's column as
        // well as the value.
        assertEquals(0, ((iPartPropertyIO) f.data.getPropertyById(f.count.getID())).getColumns().length);
        f.cell(row, f.count).setLongValue(4);
        int cells = 0;
        for (iCellIterator i = row.getCellIterator(f.context); i.hasNext(); i.next())
            cells++;
        // Material, Size and Count make three cells once Count is written again.
        assertEquals(3, cells);
        assertEquals(4, f.cell(row, f.count).getLongValue(0));
    }

    @Test
    public void rootCountsThePartsOfItsSubclasses() {
        f.row("steel", 5);
        // The only row is of class Bolt, a child of the root, so the root's total of 1 comes from
        // its subclass.
        assertEquals(1, f.data.getRootClass().getTotalPartCount());
    }
}
