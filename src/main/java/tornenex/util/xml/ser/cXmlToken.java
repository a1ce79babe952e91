package tornenex.util.xml.ser;

/**
 * Special class used to store tokens
 */

public final class cXmlToken {
    /**
     * XML Token type, indicate that token is a tag name
     */
    public static final int typeTagName = 1;

    /**
     * XML Token type, indicate that token is an attribute name.
     */
    public static final int typeAttrName = 2;

    /**
     * XML Token type, indicate that token is an attribute value.
     */
    public static final int typeAttrValue = 3;

    /**
     * XML Token type, indicate that token is a value limited by tags.
     */
    public static final int typeTagValue = 4;

    /**
     * Token type.
     */
    private int fType = 0;

    /**
     * Token value.
     */
    private String fValue = new String();

    /**
     * Pool manager that cached this value
     */
    private cPoolManager fPoolManager;

    /**
     * Flag used when it is necessary to indicate that value was not set.
     */
    private boolean fIsNull = false;

    /**
     * Creates an empty token.
     */
    cXmlToken() {
        // A token built this way always reports a null value, whatever setValue stores.
        fIsNull = true;
    }

    /**
     * Create a token for the parser
     */
    cXmlToken(cPoolManager poolManager) {
        fPoolManager = poolManager;
    }

    /**
     * Get type of the token. <br>
     * 
     * @return the token type
     */
    int getType() {
        return fType;
    }

    /**
     * Set the token type. Should be set by the parser.
     * 
     * @param type
     *            token type to set
     */
    void setType(int type) {
        fType = type;
    }

    /**
     * Set the token value. Typically should be called by the parser.
     * 
     * @param value
     *            token value to set
     */
    void setValue(String value) {
        // The parser reuses pooled tokens, so the type and value are replaced each time a token is
        // handed out.
        fValue = value;
    }

    /**
     * Get the token value.
     * 
     * @return the token value
     */
    public String getValue() {
        return fIsNull ? null : fValue;
    }

    /**
     * Puts this token to the pool
     */
    public void release() {
        // Tokens without a pool are not recycled, and release leaves them untouched. A pooled
        // token must not be read after release.
        if (fPoolManager != null) {
            fPoolManager.add(this);
        }
    }

}
