/*
 * Reads and writes one column stored in a char array: a single header char packs bit 15 as the
 * index-optimized flag, bit 14 as the conflict flag, bits 11 to 13 as a type from 0 to 7 and bits
 * 0 to 10 as a value count up to 2047, and the values follow it. Each accessor takes the array and
 * the header's position, and the start helpers find a value by stepping past the header.
 */
package tornenex.sil.be.data.impl;

/**
 * Compressed column is a class to compressed data. The data start with
 * a header. Each column header describes the column data.
 */

final class cCompressedColumn
{

    // define sizes
    // column index optimized (1bit)
    // type (3bits)
    // conflict (1bit)
    // size (11bits)

    //data starts right after the header part.
    static int headerSize ()
    {
        return 1;
    }


    static boolean isIndexOptimized (char[] x, int arrayIndex)
    {
        return (x[arrayIndex] & 0x8000) != 0;
    }


    static void setIndexOptimized (char[] x, int ArrayIndex, boolean IsIndexOptimized)
    {
        if (IsIndexOptimized == true)
            x[ArrayIndex] |= 0x8000;
        else
            x[ArrayIndex] &= ~(0x8000);
    }


    static boolean isInConflict (char[] x, int ArrayIndex)
    {
        return (x[ArrayIndex] & 0x4000) != 0;
    }


    static void setConflict (char[] x, int ArrayIndex, boolean InConflict)
    {
        if (InConflict == true)
            x[ArrayIndex] |= 0x4000;
        else
            x[ArrayIndex] &= ~(0x4000);
    }


    static int getValueCount (char[] x, int ArrayIndex)
    {
        return (x[ArrayIndex] & 0x07FF);
    }


    static void setValueCount (char[] x, int ArrayIndex, int ValueCount)
    {
        if (ValueCount > 2047)
        {
            throw new RuntimeException("value count exceeds system limit");
        }
        // Clearing the 11 count bits first keeps the flag and type bits, so header 0x8005 set to a
        // count of 3 becomes 0x8003.
        x[ArrayIndex] &= ~(0x07FF);
        x[ArrayIndex] |= (char)ValueCount;
    }


    static boolean isEmpty (int ArrayIndex)
    {
        return (ArrayIndex < 0);
    }


    static int getType (char[] x, int ArrayIndex)
    {
        return (int)((x[ArrayIndex] >> 11) & 0x0007);
    }


    static void setType (char[] x, int ArrayIndex, int Type)
    {
        if (Type > 7)
        {
            throw new RuntimeException("invalid type");
        }

        // Mask 0x3800 covers bits 11 to 13 only, so type 5 is stored as 0x2800 without touching
        // the count or the flags.
        x[ArrayIndex] &= ~(0x3800);
        x[ArrayIndex] |= (char)(Type << 11);
    }


    static int stringStart (char[] x, int ArrayIndex, int TotalValues )
    {
        int value_start = ArrayIndex + headerSize();
        // Strings vary in length, so each earlier one is skipped by its stored size; with the
        // header at 10 followed by "ab" then "c", the position goes 11, 15, then 18.
        for (; TotalValues > 0; --TotalValues)
            value_start += cCompressedString.stringSize(x, value_start);
        return value_start;
    }


    static int doubleStart (char[] x, int ArrayIndex, int ValueIndex )
    {
        // Doubles and longs have a fixed four-char width, so with the header at 10, value 2 starts
        // at 10 + 1 + 8 = 19.
        return ArrayIndex + headerSize() + (ValueIndex * cCompressedNumber.doubleSize());
    }


    static int longStart (char[] x, int ArrayIndex, int ValueIndex )
    {
        // skip header
        return ArrayIndex + headerSize() + (ValueIndex * cCompressedNumber.longSize());
    }

}
