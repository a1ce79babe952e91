/*
 * Adapts one stored cell to iCellIO by decoding its row's compressed char array. The constructor
 * captures that array and the cell's start offset; each read decodes the column header there
 * through cCompressedColumn. Values come back as localized strings: numbers rendered with
 * String.valueOf and no locale, strings paired with their recorded alternative locale if any.
 * Index-optimized cells keep their values in the property column's shared value index rather than
 * inline.
 */
package tornenex.sil.be.data.impl;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cLocalizedString;
import tornenex.sil.be.data.iCellIO;

class cCellIO implements iCellIO {
    /**
     * Array reference returned by getCompressedRow at construction; later reads use it rather than
     * asking the row again.
     */
    private char[] fRow;
    private cClassColumn fColumn;
    /**
     * Offset of this column's header inside fRow, as the row reports it for fColumn.
     */
    private int fStart;

    cCellIO(cRow row, cClassColumn column) {
        fRow = row.getCompressedRow();
        fColumn = column;
        fStart = row.getStart(fColumn);
    }

    @Override
    public String getPropertyRef() {
        return fColumn.getPropertyColumn().getProperty().getID();
    }

    @Override
    public int getType() {
        return cCompressedColumn.getType(fRow, fStart);
    }

    @Override
    public int getLevel() {
        return fColumn.getPropertyColumn().getLevel();
    }

    @Override
    public String getUnit() {
        // No unit is exported, so this is always null.
        return null;
    }

    @Override
    public iLocalizedStringIO[] getValue() {
        int type = cCompressedColumn.getType(fRow, fStart);

        // dealing with external indexed column?
        if (cCompressedColumn.isIndexOptimized(fRow, fStart)) {
            // For indexed cells the header's count slot holds a position in the value index, not a
            // value count.
            int index = cCompressedColumn.getValueCount(fRow, fStart);
            // Shared values are typed arrays: char[] for strings, long[] for longs, double[] for
            // doubles and ranges.
            Object value = fColumn.getPropertyColumn().getValueIndex().get(index);

            switch(type) {
                case valueString:
                    // The shared char[] is laid out like an inline column region, so the inline
                    // reader decodes it from offset 0.
                    return getString((char[])value, 0);

                case valueLong:
                    return getLong((long[])value);

                case valueDouble:
                    return getDouble((double[])value);

                case valueRange:
                    return getRange((double[])value);

                default:
                    throw new RuntimeException("should not happen");
            }
        }

        // Inline values follow the column header inside the row array.
        switch(type) {
            case valueString:
                return getString(fRow, fStart);

            case valueLong:
                return getLong(fRow, fStart);

            case valueDouble:
                return getDouble(fRow, fStart);

            case valueRange:
                return getRange(fRow, fStart);

            default:
                throw new RuntimeException("should not happen");
        }
    }

    private iLocalizedStringIO[] getRange(char[] row, int start) {
        double lo, hi;
        // The low end sits right after the header and the high end one encoded double further.
        lo = cCompressedNumber.getDouble(row, start + cCompressedColumn.headerSize());
        hi = cCompressedNumber.getDouble(row, start + cCompressedColumn.headerSize() + cCompressedNumber.doubleSize());

        return new iLocalizedStringIO[]{new cLocalizedString(null, String.valueOf(lo)),
                    new cLocalizedString(null, String.valueOf(hi))};
    }

    /**
     * Indexed ranges are two-element arrays, low at 0 and high at 1.
     */
    private iLocalizedStringIO[] getRange(double[] value) {
        return new iLocalizedStringIO[]{new cLocalizedString(null, String.valueOf(value[0])),
                    new cLocalizedString(null, String.valueOf(value[1]))};
    }

    private iLocalizedStringIO[] getString(char[] row, int start) {
        iLocalizedStringIO[] result = new iLocalizedStringIO[cCompressedColumn.getValueCount(row, start)];

        for (int i = 0; i < result.length; i++) {
            int index = cCompressedColumn.stringStart(row, start, i);

            int localeIndex = cCompressedString.getLocaleIndex(row, index);
            // -1 means no alternative locale and gives a null locale; any other value indexes the
            // data manager's alternative-locale list, e.g. 0 picks its first entry.
            Locale locale = localeIndex == -1 ?
                    null : (Locale)fColumn.getPartClass().getDataManager().getAlternativeLocales().get(localeIndex);
            String value = cCompressedString.getString(row, index);

            result[i] = new cLocalizedString(locale, value);
        }

        return result;
    }

    /**
     * Each double is read at the offset doubleStart gives and rendered as text, e.g. 2.5 becomes
     * "2.5".
     */
    private iLocalizedStringIO[] getDouble(char[] row, int start) {
        iLocalizedStringIO[] result = new iLocalizedStringIO[cCompressedColumn.getValueCount(row, start)];

        for (int i = 0; i < result.length; i++) {
            int index = cCompressedColumn.doubleStart(row, start, i);
            double value = cCompressedNumber.getDouble(row, index);
            result[i] = new cLocalizedString(null, String.valueOf(value));
        }

        return result;
    }

    private iLocalizedStringIO[] getDouble(double[] value) {
        iLocalizedStringIO[] result = new iLocalizedStringIO[value.length];

        for (int i=0; i < result.length; i++) {
            result[i] = new cLocalizedString(null, String.valueOf(value[i]));
        }

        return result;
    }

    /**
     * Each long is read at the offset longStart gives and rendered in decimal, e.g. 42 becomes
     * "42".
     */
    private iLocalizedStringIO[] getLong(char[] row, int start) {
        iLocalizedStringIO[] result = new iLocalizedStringIO[cCompressedColumn.getValueCount(row, start)];

        for (int i = 0; i < result.length; i++) {
            int index = cCompressedColumn.longStart(row, start, i);
            String value = String.valueOf(cCompressedNumber.getLong(row, index));

            result[i] = new cLocalizedString(null, value);
        }

        return result;
    }

    private iLocalizedStringIO[] getLong(long[] value) {
        iLocalizedStringIO[] result = new iLocalizedStringIO[value.length];

        for (int i=0; i < result.length; i++) {
            result[i] = new cLocalizedString(null, String.valueOf(value[i]));
        }

        return result;
    }
}
