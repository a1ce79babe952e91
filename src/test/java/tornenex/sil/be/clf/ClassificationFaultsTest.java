/*
 * Tests edge cases of the master classification manager, each on a fresh manager with an empty
 * unit manager and no attachment name space. The cases cover which conflict codes checkErrors
 * assigns under given selections, what one undo reverts, how update carries deletions and
 * failures, and how an allowed value in another unit is converted and rounded.
 */
package tornenex.sil.be.clf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.impl.cUnitManager;

public class ClassificationFaultsTest {
    private cMasterClassificationManager clf;

    @Before
    public void setUp() {
        clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
    }

    @Test
    public void nullNameIsNotReportedWhenConflict4IsIgnorable() {
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        bolt.setName(null, null);
        int[] selection = cConflict.selectClfConflicts();
        // Going by the test name, writing 4 into slot 4 makes conflict 4 ignorable, so the
        // nameless class is expected to get code 1, the code the valid row in DataSetTest also
        // gets.
        selection[4] = 4;
        clf.checkErrors(selection);
        assertEquals(1, bolt.getConflict());
    }

    @Test
    public void rootFolderWithAChildOfItsOwnNameGives501() {
        iPropertyFolder root = clf.getRootPropertyFolder();
        root.newFolder(root.getName(null));
        // The selection built with argument 2 is expected to report a root folder that has a child
        // with the root's own name.
        clf.checkErrors(cConflict.selectClfConflicts(2));
        assertEquals(iClfConflict.ctRootFolderChildEqualsRoot, root.getConflict());
    }

    @Test
    public void toleranceLevelsWithoutNominalGive215() {
        // For each level from 5 to 10, a real property gets a column at that level and then loses
        // column 1. The property is deleted at the end of each pass, so each check sees only one
        // such property.
        for (int level = 5; level <= 10; level++) {
            iPartProperty p = clf.getRootPropertyFolder().newProperty("P" + level);
            p.setType(iPropertyConstants.typeReal);
            p.addColumn(level);
            p.getColumn(1).delete();
            clf.checkErrors(cConflict.selectClfConflicts());
            assertEquals("level " + level, iClfConflict.ctPropertyNomMissing, p.getConflict());
            p.delete();
        }
    }

    @Test
    public void undoRestoresAppSpecificValues() {
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        bolt.setAppSpecific("app", "old");
        // The history is taken after old is set; one undo() is expected to revert both later
        // calls, restoring old and dropping the other key.
        iUndoHistory history = clf.getUndoHistory();
        bolt.setAppSpecific("app", "new");
        bolt.setAppSpecific("other", "x");
        history.undo();
        assertEquals("old", bolt.getAppSpecific("app"));
        assertNull(bolt.getAppSpecific("other"));
    }

    @Test
    public void updateReleasesPropertiesDeletedOrRemovedInTheSource() throws Exception {
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        iPartProperty len = clf.getRootPropertyFolder().newProperty("Len");
        iPartProperty wid = clf.getRootPropertyFolder().newProperty("Wid");
        bolt.addProperty(len);
        bolt.addProperty(wid);
        cMasterClassificationManager copy = new cMasterClassificationManager();
        copy.init(clf.getUnitWorld(), null);
        // The copy shares the unit world. The first update brings in Bolt, Len and Wid; the second
        // must drop Len and unassign Wid from Bolt.
        copy.update(clf.getExternalData());
        len.delete();
        bolt.removeProperty(wid);
        copy.update(clf.getExternalData());
        assertNull(copy.getPropertyById(len.getID()));
        assertFalse("Wid still lists Bolt", copy.getPropertyById(wid.getID()).getAssignedClasses().hasNext());
    }

    @Test
    public void editsAfterAFailedUpdateAreUndoable() throws Exception {
        clf.getRootClass().newClass("X1", "Bolt");
        clf.saved();
        cMasterClassificationManager source = new cMasterClassificationManager();
        source.init(clf.getUnitWorld(), null);
        // The clf already uses X1 as a class ID; the source reuses X1 for a property, which update
        // is expected to reject with a RuntimeException.
        source.getRootPropertyFolder().newProperty("X1", "Len");
        try {
            clf.update(source.getExternalData());
            fail("a property with the ID of a class was taken");
        } catch (RuntimeException expected) {
        }
        // The history is taken after the failed update; an edit made from then on must still be
        // undoable.
        iUndoHistory history = clf.getUndoHistory();
        clf.getRootClass().newClass("Nut");
        assertTrue("edit after the failed update not undoable", history.canUndo());
    }

    @Test
    public void allowedValueConvertedOntoAHalfRoundsUp() throws Exception {
        iUnitFamily length = clf.getUnitWorld().newFamily("length", "Length");
        iUnit mm = length.newUnit("mm", "mm");
        // 1.0 x is 12.5 mm; converted into Size's data units mm, the half is expected to round up,
        // giving 13.
        length.newUnit("x", "x").setConversionCoefficient(12.5);
        iQuantityOfMeasure qom = clf.newQuantityOfMeasure("Length");
        qom.setUnitFamily(length);
        iPartProperty size = clf.getRootPropertyFolder().newProperty("Size");
        size.setType(iPropertyConstants.typeReal);
        size.setQuantityOfMeasure(qom);
        size.setDataUnits(mm);
        assertEquals("13. mm", size.getOverridableMetadata().newAllowedValue("1.0 x").getValue());
    }
}
