package tornenex.util.xml;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * A SAX style converter
 */
public abstract class cConverter {

    /**
     * The cConverterException exception is thrown upon a conversion error
     */
    public static final class cConverterException extends Exception {

        /**
         * The tag path for the error
         */
        private String fTagPath = "";

        /**
         * Construct a cConverterException
         * 
         * @param message
         *            the error message
         */
        public cConverterException( String message ) {

            super( message );
        }

        /**
         * Get the message
         * 
         * @return the message
         */
        public String getMessage( ) {

            // The tag path is added each time the message is read, so parts inserted after
            // construction still show up.
            return super.getMessage( ) + "; the tag path is \"" + fTagPath + "\"";
        }

        /**
         * Insert tag info into the tag path
         * 
         * @param path
         *            the insertion path
         */
        public void insertInTagPath( String path ) {

            // Prepends, with a dot only when both parts are non-empty. Inserting "a" into "b.c"
            // gives "a.b.c", and inserting "" leaves the path unchanged.
            fTagPath = path + (fTagPath.length( ) == 0 || path.length( ) == 0 ? "" : ".") + fTagPath;
        }
    }

    /**
     * An AttributeList that permanently has 0 length
     */
    static final class cEmptyAttributeList implements AttributeList {

        /**
         * @see AttributeList#getLength()
         */
        public int getLength( ) {

            // Used as the attributes of phantom tags, which are opened here rather than by a tag
            // in the document.
            return 0;
        }

        /**
         * @see AttributeList#getName(int)
         */
        public String getName( int i ) {

            return null;
        }

        /**
         * @see AttributeList#getType(int)
         */
        public String getType( int i ) {

            return null;
        }

        /**
         * @see AttributeList#getValue(int)
         */
        public String getValue( int i ) {

            return null;
        }

        /**
         * @see AttributeList#getType(String)
         */
        public String getType( String name ) {

            return null;
        }

        /**
         * @see AttributeList#getValue(String)
         */
        public String getValue( String name ) {

            return null;
        }
    }

    /**
     * A stack of "phantom" indexes, i.e., indexes into the pass's tags
     * array of phantom tags
     */
    static final class cPhantomStack {

        private int[] fStack;
        private int   fSize;

        cPhantomStack( ) {

            // Capacity doubles when full: 5, then 10, then 20. pop on an empty stack throws, so
            // callers check size first.
            fStack = new int[5];
        }

        public int get( int i ) {

            // Indexes from the bottom, so get(0) is the first index pushed.
            return fStack[i];
        }

        public int pop( ) {

            return fStack[--fSize];
        }

        public void push( int i ) {

            if (fSize == fStack.length) {
                int[] temp = new int[fSize + fSize];
                System.arraycopy( fStack, 0, temp, 0, fSize );
                fStack = temp;
            }
            fStack[fSize++] = i;
        }

        public int size( ) {

            return fSize;
        }
    }

    /**
     * An AttributeList that has 0 length
     */
    private cEmptyAttributeList kEmptyAttributeList = new cEmptyAttributeList( );

    /**
     * The current index into the pass's tags array
     */
    protected int fState;

    /**
     * The value under construction
     */
    private StringBuffer fValue;

    /**
     * The current nesting level
     */
    private int fLevel;

    /**
     * The most recent fState value
     */
    private int fPrevState;

    /**
     * The current xml space setting
     */
    private boolean fPreserve;

    /**
     * The nesting level for the tag that tells us to include tags below,
     * otherwise -1
     */
    private int fIncludeTagsBelowLevel;

    /**
     * A flag that tells us to ignore the root tag if it is a phantom, flag set
     * false
     */
    private boolean fRootTagIsPhantom;

    /**
     * Construct a cConverter
     */
    public cConverter( ) {

        super( );
        fState = 0;
        fValue = new StringBuffer( );
        fLevel = 0;
        fPrevState = -1;
        fIncludeTagsBelowLevel = -1;
        fRootTagIsPhantom = false;
    }

