package tornenex.sil.be.data.impl;

/**
 * converts numbers from the compressed data format
 */

final class cCompressedNumber
{

    static int doubleSize ()
    {
        return 4; // 4 chars
    }


    static double getDouble (char[] x, int ArrayIndex)
    {
        long store = getLong(x, ArrayIndex);
        return Double.longBitsToDouble(store);
    }


    static void setDouble (char[] x, int ArrayIndex, double NumberValue)
    {
        // doubleToLongBits folds every NaN into one canonical bit pattern.
        long store = Double.doubleToLongBits(NumberValue);
        setLong(x, ArrayIndex, store);
    }


    static int longSize ()
    {
        return 4; // 4 chars
    }


    /**
     * Values are stored high part first, so 0x0001000200030004 occupies chars 0x0001, 0x0002,
     * 0x0003, 0x0004.
     */
    static long getLong (char[] x, int ArrayIndex)
    {
        // first int stored precedes the second, so its the high order half
        long store = getInt(x, ArrayIndex);
        store <<= 32;
        // The mask stops the sign of the low half from spreading into the high half.
        store |= (getInt(x, ArrayIndex + intSize()) & 0x00ffffffffL);
        return store;
    }


    static void setLong (char[] x, int ArrayIndex, long NumberValue)
    {
        // set the first int stored precedes the second, so its the high order half
        setInt(x, ArrayIndex, (int)(NumberValue >> 32));
        setInt(x, ArrayIndex + intSize(), (int)NumberValue);
    }


    static int intSize ()
    {
        return 2; // 2 chars
    }


    static int getInt (char[] x, int ArrayIndex)
    {
        int store = getShort(x, ArrayIndex);
        store <<= 16;
        // The mask keeps a negative low short from sign-extending over the high 16 bits.
        store |= ((int)getShort(x, ArrayIndex + shortSize())) & 0x0000ffff;
        return store;
    }


    static void setInt (char[] x, int ArrayIndex, int NumberValue)
    {
        setShort(x, ArrayIndex, (short)(NumberValue >> 16));
        setShort(x, ArrayIndex + shortSize(), (short)NumberValue);
    }


    static int shortSize ()
    {
        return 1; // 1 char
    }


    static short getShort (char[] x, int ArrayIndex)
    {
        // The cast reinterprets the 16 bits, so char 0xFFFF reads as -1.
        return (short)x[ArrayIndex];
    }


    static void setShort (char[] x, int ArrayIndex, short NumberValue)
    {
        x[ArrayIndex] = (char)NumberValue;
    }

}
