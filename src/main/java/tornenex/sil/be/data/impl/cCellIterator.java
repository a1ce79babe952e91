/*
 * Iterates the non-null cells of one row in column index order. setValue binds a row and skips to
 * the first column holding a value; next builds the cell for that column through the row's class,
 * advances and skips again, so hasNext only checks whether the current index is defined. release
 * returns the iterator to its pool for reuse.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iCellIterator;

class cCellIterator implements iCellIterator {
    private cDataManager fData;

    private cObjectPool fPool;
    private cThreadContext fThreadContext;

    private cRow fRow;

    private int fColumnIndex;

    cCellIterator(cDataManager data, cObjectPool pool, cThreadContext ctx) {
        fData = data;
        fPool = pool;
        fThreadContext = ctx;
    }

    /**
     * Must be called before hasNext or next, as both read fRow.
     */
    void setValue(cRow row) {
        fRow = row;

        fColumnIndex = 0;

        findNext();
    }

    @Override
    public boolean hasNext() {
        return cCompressedRow.isIndexDefined(fRow.getCompressedRow(), fColumnIndex);
    }

    @Override
    public iCell next() {
        cDataClass rowClass = (cDataClass)fRow.getRowClass();
        iCell cell = fRow.getCell(rowClass.getClassColumn(fColumnIndex).getPropertyColumn(), fThreadContext);

        fColumnIndex++;

        findNext();
        return cell;
    }

    @Override
    public void release() {
        fPool.add(this);
    }

    private void findNext() {
        char[] row = fRow.getCompressedRow();

        int count = cCompressedRow.getIndexCount(row);

        // Skips columns whose stored length is zero or whose type code is valueNull.
        while (fColumnIndex < count && isNull(row, fColumnIndex)) {
            fColumnIndex++;
        }
    }

    private boolean isNull(char[] row, int columnIndex) {
        if (cCompressedRow.getLength(row, columnIndex) == 0) {
            return true;
        }

        if (cCompressedColumn.getType(row, cCompressedRow.getStart(row, columnIndex)) == iCell.valueNull) {
            return true;
        }

        return false;
    }
}
