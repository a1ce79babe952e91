package tornenex.sil.be.data;

import tornenex.sil.be.clf.iColumn;

/**
 * Interface to a cell
 */
public interface iCell extends iCellConstants, iDataConflict  {
    /**
     * Get the row this cell resides on
     * @return a row
     */
    iRow getRow();

    /**
     * Get the column this cell belongs to
     * @return a column
     */
    iColumn getColumn();

    /**
     * Returns true if this is a read only cell
     * @return true if read only
     */
    boolean isReadOnly();

    /**
     * What value type does this cell have?
     * @return value type (valueString, valueLong,...)
     */
    int getValueType();

    /**
     * Returns true if this cell is null
     * @return true if null
     */
    boolean isNull();

    /**
     * Get how many values in this cell
     * @return value count
     */
    int getValueCount();

    /**
     * Get a string value with a particular index (0 (zero) is the index of the first value)
     * @param index an index
     * @return a string value
     */
    iStringValue getStringValue(int index);

    /**
     * Get a double value with a particular index (0 (zero) is the index of the first value)
     * @param index an index
     * @return a double value
     */
    double getDoubleValue(int index);

    /**
     * Get a long value with a particular index (0 (zero) is the index of the first value)
     * @param index an index
     * @return a long value
     */
    long getLongValue(int index);

    /**
     * Get the low end of a range
     * @return a double value
     */
    double getRangeLo();

    /**
     * Get the high end of a range
     * @return a double value
     */
    double getRangeHi();

    /**
     * Set this cell to null, indicating this cell does not have any value
     */
    void setNull();

    /**
     * Set a string (with default locale) value into this cell
     * @param value a string
     */
    void setStringValue(String value);

    /**
     * Set string (with default locale) values into this cell
     * @param values a string array
     */
    void setStringValue(String[] values);

    /**
     * Set a locale aware string value into this cell
     * @param locale a locale
     * @param values a string array
     */
    void setStringValue(String locale, String[] values);

    /**
     * Set a double value into this cell, units are user units, will be converted to master units
     * @param value a double value
     */
    void setDoubleValue(double value);

    /**
     * Set double values into this cell, units are user units, will be converted to master units
     * @param values a double array
     */
    void setDoubleValue(double[] values);

    /**
     * Set a long value into this cell
     * @param value a long value
     */
    void setLongValue(long value);

    /**
     * Set long values into this cell
     * @param values a long array
     */
    void setLongValue(long[] values);

    /**
     * Set a range of double value into this cell, units are user units, will be converted to master units
     * @param lo low end of a range
     * @param hi high end of a range
     */
    void setRange(double lo, double hi);

    /**
     * Delete this cell instance
     */
    void release();
}
