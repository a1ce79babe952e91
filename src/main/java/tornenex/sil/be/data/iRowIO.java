/*
 * Exported row: its class reference plus its cells as iCellIO entries.
 */
package tornenex.sil.be.data;

import tornenex.sil.be.core.iRecordIO;

public interface iRowIO extends iRecordIO {
    String getClassRef();
    iCellIO[] getCell();
}
