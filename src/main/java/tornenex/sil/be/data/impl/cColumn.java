package tornenex.sil.be.data.impl;

import tornenex.sil.be.clf.iColumn;

/**
 * Base implementation of the column interface
 */
abstract class cColumn implements iColumn {
    abstract cPropertyColumn getPropertyColumn();
    abstract cClassColumn getClassColumn(cDataClass dataClass, boolean add);

    /**
     * Deleting a column together with its data does nothing here.
     */
    @Override
    public void deleteWithData() {
        // not supported
    }
}
