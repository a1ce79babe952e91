/*
 * Holds one value of any of the eight Java primitive types plus a tag saying which one, so it can
 * be filled by reflection from a field or an array element and then turned into text. Each setter
 * stores its value and records the matching kType constant, and toString switches on that tag to
 * format only the value set last. Instances come from and go back to a cPoolManager, a stack of up
 * to 1024 objects that hands back the holder released most recently, so one holder can carry many
 * values in turn.
 */
package tornenex.util.xml.ser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Pooled holder for a single primitive value
 *
 */
final class cPrimitive {
    static final int kTypeByte = 1;

    static final int kTypeShort = 2;

    static final int kTypeInt = 3;

    static final int kTypeLong = 4;

    static final int kTypeFloat = 5;

    static final int kTypeDouble = 6;

    static final int kTypeChar = 7;

    static final int kTypeBoolean = 8;

    private byte fByteValue;

    private short fShortValue;

    private int fIntValue;

    private long fLongValue;

    private float fFloatValue;

    private double fDoubleValue;

    private char fCharValue;

    private boolean fBooleanValue;

    /**
     * Names the value field that is current; it stays 0 until a setter runs, so toString on a
     * fresh holder reaches the default branch and throws.
     */
    private int fType;

    /**
     * The pool this holder goes back to on release; it is set once, in the constructor.
     */
    private cPoolManager fPoolManager;

    cPrimitive(cPoolManager poolManager) {
        fPoolManager = poolManager;
    }

    /**
     * Going back to the pool clears neither the stored values nor the tag; if the pool already
     * holds 1024 objects, the holder is dropped.
     */
    void release() {
        fPoolManager.add(this);
    }

    int getType() {
        return fType;
    }

    boolean getBooleanValue() {
        return fBooleanValue;
    }

    short getShortValue() {
        return fShortValue;
    }

    byte getByteValue() {
        return fByteValue;
    }

    char getCharValue() {
        return fCharValue;
    }

    double getDoubleValue() {
        return fDoubleValue;
    }

    float getFloatValue() {
        return fFloatValue;
    }

    int getIntValue() {
        return fIntValue;
    }

    long getLongValue() {
        return fLongValue;
    }

    /**
     * Each setter overwrites only its own field, so the other fields keep older values that no
     * longer count once fType points elsewhere.
     */
    void setBooleanValue(boolean value) {
        fBooleanValue = value;
        fType = kTypeBoolean;
    }

    void setByteValue(byte value) {
        fByteValue = value;
        fType = kTypeByte;
    }

    void setShortValue(short value) {
        fShortValue = value;
        fType = kTypeShort;
    }

    void setCharValue(char value) {
        fCharValue = value;
        fType = kTypeChar;
    }

    void setDoubleValue(double value) {
        fDoubleValue = value;
        fType = kTypeDouble;
    }

    void setFloatValue(float value) {
        fFloatValue = value;
        fType = kTypeFloat;
    }

    void setIntValue(int value) {
        fIntValue = value;
        fType = kTypeInt;
    }

    void setLongValue(long value) {
        fLongValue = value;
        fType = kTypeLong;
    }

    /**
     * Reads the field through the Field getter of the same primitive type; for example an int
     * field holding 7 sets fIntValue to 7 and the tag to kTypeInt. A non-primitive type throws a
     * RuntimeException.
     */
    void setValue(Object object, Class type, Field field)
            throws IllegalAccessException {
        if (type == Byte.TYPE) {
            setByteValue(field.getByte(object));
        } else if (type == Short.TYPE) {
            setShortValue(field.getShort(object));
        } else if (type == Integer.TYPE) {
            setIntValue(field.getInt(object));
        } else if (type == Long.TYPE) {
            setLongValue(field.getLong(object));
        } else if (type == Double.TYPE) {
            setDoubleValue(field.getDouble(object));
        } else if (type == Float.TYPE) {
            setFloatValue(field.getFloat(object));
        } else if (type == Character.TYPE) {
            setCharValue(field.getChar(object));
        } else if (type == Boolean.TYPE) {
            setBooleanValue(field.getBoolean(object));
        } else throw new RuntimeException();
    }

    /**
     * Uses the same dispatch as setValue but reads element i through java.lang.reflect.Array, so
     * type must be the array's component type, not the array type.
     */
    void setValueFromArray(Object object, Class type, int i)
            throws IllegalAccessException {
        if (type == Byte.TYPE) {
            setByteValue(Array.getByte(object, i));
        } else if (type == Short.TYPE) {
            setShortValue(Array.getShort(object, i));
        } else if (type == Integer.TYPE) {
            setIntValue(Array.getInt(object, i));
        } else if (type == Long.TYPE) {
            setLongValue(Array.getLong(object, i));
        } else if (type == Float.TYPE) {
            setFloatValue(Array.getFloat(object, i));
        } else if (type == Double.TYPE) {
            setDoubleValue(Array.getDouble(object, i));
        } else if (type == Character.TYPE) {
            setCharValue(Array.getChar(object, i));
        } else if (type == Boolean.TYPE) {
            setBooleanValue(Array.getBoolean(object, i));
        } else throw new RuntimeException();
    }

    /**
     * Formats through the wrapper classes, e.g. kTypeDouble holding 0.5 gives "0.5" and kTypeChar
     * holding 'x' gives "x".
     */
    public String toString() {
        switch (fType) {
            case kTypeByte:
                return Byte.toString(fByteValue);
            case kTypeShort:
                return Short.toString(fShortValue);
            case kTypeInt:
                return Integer.toString(fIntValue);
            case kTypeFloat:
                return Float.toString(fFloatValue);
            case kTypeLong:
                return Long.toString(fLongValue);
            case kTypeDouble:
                return Double.toString(fDoubleValue);
            case kTypeChar:
                return String.valueOf(fCharValue);
            case kTypeBoolean:
                return fBooleanValue ? "true" : "false";
            default:
                throw new RuntimeException("should not happen");
        }
    }
}
