/*
 * Builds one classification and a data manager connected to it, then hands out rows of class Bolt
 * and their cells. Tests reach the data side through row and cell, which map classification
 * objects to the data manager's own objects by ID and share one thread context.
 */
package tornenex.sil.be.data;

import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.unit.impl.cUnitManager;

/** A class Bolt with Material (allowed: steel), Size (real, 1..100) and Count (integer, 0..10). */
public class DataFixture {
    public final cMasterClassificationManager clf = new cMasterClassificationManager();
    public final cDataManager data = new cDataManager();
    public final iPartClass bolt;
    public final iPartProperty material, size, count;
    /**
     * Made once after connect and used for every cell the fixture returns.
     */
    public final iThreadContext context;

    public DataFixture() {
        clf.init(new cUnitManager(), null);
        bolt = clf.getRootClass().newClass("Bolt");
        material = property("Material", iPropertyConstants.typeString);
        iOverridablePropertyMetadata m = material.getOverridableMetadata();
        m.setConstrainedByAllowedValues(true);
        m.newAllowedValue("steel");
        size = property("Size", iPropertyConstants.typeReal);
        size.getOverridableMetadata().setConstrainedByRange(true);
        size.getOverridableMetadata().setLegalRange(1, 100);
        count = property("Count", iPropertyConstants.typeInteger);
        count.getOverridableMetadata().setConstrainedByRange(true);
        count.getOverridableMetadata().setLegalRange(0, 10);
        data.connect(clf);
        context = data.createThreadContext();
    }

    /**
     * Creates the property in the root folder, sets its type and assigns it to Bolt, so every
     * fixture property is applicable to Bolt.
     */
    private iPartProperty property(String name, int type) {
        iPartProperty p = clf.getRootPropertyFolder().newProperty(name);
        p.setType(type);
        bolt.addProperty(p);
        return p;
    }

    /**
     * Only Material and Size are written; Count stays unset until a test writes it.
     */
    public iRow row(String materialValue, double sizeValue) {
        iRow row = data.newRow();
        row.setRowClass(data.getClassById(bolt.getID()));
        cell(row, material).setStringValue(materialValue);
        cell(row, size).setDoubleValue(sizeValue);
        return row;
    }

    /** The cell of the property's plain column. */
    public iCell cell(iRow row, iPartProperty property) {
        // IDs from the classification are looked up in the data manager, since a row takes that
        // manager's property and column objects.
        return row.getCell(data.getPropertyById(property.getID()).getColumn(1), context);
    }
}
