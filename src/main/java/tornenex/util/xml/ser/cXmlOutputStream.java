package tornenex.util.xml.ser;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Writes iXmlObject fields as nested tags named after each field, one tag per line, indented by
 * one tab per open tag.
 */
public class cXmlOutputStream extends cXmlStream {

    /**
     * Pointer to the underlying output stream.
     */
    private cXmlWriter fOs;

    /**
     * Tag stack. Keeps the currently open tags so they can be closed
     * automatically.
     */
    private final Stack fTags = new Stack();

    /**
     * Set to true if it is possible to write scalar value.
     */
    private boolean fIsValueReady;

    /**
     * Map to fields by cached classes.
     */
    private final HashMap fFields = new HashMap(); // <Class, Field[]>

    /**
     * Pool manager for primitive types.
     */
    private final cPoolManager fPrimitivePool = new cPoolManager();

    /**
     * Create an output stream with given OutputStream as destination.
     * 
     * @param os
     *            output stream to use
     * @throws IOException
     *             in case of error writing file
     */
    public cXmlOutputStream(OutputStream os) throws IOException {
        fOs = new cXmlWriter(os);
    }

    /**
     * If target object is simple, then {@link cXmlOutputStream#writeValue}
     * should be used after this call; otherwise the name is closed with
     * writeName(null).
     * 
     * @param name
     *            if name is null, then writeName will close current name
     * @throws IOException
     *             in case of IO exception
     */

    public void writeName(String name) throws IOException {
        // With two tags open, a new name gets two tabs, while a closing tag gets one because its
        // own tag is still counted in the stack.
        fOs.println();
        boolean closeOnly = name == null;
        for (int i = 0, length = fTags.size(); i < length; i++) {
            if (closeOnly && i == 0)
                continue;
            fOs.appendChar('\t');
        }

        fOs.appendChar('<');
        if (name != null) {
            fOs.appendString(name);
            fTags.push(name);
            // Allows exactly one writeValue for this name.
            fIsValueReady = true;
        } else {
            fOs.appendChar('/');
            fOs.appendString(fTags.pop().toString());
        }

        fOs.appendChar('>');
    }

    /**
     * Write a scalar value with previously provided name, or full object. This
     * method requires a call to write name before it.
     * 
     * @throws IOException
     *             in case of IO exception.
     */
    public void writeValue(Object value) throws IOException {
        if (!fIsValueReady) {
            throw new RuntimeException(
                    "Call to write value() without call to writeName()");
        }
        fIsValueReady = false;

        // Object values write their fields as child tags and are closed on a new line. Simple
        // values are written as text and closed on the same line, e.g. <count>3</count>.
        if (value instanceof iOptimizedXmlObject) {
            ((iOptimizedXmlObject) value).writeObject(this);
            writeName(null);
        } else if (value instanceof iXmlObject) {
            writeObject((iXmlObject) value);
            writeName(null);
        } else {
            fOs.writeString(value.toString());
            fOs.appendString("</");
            fOs.appendString(fTags.pop().toString());
            fOs.appendChar('>');
        }
    }

    /**
     * Closes all tags that were open by calling writeName(name)
     */
    public void flush() throws IOException {
        // Closes the remaining tags innermost first, then flushes the writer.
        while (fTags.size() > 0) {
            writeName(null);
        }
        fOs.flush();
    }

