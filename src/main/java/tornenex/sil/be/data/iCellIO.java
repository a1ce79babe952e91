/*
 * Export view of one cell: property reference and level, value type, unit, and values as localized
 * strings.
 */
package tornenex.sil.be.data;

import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.core.iLocalizedStringIO;

public interface iCellIO extends iColumnRefIO, iPropertyConstants, iCellConstants {
    int getType();
    String getUnit();
    iLocalizedStringIO[] getValue();
}