    /**
     * Collect value characters
     * 
     * @param buffer
     *            the input character array
     * @param first
     *            the offset into the character array for the start of the
     *            characters
     * @param count
     *            the number of characters to read
     * @param preserve
     *            xml space preserve flag
     */
    public void characters( char[] buffer, int first, int count, boolean preserve ) {

        // Only the flag from the latest call is kept, and getValue applies it to all collected
        // text.
        fPreserve = preserve;
        // Inside an included subtree the parser has already unescaped the text, so it is escaped
        // again to keep fValue valid markup. Tab, newline and carriage return stay literal, and
        // other control characters become hex references, so 0x01 gives "&#x1;".
        if (0 <= fIncludeTagsBelowLevel) {
            int out = first + count;
            for (int i = first; i < out; i++) {
                switch (buffer[i]) {
                    case '&':
                        fValue.append( "&amp;" );
                        break;
                    case '<':
                        fValue.append( "&lt;" );
                        break;
                    case '>':
                        fValue.append( "&gt;" );
                        break;
                    case '"':
                        fValue.append( "&quot;" );
                        break;
                    case '\'':
                        fValue.append( "&apos;" );
                        break;
                    default:
                        if (buffer[i] < 0x20) {
                            switch (buffer[i]) {
                                case '\n':
                                case '\r':
                                case '\t':
                                    fValue.append( buffer[i] );
                                    break;
                                default:
                                    fValue.append( "&#x" );
                                    fValue.append( Integer.toHexString( buffer[i] ) );
                                    fValue.append( ';' );
                                    break;
                            }
                        } else {
                            fValue.append( buffer[i] );
                        }
                }
            }
        } else {
            // Outside included subtrees the text is kept as delivered.
            fValue.append( buffer, first, count );
        }
    }

    /**
     * Callback called at an end of an element tag, to be implemented by
     * subclasses after all values have been collected
     * 
     * @exception SAXException
     *                an exception thrown
     */
    protected abstract void endElement( ) throws SAXException;

    /**
     * @a endElement is called at the end of a new element within the dtd
     * @param name
     *            the end element tag name
     * @return whether there is any more elements to process
     * @exception SAXException
     *                an exception thrown
     */
    public boolean endElement( String name ) throws SAXException {

        boolean more;
        // setIncludeTags records the level before its own element is counted, so this is the end
        // tag of that element itself. Include mode ends here, and the tag goes through normal
        // state handling.
        if (fLevel == fIncludeTagsBelowLevel + 1) {
            fIncludeTagsBelowLevel = -1;
        }
        // End tags nested in the included subtree are only copied into the value.
        if (0 <= fIncludeTagsBelowLevel) {
            fValue.append( "</" );
            fValue.append( name );
            fValue.append( '>' );
            fLevel--;
        } else {
            int state = fState;
            String[] tags = getTags( );
            boolean[] optional = getOptional( );
            // State 0 means this converter has opened nothing yet, so there is nothing to check.
            if (0 != state) {
                // Walk forward to the end marker (a null entry) of the current element. Tags
                // passed on the way must be optional or lie below the most recent index; otherwise
                // a mandatory one is missing.
                for(;;) {
                    if (state >= tags.length) {
                        throw new SAXException( "End of element \"" + name + "\" is not defined in tags array" );
                    }
                    if (null == tags[state]) {
                        break;
                    }
                    if (optional[state] || fPrevState > state) {
                        state = skipTag( state, tags );
                        if (state != -1) {
                            continue;
                        }
                        throw new SAXException( "End of element \"" + name + "\" is not defined in tags array" );
                    }
                    throw new SAXException( "Missing mandatory element \"" + tags[state] + "\"" );
                }
            }
            boolean[] phantom = getPhantom( );
            boolean terminated = false;
            // Closes phantom end markers before and after exactly one real end marker. It stops at
            // a start tag, a second real end, the end of the array, or level 0.
            while (0 < fLevel) {
                if (state >= tags.length) {
                    break;
                }
                if (tags[state] != null) {
                    break;
                }
                // The last entry is the root's end marker. For a converter started from a phantom,
                // it closes like a phantom.
                if (phantom != null && phantom[state] || fRootTagIsPhantom && state == tags.length - 1) {
                    state = endElementCall( state );
                    continue;
                }
                if (terminated) {
                    break;
                }
                state = endElementCall( state );
                terminated = true;
            }
        }
        // false means this converter's root is closed, and the parser pops it.
        more = 0 < fLevel;
        return more;
    }

    /**
     * Call the endElement implementation
     * 
     * @param state
     *            the state index for the end tag
     * @return the new tag index
     * @exception SAXException
     *                an exception thrown
     */
    private final int endElementCall( int state ) throws SAXException {

        // The callback may change fState, and the scan continues after the value it leaves, not
        // after state.
        fState = state;
        // Indexes below the one last opened or closed are later treated as skippable, like
        // optional tags.
        fPrevState = fState;
        fLevel--;
        endElement( );
        fState++;
        return fState;
    }

    /**
     * A callback to get the cConverter's list of optional-tag indicators
     * 
     * @return the cConverter's list of optional-tag indicators
     */
    protected abstract boolean[] getOptional( );

