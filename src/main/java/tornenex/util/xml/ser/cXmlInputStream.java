/*
 * Rebuilds objects from the XML tokens of a cXmlParser, where each member is a name token followed
 * by its value. Callers read a name with readName, then pass readValue an instance whose class
 * picks the path. An iOptimizedXmlObject reads itself, and an iXmlObject type is built through its
 * no-argument constructor and filled field by field. Primitives come back boxed, and other classes
 * are built from a String constructor. Tokens are pooled and released after use, and field maps,
 * constructors and the lists that gather array elements are cached per stream.
 */
package tornenex.util.xml.ser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cXmlInputStream extends cXmlStream {
    /**
     * Parser used to parse XML
     */
    private cXmlParser fParser;

    /**
     * A map of cached fields
     */
    private final Map fFields = new HashMap(); // <Class, Map<String, Field>

    /**
     * A map of cached constructors
     */
    private final Map fEmptyConstructor = new HashMap(); // <Class,
                                                         // Constructor>

    /**
     * A map of cached constructors
     */
    private final Map fStringConstructor = new HashMap(); // <Class,
                                                          // Constructor>

    /**
     * Pool of lists used to collect array elements during deserialization
     */
    private final cPoolManager fListPool = new cPoolManager();

    /**
     * Create cXmlInputStream with given InputStream
     */
    public cXmlInputStream(InputStream is) {
        fParser = new cXmlParser(is);
    }

    /**
     * Read a name from stream.
     * 
     * @return null in case it is end of field
     * @throws IOException
     *             in case there was a reading problem
     */
    public String readName() throws IOException {
        // A closing tag arrives as a name token with a null value, which is how the end of an
        // object's members is reported as null.
        cXmlToken token = readNameToken();
        String result = token.getValue() == null ? null : token.getValue()
                .toString();
        token.release();
        return result;
    }

    /**
     * Read an object, the expectation here is API user had call readName()
     * before reading the value
     * 
     * @return Object stored in a stream.
     * @throws IOException
     *             in case there was a reading problem
     */
    public Object readValue(Object value2read) throws IOException {
        // For any argument other than an iOptimizedXmlObject, only its runtime class is used; its
        // contents are neither read nor changed, and the result is a separate object.
        if (value2read instanceof iOptimizedXmlObject) {
            return ((iOptimizedXmlObject) value2read).readObject(this);
        }

        return readValue(value2read.getClass());
    }

    /**
     * Reads a value of the given type.
     * 
     * @throws IOException
     *             in case there was a reading problem
     */
    private Object readValue(Class<?> type) throws IOException {
        if (iXmlObject.class.isAssignableFrom(type)) {
            return readComplexObject(type);
        } else if (type.isPrimitive()) {
            return readPrimitiveValue(type);
        } else {
            return readSimpleObject(type);
        }

    }

    /**
     * Closes this input stream and releases any system resources associated
     * with the stream.
     * 
     * @throws IOException
     *             in case there was a closing problem
     */
    public void close() throws IOException {
        fParser.close();
    }

    /**
     * Maps each primitive type to its wrapper so that readSimpleObject can call the wrapper's
     * String constructor; for example int with text "42" becomes new Integer("42"), which
     * field.set and Array.set later unwrap.
     */
    private Object readPrimitiveValue(Class<?> type) throws IOException {
        Class<?> wrapper;
        if (type == Integer.TYPE)
            wrapper = Integer.class;
        else if (type == Long.TYPE)
            wrapper = Long.class;
        else if (type == Double.TYPE)
            wrapper = Double.class;
        else if (type == Float.TYPE)
            wrapper = Float.class;
        else if (type == Character.TYPE) {
            // Character has no String constructor; only the first character is used.
            cXmlToken token = readValueToken();
            String value = token.getValue().toString();
            token.release();
            // An empty value makes charAt(0) throw StringIndexOutOfBoundsException.
            return Character.valueOf(value.charAt(0));
        }
        else if (type == Boolean.TYPE)
            wrapper = Boolean.class;
        else if (type == Byte.TYPE)
            wrapper = Byte.class;
        else if (type == Short.TYPE)
            wrapper = Short.class;
        else
            throw new RuntimeException("should not happen");

        return readSimpleObject(wrapper);
    }

    private Object readSimpleObject(Class<?> type) throws IOException {
        cXmlToken token = readValueToken();
        String value = token.getValue().toString();
        token.release();

        // A String is returned as read and Double goes through parseDouble; every other type needs
        // a constructor taking one String, looked up and cached by getStringConstructor.
        if (type == String.class) {
            return value;
        } else if (type == Double.class) {
            return new Double(parseDouble(value));
        }

        try {
            // The single argument is passed in the inherited one-element kStringArray rather than
            // in a new array on each call.
            kStringArray[0] = value;
            return getStringConstructor(type).newInstance(kStringArray);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("should not happen");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(
                    "Constructor taking String does not exist: "
                            + type.getName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Can not instantiate abstract class: "
                    + type.getName());
        } catch (InvocationTargetException e) {
            // An exception thrown inside the constructor, such as NumberFormatException from
            // Integer("abc"), becomes a cXmlException naming its class and message; other
            // reflection failures become RuntimeExceptions.
            Throwable t = e.getTargetException();
            throw new cXmlException("Exception caught: "
                    + t.getClass().getName() + " \nMessage " + t.getMessage());
        }
    }

    /**
     * The instance is created first, so a missing no-argument constructor fails before any token
     * is read.
     */
    private Object readComplexObject(Class<?> type) throws IOException {
        Object result;
        try {
            result = getEmptyConstructor(type).newInstance(kEmptyArray);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("should not happen");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Default constructor does not exist: "
                    + type.getName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Can not instantiate abstract class: "
                    + type.getName());
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            throw new cXmlException("Exception caught: "
                    + t.getClass().getName() + " \nMessage " + t.getMessage());
        }

        // The first token must be a name: tag text ahead of it is released and the next name is
        // read, while an attribute value is an error.
        cXmlToken token = fParser.nextToken();
        switch (token.getType()) {
            case cXmlToken.typeTagName:
                break;
            case cXmlToken.typeAttrName:
                break;
            case cXmlToken.typeTagValue:
                token.release();
                token = readNameToken();
                break;
            case cXmlToken.typeAttrValue:
                throw new cXmlException("name was expected");
            default:
                throw new RuntimeException("should not happen");
        }
        Map fields = getFields(type);

        // Each pass handles one member and then reads the next name; the loop ends at the closing
        // tag, whose value is null. Unknown names and the names of static, transient or final
        // fields have their whole value skipped.
        while (token.getValue() != null) {
            Field field = (Field) fields.get(token.getValue());
            if (field == null || skip(field.getModifiers())) {
                skipValue();
                token.release();
                token = readNameToken();
                continue;
            }
            Class<?> fieldType = field.getType();
            try {
                // An array is written as repeated elements with the same name, so elements are
                // read until another name or the closing tag appears; e.g. <v>1</v><v>2</v><w> for
                // an int[] v gives {1, 2} and leaves w as the current name.
                if (fieldType.getComponentType() != null) {
                    Class<?> componentType = fieldType.getComponentType();
                    ArrayList list = (ArrayList) fListPool.get();
                    if (list == null) {
                        list = new ArrayList();
                    }
                    cXmlToken token2 = token;
                    String name = token2.getValue();
                    // Setting token to null stops the first pass from releasing the name token
                    // still held in token2; later passes release each repeated name token.
                    token = null;

                    do {

                        Object componentValue = readValue(componentType);
                        list.add(componentValue);

                        if (token != null) {
                            token.release();
                        }

                        token = readNameToken();
                    } while (name.equals(token.getValue()));

                    // toArray cannot fill a primitive array, so each boxed value is unwrapped
                    // through Array.set; reference arrays are filled in one toArray call.
                    Object array = Array.newInstance(componentType, list.size());
                    if (componentType.isPrimitive()) {
                        for (int i = 0; i < list.size(); i++) {
                            Array.set(array, i, list.get(i));
                        }
                    } else {
                        list.toArray((Object[]) array);
                    }
                    field.set(result, array);
                    // The list is emptied before it goes back to the pool, so the next array field
                    // starts with no elements.
                    list.clear();
                    fListPool.add(list);

                    token2.release();
                    // The release and readNameToken below are skipped because the do-while has
                    // already read the next name into token.
                    continue;
                } else if (fieldType.isPrimitive()) {
                    cXmlToken t = readValueToken();
                    setPrimitiveValue(result, field, fieldType, t);
                    t.release();
                } else {
                    field.set(result, readValue(fieldType));
                }
                token.release();
                token = readNameToken();
            } catch (IllegalAccessException e) {
                throw new RuntimeException("should not happen");
            }
        }
        token.release();
        return result;
    }

    /**
     * Read the token that holds a value.
     * 
     * @return typeAttrValue or typeTagValue
     */
    public cXmlToken readValueToken() throws IOException {
        // Tag text must be followed at once by its closing tag, which is consumed here so the
        // caller next sees the following name; an attribute value has no closing tag to consume.
        cXmlToken token = fParser.nextToken();
        switch (token.getType()) {
            case cXmlToken.typeTagName:
            case cXmlToken.typeAttrName:
                throw new cXmlException("value was expected");
            case cXmlToken.typeAttrValue:
                break;
            case cXmlToken.typeTagValue:
                cXmlToken val = fParser.nextToken();
                if (val.getType() != cXmlToken.typeTagName
                        || val.getValue() != null) {
                    throw new cXmlException("no closing tag");
                }
                val.release();
                break;
            default:
                throw new RuntimeException("should not happen");
        }
        return token;
    }

    /**
     * Read the token that holds a name.
     * 
     * @return typeTagName or typeAttrName
     */
    public cXmlToken readNameToken() throws IOException {
        // Opening and closing tag names both pass; callers tell a closing tag apart by its null
        // value.
        cXmlToken token = fParser.nextToken();
        switch (token.getType()) {
            case cXmlToken.typeTagName:
                break;
            case cXmlToken.typeAttrName:
                break;
            case cXmlToken.typeAttrValue:
            case cXmlToken.typeTagValue:
                throw new cXmlException("name was expected");
            default:
                throw new RuntimeException("should not happen");
        }
        return token;
    }

    /**
     * Skip the whole value of the name just read, nested members included.
     * 
     * @throws IOException
     *             if underlying stream written exception
     */
    public void skipValue() throws IOException {
        // counter counts the open levels and starts at 1 for the name just read: tag names and
        // attribute names add one, closing tags and attribute values take one away, and tag text
        // leaves it unchanged. For <x><a>1</a></x>, after x is read, a gives 2, the text 1 keeps
        // 2, </a> gives 1 and </x> gives 0, which ends the loop.
        int counter = 1;
        while (counter > 0) {
            cXmlToken token = fParser.nextToken();
            switch (token.getType()) {
                case cXmlToken.typeTagName:
                    if (token.getValue() == null) {
                        counter--;
                    } else {
                        counter++;
                    }
                    break;
                case cXmlToken.typeAttrName:
                    counter += 1;
                    break;
                case cXmlToken.typeAttrValue:
                    counter -= 1;
                    break;
            }
            token.release();
        }
    }

    /**
     * Set value basing on class
     */
    private void setPrimitiveValue(Object object, Field field,
            Class<?> fieldType, cXmlToken token) throws IllegalAccessException,
            IOException {
        // A float is parsed as a double and then narrowed, so "NaN" and "Infinity" work for both
        // types; a char takes the first character.
        String value = token.getValue();
        if (fieldType == Integer.TYPE) {
            field.setInt(object, Integer.parseInt(value.toString()));
        } else if (fieldType == Long.TYPE) {
            field.setLong(object, Long.parseLong(value.toString()));
        } else if (fieldType == Double.TYPE) {
            field.setDouble(object, parseDouble(value.toString()));
        } else if (fieldType == Float.TYPE) {
            field.setFloat(object, (float) parseDouble(value.toString()));
        } else if (fieldType == Character.TYPE) {
            field.setChar(object, value.charAt(0));
        } else if (fieldType == Boolean.TYPE) {
            field.setBoolean(object, parseBoolean(value));
        } else if (fieldType == Byte.TYPE) {
            field.setByte(object, Byte.parseByte(value.toString()));
        } else if (fieldType == Short.TYPE) {
            field.setShort(object, Short.parseShort(value.toString()));
        } else {
            throw new RuntimeException("should not happen");
        }
    }

    /**
     * Only the first character is checked: "true", "T" or "tomato" give true, while "false", "1"
     * and the empty string give false.
     */
    private boolean parseBoolean(String val) {
        if (val.length() == 0) {
            return false;
        } else {
            char c = val.charAt(0);
            return c == 't' || c == 'T';
        }
    }

    /**
     * Returns cached map from fields
     */
    private Map getFields(Class<?> c) {
        // Built once per class and cached: the non-skipped declared fields of the class and its
        // superclasses, made accessible and keyed by name. Subclass fields are added before
        // superclass fields, so when both declare the same name, the superclass field is the one
        // kept.
        Map fields = (Map) fFields.get(c);
        if (fields == null) {
            List list = getFieldList(c);
            Field[] array = new Field[list.size()];
            list.toArray(array);
            AccessibleObject.setAccessible(array, true); // allow access to non-public fields
            fields = new HashMap(list.size());
            for (int i = 0; i < array.length; i++) {
                fields.put(array[i].getName(), array[i]);
            }
            fFields.put(c, fields);
        }
        return fields;
    }

    /**
     * Returns field list.
     */
    private static List getFieldList(Class cl) {
        // Recursion stops at iXmlObject itself or at a class whose superclass is Object, so the
        // fields of Object are never included.
        List list = new ArrayList();
        if (cl == iXmlObject.class) {
            return list;
        }
        Field[] f = cl.getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            if (skip(f[i].getModifiers())) {
                continue;
            }
            list.add(f[i]);
        }

        if (cl.getSuperclass() != Object.class) {
            list.addAll(getFieldList(cl.getSuperclass()));
        }
        return list;
    }

    /**
     * Returns cached map from constructors
     */
    private Constructor getStringConstructor(Class<?> c)
            throws NoSuchMethodException {
        // A failed lookup throws NoSuchMethodException before anything is cached, so a missing
        // constructor is searched for again on each read.
        Constructor result = (Constructor) fStringConstructor.get(c);
        if (result == null) {
            result = c.getDeclaredConstructor(kStringParam);
            result.setAccessible(true); // allow non-public constructors
            fStringConstructor.put(c, result);
        }
        return result;
    }

    private Constructor getEmptyConstructor(Class<?> c)
            throws NoSuchMethodException {
        Constructor result = (Constructor) fEmptyConstructor.get(c);
        if (result == null) {
            result = c.getDeclaredConstructor(kEmptyParam);
            result.setAccessible(true); // allow non-public constructors
            fEmptyConstructor.put(c, result);
        }
        return result;
    }

    private double parseDouble(String value) {
        // Matches the exact spellings Double.toString gives non-finite values, then passes all
        // other text to Double.parseDouble, which throws NumberFormatException on malformed input.
        if ("NaN".equals(value)) {
            return Double.NaN;
        } else if ("Infinity".equals(value)) {
            return Double.POSITIVE_INFINITY;
        } else if ("-Infinity".equals(value)) {
            return Double.NEGATIVE_INFINITY;
        }
        return Double.parseDouble(value);
    }

}
