/*
 * A row has a settable class and gives its cells by column or through an iterator, each call
 * taking the calling thread's own context object.
 */
package tornenex.sil.be.data;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.core.iRecord;

/**
 * Interface of an external data set's row
 */
public interface iRow extends iRecord, iDataConflict {
    
    iPartClass getRowClass();
    void setRowClass(iPartClass rowClass);
    
    iCell getCell(iColumn column, iThreadContext ctx);
    iCellIterator getCellIterator(iThreadContext ctx);
}
