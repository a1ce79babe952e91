/*
 * Builds a classification with a nested class, a property folder, and a real property bound to a
 * length quantity of measure with mm data units and a range. It also adds a property constrained
 * by allowed values, and checks the whole has no errors. Its external data is then loaded into a
 * second manager on the same unit manager. The test checks that structure, units, metadata and
 * applicability come across and still give no errors.
 */
package tornenex.sil.be.clf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.impl.cUnitManager;

public class ClassificationTest {
    @Test
    public void buildsAClassificationAndReadsItBackIntoASecondManager() throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitFamily length = units.newFamily("length", "Length");
        iUnit mm = length.newUnit("mm", "mm");
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        iPartClass hex = bolt.newClass("HexBolt");
        iPropertyFolder folder = clf.getRootPropertyFolder().newFolder("Mechanical");
        iPartProperty size = folder.newProperty("Size");
        size.setType(iPropertyConstants.typeReal);
        iQuantityOfMeasure qom = clf.newQuantityOfMeasure("Length");
        qom.setUnitFamily(length);
        qom.newUnitDetails(mm);
        size.setQuantityOfMeasure(qom);
        size.setDataUnits(mm);
        iPartProperty material = clf.getRootPropertyFolder().newProperty("Material");
        material.getOverridableMetadata().setConstrainedByAllowedValues(true);
        material.getOverridableMetadata().newAllowedValue("steel");
        material.getOverridableMetadata().setSingleValued(true);
        size.getOverridableMetadata().setConstrainedByRange(true);
        size.getOverridableMetadata().setLegalRange(1, 100);
        bolt.addProperty(size);
        bolt.addProperty(material);
        assertEquals(0, clf.checkErrors(cConflict.selectClfConflicts()));

        cMasterClassificationManager copy = new cMasterClassificationManager();
        copy.init(units, null);
        copy.update(clf.getExternalData());
        iPartClass hex2 = copy.getClassById(hex.getID());
        assertEquals("HexBolt", hex2.getName(null));
        // The parent is compared by ID because the copy holds its own objects.
        assertEquals(bolt.getID(), hex2.getParent().getID());
        iPartProperty size2 = copy.getPropertyById(size.getID());
        assertEquals("Mechanical", size2.getPropertyFolder().getName(null));
        assertEquals(iPropertyConstants.typeReal, size2.getType());
        assertEquals("mm", size2.getDataUnits().getID());
        assertEquals(qom.getID(), size2.getQuantityOfMeasure().getID());
        // HexBolt has no property of its own; Size reaches it through Bolt, and reading the
        // metadata for HexBolt is expected to give Bolt's upper bound of 100.
        assertEquals(100, size2.getOverridableMetadataForClass(hex2).getLegalRangeHi(), 0);
        assertTrue(copy.getClassById(bolt.getID()).isApplicable(copy.getPropertyById(material.getID())));
        assertEquals(1, copy.getPropertyById(material.getID()).getOverridableMetadata().getAllowedValuesList().size());
        assertEquals(0, copy.checkErrors(cConflict.selectClfConflicts()));
    }
}