    /**
     * A callback to get the cConverter's list of phantom-tag indicators
     * 
     * @return the cConverter's list of phantom-tag indicators
     */
    protected abstract boolean[] getPhantom( );

    /**
     * Get a path of the ancestor tags to the current tag, beyond any phantom
     * ancestors
     * 
     * @return the tag path to the current tag
     */
    public final String getTagPath( ) {

        StringBuffer path = new StringBuffer( );
        String[] tags = getTags( );
        if (fState < tags.length) {
            int phantoms = 0;
            // Walking back from fState, a null marks a closed element and a name marks a start. A
            // name reached with the count at zero or below is an open ancestor. With tags
            // {"r","a","b",null,"c"} and fState 4, the path is "a.c". Index 0 is never included.
            for (int i = fState; 0 < i; i--) {
                String tag = tags[i];
                if (tag == null) {
                    phantoms++;
                } else {
                    phantoms--;
                }
                if (phantoms <= 0) {
                    tag += (path.length( ) == 0 ? "" : ".");
                    path.insert( 0, tag );
                    phantoms = 1;
                }
            }
        }
        return path.toString( );
    }

    /**
     * A callback to get the cConverter's list of tags
     * 
     * @return the cConverter's list of tags
     */
    protected abstract String[] getTags( );

    /**
     * Get the character value of an element
     * 
     * @return the element's value
     */
    protected final String getValue( ) {

        String value = fValue.toString( );
        // Whitespace is trimmed unless xml:space="preserve" was in effect for the latest
        // characters call.
        if (false == fPreserve) {
            value = value.trim( );
        }
        return value;
    }

    /**
     * Rethrow a SAXException with tag path information
     * 
     * @param e
     *            an exception thrown
     * @param path
     *            the additional tag path
     * @exception SAXException
     *                an exception thrown
     */
    public static final void rethrowSAXException( SAXException e, String path ) throws SAXException {

        // A wrapped cConverterException keeps its path and gets another part prepended on each
        // rethrow. Any other exception is converted once, keeping only its message.
        Exception exception = e.getException( );
        if (false == exception instanceof cConverterException) {
            exception = new cConverterException( e.getMessage( ) );
            e = new SAXException( exception );
        }
        if (path != null) {
            ((cConverterException) exception).insertInTagPath( path );
        }
        throw e;
    }

    /**
     * Set the include-tags flag for the tags below the current level
     */
    public final void setIncludeTags( ) {

        // During a startElement callback fLevel is not yet incremented for the element being
        // opened. So that element's own end tag ends the mode, and everything nested in it is
        // collected as markup text.
        fIncludeTagsBelowLevel = fLevel;
    }

    /**
     * A flag that tells us to ignore the root tag if it is a phantom
     */
    private final void setRootTagIsPhantom( ) {

        // Lets this converter's root end marker close like a phantom, and lets an element at level
        // 1 be closed without its end tag.
        fRootTagIsPhantom = true;
    }

    /**
     * Skip an optional tag
     * 
     * @param state
     *            the state index for the optional tag
     * @param tags
     *            the pass's tags array
     * @return the new tag index
     * @exception SAXException
     *                an exception thrown
     */
    private final int skipTag( int state, String[] tags ) throws SAXException {

        // Tags form a flattened tree: a name opens an element and a null closes the most recent
        // one. Starting at a start tag, this returns the index just past its matching null, or -1
        // if the array runs out. With {"a","b",null,null}, skipTag(1) returns 3.
        ++state;
        int levels = 1;
        while (0 < levels) {
            if (state >= tags.length) {
                break;
            }
            if (null == tags[state]) {
                --levels;
            } else {
                ++levels;
            }
            ++state;
        }
        if (levels > 0) {
            state = -1;
        }
        return state;
    }

    /**
     * The startElement implementation
     * 
     * @param attributes
     *            an AttributeList
     * @return a cConverter or null
     * @exception SAXException
     *                an exception thrown
     */
    protected abstract cConverter startElement( AttributeList attributes ) throws SAXException;

