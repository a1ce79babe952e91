/*
 * Tests data sets built on DataFixture: error checking of the allowed-value and range rules,
 * copying a set through its external data, and merging rows whose key column values match.
 */
package tornenex.sil.be.data;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.proj.impl.cProject;

public class DataSetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkErrorsReportsDisallowedAndOutOfRangeValues() {
        DataFixture f = new DataFixture();
        iRow good = f.row("steel", 10);
        iRow disallowed = f.row("wood", 10);
        iRow outOfRange = f.row("steel", 500);
        // The rows wood/10 and steel/500 each break one rule and steel/10 breaks none, so two rows
        // are expected to carry conflicts. Each bad cell gets its own code, and its row gets
        // ctRowCell.
        assertEquals(2, f.data.checkErrors(cConflict.selectFullDataConflicts()));
        assertEquals(1, good.getConflict());
        assertEquals(iDataConflict.ctCellAllowedValues, f.cell(disallowed, f.material).getConflict());
        assertEquals(iDataConflict.ctRowCell, disallowed.getConflict());
        assertEquals(iDataConflict.ctCellOutsideRange, f.cell(outOfRange, f.size).getConflict());
        assertEquals(iDataConflict.ctRowCell, outOfRange.getConflict());
    }

    @Test
    public void externalDataLoadsIntoAnEmptySet() throws Exception {
        DataFixture f = new DataFixture();
        cProject project = new cProject();
        project.create(tmp.newFile("p.isf"));
        project.newDataSet("Bolts");
        cAttachmentManager attachments = new cAttachmentManager();
        attachments.init(project);
        attachments.load();
        // The data manager's attachment name space comes from the project's data set Bolts and is
        // set before any rows are made.
        f.data.setAttachmentNameSpace(attachments.getDataNameSpaceManager("Bolts"));
        f.row("steel", 5);
        f.row("brass", 6);
        cDataManager copy = new cDataManager();
        copy.connect(f.clf);
        copy.update(f.data.getExternalData());
        assertEquals(2, copy.getRowCount());
        // The first row from the copy's iterator is expected to be the steel/5 row, so the order
        // of the source rows carries over.
        iRow row = (iRow) copy.rowIterator().next();
        assertEquals(f.bolt.getID(), row.getRowClass().getID());
        iColumn size = copy.getPropertyById(f.size.getID()).getColumn(1);
        assertEquals(5, row.getCell(size, copy.createThreadContext()).getDoubleValue(0), 0);
        project.close();
    }

    @Test
    public void mergeDuplicatesJoinsRowsWithEqualKeys() {
        DataFixture f = new DataFixture();
        f.row("steel", 5);
        f.row("brass", 6);
        f.row("steel", 7);
        iColumn group = indexColumn(f, "group");
        iColumn dup = indexColumn(f, "dup");
        iColumn key = f.data.getPropertyById(f.material.getID()).getColumn(1);
        // Material is the only key column; the helper columns group and dup go to
        // createDupIndexes, and group alone to mergeDuplicates.
        f.data.createDupIndexes(group, dup, new iColumn[] {key});
        f.data.mergeDuplicates(group);
        // The two steel rows are expected to merge into one holding both sizes, 5 and 7, so the
        // steel row has two Size values and brass has one.
        assertEquals(2, f.data.getRowCount());
        for (java.util.Iterator i = f.data.rowIterator(); i.hasNext(); ) {
            iRow row = (iRow) i.next();
            iCell size = f.cell(row, f.size);
            boolean steel = f.cell(row, f.material).getStringValue(0).toString().equals("steel");
            assertEquals(steel ? 2 : 1, size.getValueCount());
        }
    }

    /**
     * Makes a property on the data manager, not in the classification, with a column at level 1 to
     * serve as an index column.
     */
    private static iColumn indexColumn(DataFixture f, String name) {
        iPartProperty p = f.data.newProperty(name);
        p.addColumn(1);
        return p.getColumn(1);
    }
}
