package tornenex.util.xml.ser;

import java.lang.reflect.Modifier;

class cXmlStream {
    /**
     * Parameter lists for the no-argument and String constructor lookups used by both streams.
     */
    protected static final Class[] kEmptyParam = new Class[0];

    protected static final Class[] kStringParam = new Class[] { String.class, };

    /**
     * This object array is used to call methods that require constructors with
     * String parameter
     */
    protected final Object[] kStringArray = { null, };

    protected final Object[] kEmptyArray = new Object[0];

    /**
     * Return true if field is final, static or transient
     * 
     * @param modifiers
     *            access modifiers
     * @return true if field should be skipped
     */
    protected static boolean skip(int modifiers) {
        // Static, transient and final fields are neither written nor read.
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                || Modifier.isFinal(modifiers);
    }

}