    /**
     * @a startElement is called at the start of a new element within the dtd
     * @param name
     *            the start element tag name
     * @param attributes
     *            the element's attributes
     * @return a cConverter or null
     * @exception SAXException
     *                an exception thrown
     */
    public cConverter startElement( String name, AttributeList attributes ) throws SAXException {

        cConverter child;
        // Inside an included subtree, start tags are rebuilt as text and this converter keeps
        // handling them.
        if (0 <= fIncludeTagsBelowLevel) {

            fValue.append( '<' );
            fValue.append( name );
            int count = attributes.getLength( );
            for (int i = 0; i < count; i++) {
                fValue.append( ' ' );
                fValue.append( attributes.getName( i ) );
                fValue.append( "=\"" );
                String value = attributes.getValue( i );
                characters( value.toCharArray( ), 0, value.length( ), fPreserve );
                fValue.append( '"' );
            }
            fValue.append( '>' );
            fLevel++;
            // Returning this tells the parser the element is handled.
            child = this;

        } else {

            int state = fState;
            String[] tags = getTags( );
            boolean[] optional = getOptional( );
            boolean[] phantom = getPhantom( );
            cPhantomStack phantoms = null;
            // At state 0 the first element is taken whatever its name, since it is this
            // converter's root.
            if (0 != state) {
                for(;;) {
                    if (state >= tags.length) {
                        throw new SAXException( "Start of new element \"" + name + "\" when no new elements expected" );
                    }
                    String tag = tags[state];
                    boolean isPhantom = (phantom == null ? false : phantom[state]);
                    if (null == tag) {
                        // An end marker where a start was expected can close the current element
                        // implicitly only for a phantom, or for the root of a converter started
                        // from a phantom.
                        if (isPhantom || fRootTagIsPhantom && fLevel == 1) {
                            if (phantoms != null && 0 < phantoms.size( )) {
                                phantoms.pop( );
                            }
                            state = endElementCall( state );
                            // Level 0 means this converter's root closed. Returning null makes the
                            // parser pop it and hand the same element to the parent.
                            if (fLevel != 0) {
                                continue;
                            }
                            return null;
                        } else if (state == tags.length - 1) {
                            throw new SAXException( "Start of new element with unknown name \"" + name + "\"" );
                        }
                        throw new SAXException( "Start of new element \"" + name + "\" when end of element expected" );
                    }
                    // Phantom starts have no tag in the document. They are remembered here and
                    // opened only once a real tag matches inside them.
                    if (isPhantom) {
                        if (phantoms == null) {
                            phantoms = new cPhantomStack( );
                        }
                        phantoms.push( state );
                        state++;
                    } else if (tag.equals( name )) {
                        break;
                    } else if (optional[state] || state < fPrevState) {
                        state = skipTag( state, tags );
                        if (state != -1) {
                            continue;
                        }
                        throw new SAXException( "Start of new element \"" + name + "\" when no new elements expected" );
                    } else {
                        // A mandatory tag did not match, so the innermost pending optional phantom
                        // is skipped whole instead. Phantoms popped here will not be opened.
                        int phantomState = -1;
                        boolean isOptional = false;
                        int count = (phantoms == null ? 0 : phantoms.size( ));
                        for (int i = 0; i < count; i++) {
                            phantomState = phantoms.pop( );
                            if (optional[phantomState]) {
                                isOptional = true;
                                break;
                            }
                        }
                        if (isOptional) {
                            state = skipTag( phantomState, tags );
                            if (state != -1) {
                                continue;
                            }
                            throw new SAXException( "Start of new element \"" + name
                                                    + "\" when no new elements expected" );
                        }
                        throw new SAXException( "Missing mandatory element \"" + tags[state] + "\"" );
                    }
                }
            }
            // Opens the pending phantoms outermost first, with no attributes.
            if (phantoms != null) {
                int phantomCount = phantoms.size( );
                for (int i = 0; i < phantomCount; i++) {
                    int phantomState = phantoms.get( i );
                    cConverter converter = startElementCall( phantomState, kEmptyAttributeList );
                    if (converter != this) {
                        // If a phantom's callback hands over to another converter, this converter
                        // resumes at that phantom's end marker, one before skipTag's result. The
                        // new converter takes the phantom as its root, and the parser re-delivers
                        // the element to it.
                        fState = skipTag( phantomState, tags ) - 1;
                        converter.setRootTagIsPhantom( );
                        converter.startElementCall( 0, kEmptyAttributeList );
                        return converter;
                    }
                }
            }
            child = startElementCall( state, attributes );
        }
        return child;
    }

    /**
     * Call the startElement implementation
     * 
     * @param state
     *            the state index for the start tag
     * @param attributes
     *            the tag's attributes
     * @return a cConverter or null
     * @exception SAXException
     *                an exception thrown
     */
    private final cConverter startElementCall( int state, AttributeList attributes ) throws SAXException {

        // The callback sees fState at the tag being opened. The increment applies to whatever
        // value the callback leaves.
        fState = state;
        fPrevState = fState;
        // Each element's value starts empty.
        fValue.setLength( 0 );
        // this means handled, another converter is pushed by the parser, and null pops this one.
        cConverter child = startElement( attributes );
        fState++;
        fLevel++;
        return child;
    }
}
