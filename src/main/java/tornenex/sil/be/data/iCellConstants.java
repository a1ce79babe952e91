/*
 * Numeric codes for the kind of value a cell holds, as getValueType returns.
 */
package tornenex.sil.be.data;

public interface iCellConstants {
    // value types
    int valueString     = 1;
    int valueLong       = 2;
    int valueDouble     = 3;
    int valueRange      = 4;
    int valueNull       = 5;
}