    /**
     * Method to write an XML object
     */
    private void writeObject(iXmlObject object) throws IOException {
        try {
            Field[] fields = getFields(object);
            for (Field field : fields) {
                Class<?> type = field.getType();
                if (type.isPrimitive()) {
                    // Primitives are always written, even when zero, so the reader sees every
                    // primitive field.
                    cPrimitive primitive = getPrimitive();
                    primitive.setValue(object, type, field);
                    writeField(primitive, null, field.getName());
                    primitive.release();
                    continue;
                }

                Object value = field.get(object);
                // Null references write nothing, so the reader leaves such a field as its default
                // constructor set it.
                if (value == null) {
                    continue;
                }

                // Each element becomes its own tag with the field's name. Null elements are
                // dropped, so the array read back is shorter, and an empty array writes no tag at
                // all.
                if (type.getComponentType() != null) {
                    Class componentType = type.getComponentType();

                    int length = Array.getLength(value);

                    // Primitive elements share one pooled cPrimitive holder
                    if (componentType.isPrimitive()) {
                        // One pooled holder is reused for every element, since each value is
                        // written out before the next is set.
                        cPrimitive primitive = getPrimitive();
                        for (int i = 0; i < length; i++) {
                            primitive.setValueFromArray(value, componentType, i);
                            writeField(primitive, null, field.getName());
                        }
                        primitive.release();
                    } else {
                        // Class is not primitive
                        for (int i = 0; i < length; i++) {
                            Object element = Array.get(value, i);
                            if (element == null) {
                                continue;
                            }
                            writeField(element, componentType, field.getName());
                        }
                    }
                } else {
                    writeField(value, type, field.getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Should not happen");
        }
    }

    /**
     * General method for writing data
     * 
     * @param value
     * @param type
     * @param fieldName
     * @throws IOException
     */
    private void writeField(Object value, Class type, String fieldName)
            throws IOException {
        // Object fields require an exact class match, so a subclass instance throws. Primitive
        // values pass a null type and skip the check.
        if (type != null) {
            if (value.getClass() != type) {
                throw new RuntimeException(
                        "Auto-subclassing of types is not supported");
            }
        }
        writeName(fieldName);
        writeValue(value);
    }

    /**
     * A new holder is created when the pool is empty; either way it returns to this stream's pool
     * on release.
     */
    private cPrimitive getPrimitive() {
        cPrimitive primitive = (cPrimitive) fPrimitivePool.get();
        if (primitive == null)
            primitive = new cPrimitive(fPrimitivePool);
        return primitive;
    }

    /**
     * Returns cached list of fields, or fields of the given class
     */
    private Field[] getFields(Object obj) {
        Class c = obj.getClass();
        Field[] fields = (Field[]) fFields.get(c);
        if (fields == null) {
            List list = getFieldList(c);
            fields = new Field[list.size()];
            list.toArray(fields);
            AccessibleObject.setAccessible(fields, true); // allow access to non-public fields
            fFields.put(c, fields);
        }
        return fields;
    }

    /**
     * helper method to get field list
     */
    private static List getFieldList(Class cl) {
        List list = new ArrayList();
        if (cl == iXmlObject.class) {
            return list;
        }
        Field[] f = cl.getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            if (skip(f[i].getModifiers())) {
                continue;
            }
            // Validation runs once per class, on first use, before any field of that class is
            // written.
            assertValid(f[i].getType());
            list.add(f[i]);
        }

        if (cl.getSuperclass() != Object.class) {
            list.addAll(getFieldList(cl.getSuperclass()));
        }
        return list;
    }

    /**
     * helper method to do recursive validation
     */
    private static void assertValid(Class cl) {
        // 1) primitive types are valid
        if (cl.isPrimitive()) {
            return;
        }
        // 2) array type created of valid non-array type is valid
        if (cl.getComponentType() != null) {
            if (cl.getComponentType().isArray()) {
                throw new RuntimeException("Class " + cl.getName()
                        + " is a multi-dimensional array, which is not supported");
            }
            assertValid(cl.getComponentType());
            return;
        }

        // iXmlObject classes are valid if they have default constructor
        if (iXmlObject.class.isAssignableFrom(cl)) {
            try {
                cl.getDeclaredConstructor(kEmptyParam);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Class " + cl.getName()
                        + " does not have default constructor");
            }
        } else {
            // other classes automatically serialize as Strings so they require
            // a string constructor
            try {
                // Any other type is written with toString and read back through a String
                // constructor, so both directions depend on it.
                cl.getDeclaredConstructor(kStringParam);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Class " + cl.getName()
                        + " does not have string constructor");
            }
        }
    }
}
