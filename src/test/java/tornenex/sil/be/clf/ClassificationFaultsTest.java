package tornenex.sil.be.clf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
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
        selection[4] = 4;
        clf.checkErrors(selection);
        assertEquals(1, bolt.getConflict());
    }

    @Test
    public void rootFolderWithAChildOfItsOwnNameGives501() {
        iPropertyFolder root = clf.getRootPropertyFolder();
        root.newFolder(root.getName(null));
        clf.checkErrors(cConflict.selectClfConflicts(2));
        assertEquals(iClfConflict.ctRootFolderChildEqualsRoot, root.getConflict());
    }

    @Test
    public void toleranceLevelsWithoutNominalGive215() {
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
        iUndoHistory history = clf.getUndoHistory();
        bolt.setAppSpecific("app", "new");
        bolt.setAppSpecific("other", "x");
        history.undo();
        assertEquals("old", bolt.getAppSpecific("app"));
        assertNull(bolt.getAppSpecific("other"));
    }
}
