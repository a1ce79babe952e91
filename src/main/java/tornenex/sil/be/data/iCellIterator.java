/*
 * Forward walk over the cells of one row, ended by release.
 */
package tornenex.sil.be.data;

public interface iCellIterator {
    boolean hasNext();
    iCell next();
    void release();
}
