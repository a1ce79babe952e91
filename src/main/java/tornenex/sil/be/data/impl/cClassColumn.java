/*
 * Links one property column to one data class at a fixed index and counts the values stored under
 * it. valueAdded and valueDeleted update this column's use counter and the property column's
 * together, keeping both in step. invalidate clears the class, after which getIndex throws.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;

final class cClassColumn {
    private cDataClass fDataClass;
    private cPropertyColumn fPropertyColumn;
    private int fIndex;

    private final cUseCounter fUseCounter = new cUseCounter();

    cClassColumn(cDataClass dataClass, cPropertyColumn propertyColumn, int index) {
        fDataClass = dataClass;
        fPropertyColumn = propertyColumn;
        fIndex = index;
    }

    cPropertyColumn getPropertyColumn() {
        return fPropertyColumn;
    }

    cDataClass getPartClass() {
        return fDataClass;
    }

    int getIndex() {
        if (!isValid()) {
            throw new RuntimeException("invalid column");
        }
        return fIndex;
    }

    void valueDeleted() {
        fPropertyColumn.valueDeleted();
        fUseCounter.decrementCount();
    }

    void valueAdded() {
        fPropertyColumn.valueAdded();
        fUseCounter.incrementCount();
    }

    boolean isInUse() {
        return fUseCounter.isInUse();
    }

    void invalidate() {
        fDataClass = null;
    }

    private boolean isValid() {
        return fDataClass != null;
    }

    /**
     * Allowed only if the property column allows it and this class's master class finds the master
     * property applicable; a missing master class throws.
     */
    boolean isAllowed() {
        if (!fPropertyColumn.isAllowed()) {
            return false;
        }
        iPartClass cm = (iPartClass)fDataClass.getMasterEntry();

        if (cm == null) {
            throw new RuntimeException("should not happen");
        }

        return cm.isApplicable((iPartProperty)((cDataProperty)fPropertyColumn.getProperty()).getMasterEntry());
    }
}
