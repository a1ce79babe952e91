/*
 * Reads XML from a UTF-8 byte stream and hands it out one token per nextToken call, decoding the
 * bytes and feeding each character to a state machine. The state survives between calls in fState,
 * while fValue is a scratch buffer that getToken copies into a token's string before the buffer is
 * reused. Tag names come back as type 1, attribute names as 2, attribute values as 3 and element
 * text as 4, the last two after parse decodes their entities. Processing instructions, comments
 * and text beside child elements are consumed without a token, and running out of input throws
 * from fetchMoreData.
 */
package tornenex.util.xml.ser;

import java.io.InputStream;

/**
 * Each parser owns its stream, byte buffer, character buffer and token pool, and only the two
 * static constant tokens are shared between instances. nextToken changes several fields with no
 * locking, so one instance must not be driven from two threads at once.
 */
final class cXmlParser
{

    //-------------------------------------------------------------------------
    // Static declarations
    //
    private static final cXmlToken kNullToken = new cXmlToken();
    /**
     * Returned instead of a text token for a self-closing tag such as <a/>, just before that tag's
     * kNullToken. It is built with a null argument where pooled tokens are given fTokenPool. Its
     * type is 4 like element text.
     */
    private static final cXmlToken kEmptyToken = new cXmlToken(null);

    static {
        // Set once at class load; any change a caller made to these instances would be seen by
        // every parser.
        kNullToken.setType(1);
        kEmptyToken.setType(4);
    }
    /**
     * States of the machine in nextToken; only their distinctness matters. Before the root
     * element, every character up to the first '<' is skipped.
     */
    private static final int B_DOC = 0;
    /**
     * Just after '<' at document level: the next character selects a processing instruction, a
     * comment or a tag.
     */
    private static final int TAG_OR_PROC = 1;
    /**
     * Inside a processing instruction, skipped up to its first '>'.
     */
    private static final int B_PROC = 2;
    /**
     * After "<!": only '-' is accepted, and any other character throws.
     */
    private static final int DOCTYPE_OR_COMMENT = 3;
    /**
     * Collecting a tag name until whitespace, '>' or '/'.
     */
    private static final int TAG_NAME = 4;
    /**
     * Inside a start tag after its name or after a value: whitespace is skipped, '>' opens the
     * content and anything else starts an attribute name.
     */
    private static final int END_TAG_NAME = 5;
    /**
     * Collecting an attribute name up to '='.
     */
    private static final int ATTR_NAME = 6;
    /**
     * Collecting element text up to '<'.
     */
    private static final int TAG_VAL = 7;
    /**
     * Just after '=': the one character read here decides which quote closes the value.
     */
    private static final int END_ATTR_NAME = 8;
    /**
     * Collecting a value that ends at the next '\''.
     */
    private static final int ATTR_VALUE_QUOTE = 9;
    /**
     * Collecting a value that ends at the next '"'.
     */
    private static final int ATTR_VALUE_DQUOTE = 10;
    /**
     * After '<' inside text: the next character selects a comment, a closing tag or a child
     * element.
     */
    private static final int END_TAG_VAL = 12;
    /**
     * Skipping a closing tag's name up to '>'.
     */
    private static final int END_TAG = 13;
    /**
     * After a child element closed: characters are skipped up to the next '<'.
     */
    private static final int AFTER_CHILD = 15;
    /**
     * After '<' that follows a child: '/' closes the parent and anything else starts a sibling's
     * name.
     */
    private static final int TAG = 16;
    /**
     * After '/' in a tag name: the next character is pushed back and kEmptyToken returned.
     */
    private static final int EMPTY_TAG = 17;

    //-------------------------------------------------------------------------
    // Real data
    //
    private InputStream fIs;
    /**
     * Holds the state between nextToken calls. The method works on a local copy and writes it back
     * only just before each return.
     */
    private int fState = B_DOC;
    /**
     * Scratch space for the token being built. It grows by doubling and never shrinks, so it ends
     * up as long as the longest token seen.
     */
    private char[] fValue = new char[128];
    /**
     * Handed to every token that getToken creates. getToken also asks it first for a token to
     * reuse.
     */
    final private cPoolManager fTokenPool;
    /**
     * Raw bytes read from fIs, up to 16384 at a time; characters are decoded straight out of this
     * array.
     */
    private byte[] fInputBuffer = new byte[16 * 1024];
    /**
     * Next byte to decode. When it equals fInputBufferMaxIndex, every buffered byte has been used
     * and a refill is due.
     */
    private int fInputBufferCurrentIndex = 0;
    /**
     * Number of valid bytes from the last read. Both indices start at 0, so the very first decode
     * triggers a read.
     */
    private int fInputBufferMaxIndex = 0;

    //-------------------------------------------------------------------------
    // Constructors
    //
    {
        // Runs before the constructor body, so the pool exists before any token can be made.
        fTokenPool = new cPoolManager();
    }

    /**
     * Only stores the stream; nothing is read until the first nextToken call, whose equal indices
     * force fetchMoreData.
     */
    public cXmlParser(InputStream iObj)
    {
        // With a null stream the first fetchMoreData call fails on fIs.read.
        fIs = iObj;
    }

    //-------------------------------------------------------------------------
    // Instance Methods
    //
    public cXmlToken nextToken() throws java.io.IOException
    {
        // Reads characters until one token is complete, then returns it. The index i restarts at 0
        // on every call, so all characters of a token must be read within the call that returns
        // it. This holds because the states that store a name's first character (TAG_OR_PROC, TAG,
        // END_TAG_VAL, END_TAG_NAME) pass to the name's state without returning. There is no
        // end-of-document result: once the root is closed, a further call skips to the end of the
        // stream and fetchMoreData throws.
        int state = fState;
        int i = 0;
        // value and fValue are always the same array. Each growth step below assigns both, so the
        // copy from fValue reads the old contents just before fValue is replaced.
        char[] value = fValue;
        cXmlToken nextToken;

        // Example: <a x="1">t</a> yields "a" (1), "x" (2), "1" (3), "t" (4) and then kNullToken,
        // one per call.
        while (true) {
            char ch;

            // The buffer is refilled only after every buffered byte is used, and a refill resets
            // the index to 0.
            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                fetchMoreData();
            }

            // decode one UTF-8 character (one to three bytes)
            {
                // The byte is sign-extended, so a lead byte such as 0xC3 becomes a negative int;
                // the masks below keep only the bits that matter. Example: é is 0xC3 0xA9, giving
                // (0x03 << 6) | 0x29 = 0xE9.
                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                // Top bit clear: a one-byte ASCII character.
                if ((byteValue & 0x80) == 0) {
                    ch = (char) byteValue;
                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                        fetchMoreData();
                    }
                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                        fetchMoreData();
                    }
                    // Kept in a local because the refill just below may overwrite the buffer
                    // before the third byte is read.
                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                        fetchMoreData();
                    }
                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                } else {
                    // Bytes of the form 10xxxxxx and four-byte lead bytes end up here, so
                    // characters above U+FFFF cannot be read.
                    throw new cXmlException("Invalid byte in data stream");
                }
            }

            // Each decoded character is handled by the current state. A state that does not return
            // falls through to the next loop pass and reads the next character.
            switch (state) {
                case B_DOC:
                    // Text and whitespace before the first '<' are dropped, and i stays at 0.
                    if (ch == '<') {
                        state = TAG_OR_PROC;
                    }
                    i = 0;
                    break;
                case TAG_OR_PROC:
                    // This growth check comes before every store. At i = 128 a 256-char array
                    // replaces the old one, with the first 128 characters copied over.
                    if (i >= value.length) {
                        value = new char[2 * i];
                        System.arraycopy(fValue, 0, value, 0, i);
                        fValue = value;
                    }
                    value[i++] = ch;

                    // The character is already stored. For a tag it is the name's first character,
                    // so TAG_NAME appends the rest. For '?' and '!' it is never used in a token.
                    switch (ch) {
                        case '?':
                            state = B_PROC;
                            break;
                        case '!':
                            state = DOCTYPE_OR_COMMENT;
                            break;
                        default:
                            state = TAG_NAME;
                    }
                    break;
                case B_PROC:
                    // A processing instruction ends at its first '>'; the '?' before it is not
                    // checked.
                    if (ch == '>') {
                        state = B_DOC;
                    }
                    i = 0;
                    break;
                case DOCTYPE_OR_COMMENT:
                    switch (ch) {
                        // Only "<!-" is accepted here. Any other character after "<!", the '[' of
                        // a CDATA section included, throws below.
                        case '-':

                            // skip the rest of the comment up to its closing "-->"
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;

                            // This read takes the second '-' of "<!--" without checking it.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            // This read takes the first character of the comment body.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            // Skip forward to the next '-'.
                            while (ch != '-') {
                                if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                    fetchMoreData();
                                }

                                {
                                    int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                    if ((byteValue & 0x80) == 0) {
                                        ch = (char) byteValue;
                                    } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else {
                                        throw new cXmlException("Invalid byte in data stream");
                                    }
                                }
                            }

                            // This reads the character after that '-'. If it is '-' as well the
                            // next loop does nothing; otherwise the loop skips on to the following
                            // '-'.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            while (ch != '-') {
                                if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                    fetchMoreData();
                                }

                                {
                                    int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                    if ((byteValue & 0x80) == 0) {
                                        ch = (char) byteValue;
                                    } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else {
                                        throw new cXmlException("Invalid byte in data stream");
                                    }
                                }
                            }

                            // Consumes one more character, normally the closing '>', before going
                            // back to B_DOC.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            // A comment produces no token; the loop goes on within the same call.
                            i = 0;
                            state = B_DOC;
                            break; //found comment
                        default:
                            throw new cXmlException("DOCTYPE is not supported");
                    }
                    break;
                case TAG_NAME:
                    switch (ch) {
                        // '>' ends a tag that has no attributes. The next call starts at i = 0 in
                        // TAG_VAL and collects its text.
                        case '>':
                            state = TAG_VAL;
                            nextToken = getToken(1, value, i);
                            fState = state;
                            return nextToken;
                        // Every listed code point ends the name the same way. END_TAG_NAME repeats
                        // the same list, so a change must be made in both places.
                        case 0x09: // CHARACTER TABULATION
                        case 0x0a: // LINE FEED
                        case 0x0b: // LINE TABULATION
                        case 0x0c: // FORM FEED
                        case 0x0d: // CARRIAGE RETURN
                        case 0x20: // SPACE
                        case 0x2000:
                        case 0x2001:
                        case 0x2002:
                        case 0x2003:
                        case 0x2004:
                        case 0x2005:
                        case 0x2006:
                        case 0x2007:
                        case 0x2008:
                        case 0x2009:
                        case 0x200a:
                        case 0x200b:
                        case 0x2028: // LINE SEPARATOR
                        case 0x2029: // PARAGRAPH SEPARATOR
                        case 0x3000:
                        case 0x1c:
                        case 0x1d:
                        case 0x1e:
                        case 0x1f:
                            // Name followed by whitespace: attributes or '>' may come next.
                            state = END_TAG_NAME;
                            nextToken = getToken(1, value, i);
                            fState = state;
                            return nextToken;
                        case '/':
                            // '/' ends the name at once, as in <a/>. EMPTY_TAG then handles
                            // exactly one more character.
                            state = EMPTY_TAG;
                            nextToken = getToken(1, value, i);
                            fState = state;
                            return nextToken;
                        default:
                            // Any other character is part of the name, including '=' or a quote.
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            break;
                    }
                    break;
                case END_TAG_NAME:
                    switch (ch) {
                        case 0x09: // CHARACTER TABULATION
                        case 0x0a: // LINE FEED
                        case 0x0b: // LINE TABULATION
                        case 0x0c: // FORM FEED
                        case 0x0d: // CARRIAGE RETURN
                        case 0x20: // SPACE
                        case 0x2000:
                        case 0x2001:
                        case 0x2002:
                        case 0x2003:
                        case 0x2004:
                        case 0x2005:
                        case 0x2006:
                        case 0x2007:
                        case 0x2008:
                        case 0x2009:
                        case 0x200a:
                        case 0x200b:
                        case 0x2028: // LINE SEPARATOR
                        case 0x2029: // PARAGRAPH SEPARATOR
                        case 0x3000:
                        case 0x1c:
                        case 0x1d:
                        case 0x1e:
                        case 0x1f:
                            // Whitespace between attributes is skipped, and i is reset so the next
                            // name starts at index 0.
                            i = 0;
                            break;
                        case '>':
                            // '>' ends the start tag. The stored '>' is overwritten, since i is
                            // reset and the text collected in TAG_VAL starts at index 0.
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            i = 0;
                            state = TAG_VAL;
                            break;
                        default:
                            // Any other character, '/' included, is the first character of an
                            // attribute name. It is stored before the switch so that ATTR_NAME
                            // appends to it.
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            state = ATTR_NAME;
                            break;
                    }
                    break;
                case ATTR_NAME:
                    switch (ch) {
                        // '=' itself is not stored, so the name is every character read since the
                        // name began, up to but not including '='.
                        case '=':
                            state = END_ATTR_NAME;
                            nextToken = getToken(2, value, i);
                            fState = state;
                            return nextToken;
                        default:
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            break;
                    }
                    break;
                case END_ATTR_NAME:
                    // The one character after '=' decides how the value ends: '"' makes it end at
                    // the next '"', and any other character makes it end at the next '\''. The
                    // opening character is never stored, because i is reset.
                    if (ch == '"') {
                        state = ATTR_VALUE_DQUOTE;
                    } else {
                        state = ATTR_VALUE_QUOTE;
                    }
                    i = 0;
                    break;
                case ATTR_VALUE_QUOTE:
                    switch (ch) {
                        // At the closing quote, entities are decoded in place and parse's shorter
                        // length is used for the token. Back in END_TAG_NAME, more attributes or
                        // '>' may follow.
                        case '\'':
                            state = END_TAG_NAME;
                            nextToken = getToken(3, value, parse(value, i));
                            fState = state;
                            return nextToken;
                        default:
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            break;
                    }
                    break;
                case ATTR_VALUE_DQUOTE:
                    switch (ch) {
                        case '"':
                            state = END_TAG_NAME;
                            // Same as the single-quote case: for "a&amp;b" the token value is a&b.
                            nextToken = getToken(3, value, parse(value, i));
                            fState = state;
                            return nextToken;
                        default:
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            break;
                    }
                    break;
                case TAG_VAL:
                    switch (ch) {
                        // '<' does not end the text yet. END_TAG_VAL decides from the next
                        // character whether the text is returned, extended after a comment, or
                        // dropped.
                        case '<':
                            state = END_TAG_VAL;
                            break;
                        default:
                            // Text is stored raw, entities included; parse decodes them only when
                            // the text is returned.
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            break;
                    }
                    break;
                case AFTER_CHILD:
                    // Everything between a child's closing tag and the next '<' is dropped, text
                    // included.
                    if (ch == '<') {
                        state = TAG;
                    }
                    i = 0;
                    break;
                case TAG:

                    // Any character other than '/' starts a sibling's name and is stored as its
                    // first character. For '/' the stored character is not used, because END_TAG
                    // resets i for each character.
                    switch (ch) {
                        default:
                            i = 0;
                            state = TAG_NAME;
                            break;
                        case '/':
                            state = END_TAG;
                            break;
                    }
                    if (i >= value.length) {
                        value = new char[2 * i];
                        System.arraycopy(fValue, 0, value, 0, i);
                        fValue = value;
                    }
                    value[i++] = ch;
                    break;
                case EMPTY_TAG:
                    // Reached in the call after the tag name was returned, so the character
                    // handled here is the one that follows '/'. Storing it has no effect on any
                    // token, because kEmptyToken is returned.
                    if (i >= value.length) {
                        value = new char[2 * i];
                        System.arraycopy(fValue, 0, value, 0, i);
                        fValue = value;
                    }
                    value[i++] = ch;
                    // The one-byte '>' is left unread, so END_TAG reads it again and returns
                    // kNullToken.
                    fInputBufferCurrentIndex--;
                    // fState is set directly because the method returns at once. For <a/> the
                    // sequence is the name "a", then kEmptyToken, then kNullToken on the next
                    // call.
                    fState = END_TAG;
                    return kEmptyToken;
                case END_TAG_VAL:
                    switch (ch) {
                        // '<!' inside text starts a comment. The text collected so far stays in
                        // value and i is kept, so "a<!--x-->b" later yields the text "ab".
                        case '!':
                            // skip the comment up to its closing "-->"
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                // These reads take the two '-' of "<!--" and then the first
                                // character of the body, none of them checked.
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            // Skip forward to the next '-'.
                            while (ch != '-') {
                                if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                    fetchMoreData();
                                }

                                {
                                    int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                    if ((byteValue & 0x80) == 0) {
                                        ch = (char) byteValue;
                                    } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else {
                                        throw new cXmlException("Invalid byte in data stream");
                                    }
                                }
                            }

                            // Character after that '-'. If it is not '-', the next loop skips on
                            // to the following '-'.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            while (ch != '-') {
                                if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                    fetchMoreData();
                                }

                                {
                                    int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                    if ((byteValue & 0x80) == 0) {
                                        ch = (char) byteValue;
                                    } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                        if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                            fetchMoreData();
                                        }
                                        ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                    } else {
                                        throw new cXmlException("Invalid byte in data stream");
                                    }
                                }
                            }

                            // One more character, normally the closing '>', is consumed.
                            if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                fetchMoreData();
                            }

                            {
                                int byteValue = fInputBuffer[fInputBufferCurrentIndex++];
                                if ((byteValue & 0x80) == 0) {
                                    ch = (char) byteValue;
                                } else if (((byteValue ^ 0x20) & 0xe0) == 0xe0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x1f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else if (((byteValue ^ 0x10) & 0xf0) == 0xf0) {
                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    byte secondaryByte = fInputBuffer[fInputBufferCurrentIndex++];

                                    if (fInputBufferCurrentIndex == fInputBufferMaxIndex) {
                                        fetchMoreData();
                                    }
                                    ch = (char) ((byteValue & 0x0f) << 12 | (secondaryByte & 0x3f) << 6 | (fInputBuffer[fInputBufferCurrentIndex++] & 0x3f));
                                } else {
                                    throw new cXmlException("Invalid byte in data stream");
                                }
                            }

                            // The text after the comment is appended to what came before it.
                            state = TAG_VAL;
                            break; //found comment
                        case '/':
                            state = END_TAG;
                            // Text is returned only when the closing tag follows it with no child
                            // element in between. parse shrinks the text in place after decoding
                            // entities: "a&lt;b" becomes "a<b", of length 3.
                            nextToken = getToken(4, value, parse(value, i));
                            // An element with no text, <a></a>, gets an empty-string token here,
                            // since parse(value, 0) returns 0. The next call reads through END_TAG
                            // and returns kNullToken.
                            fState = state;
                            return nextToken;
                        default:
                            //its a new child
                            i = 0;
                            // The text read before a child element is dropped by resetting i. The
                            // growth check cannot trigger at i = 0, because the array never has
                            // length 0.
                            if (i >= value.length) {
                                value = new char[2 * i];
                                System.arraycopy(fValue, 0, value, 0, i);
                                fValue = value;
                            }
                            value[i++] = ch;
                            state = TAG_NAME;
                            break;
                    }
                    break;
                case END_TAG:
                    // The closing tag's name is not compared with the open tag; any characters up
                    // to '>' are skipped.
                    if (ch == '>') {
                        fState = AFTER_CHILD;

                        return kNullToken;
                    }
                    i = 0;
                    break;
                default:
                    // fState only ever holds one of the constants handled above, so this branch is
                    // not reached.
                    throw new RuntimeException("should not happen");
            }
        }
    }

    //-------------------------------------------------------------------------
    public void close() throws java.io.IOException
    {
        // Closes the stream given to the constructor. nextToken never closes it, not even when
        // fetchMoreData throws at the end of input.
        fIs.close();
    }

    //-------------------------------------------------------------------------
    private void fetchMoreData() throws java.io.IOException
    {
        // Refills the whole buffer from index 0. Callers invoke this only once every buffered byte
        // has been used, so no unread byte is overwritten.
        fInputBufferCurrentIndex = 0;
        // InputStream.read returns -1 at end of stream, so the check below sees 0 >= -1 and
        // throws. A short read only lowers fInputBufferMaxIndex.
        fInputBufferMaxIndex = fIs.read(fInputBuffer, 0, fInputBuffer.length);
        if (fInputBufferCurrentIndex >= fInputBufferMaxIndex) {
            throw new cXmlException("Unexpected end of stream");
        }
    }

    //-------------------------------------------------------------------------
    private cXmlToken getToken(int iType, char[] iValue, int iLength)
    {
        // Takes a token from the pool when one is available; otherwise a new token tied to the
        // pool is created.
        cXmlToken token = (cXmlToken) fTokenPool.get();

        if (token == null) {
            token = new cXmlToken(fTokenPool);
        }

        token.setType(iType);
        // The String copies the characters. This is needed because value is overwritten by the
        // next nextToken call.
        token.setValue(new String(iValue, 0, iLength));
        return token;
    }

    /**
     * Decodes entities within the first iLength characters of iString, in place, and returns the
     * new length. Characters from the returned length up to iLength are left as they were.
     */
    private int parse(char[] iString, int iLength) throws cXmlException
    {
        int i, j, k, m, n, t;
        int amp;
        String ent; // entity

        // Entities are decoded in place, with t as the write index and i as the read index. Every
        // entity takes at least three characters ("&x;") and writes one, so t never passes i and
        // no unread character is overwritten. Example: "a&amp;b" (7) becomes "a&b", and 3 is
        // returned.
        for (i = t = 0; i < iLength;) {
            amp = -1; // initially

            // Each pass searches from i for the next '&'; setting j to iLength ends the search at
            // the first one found.
            for (j = i; j < iLength; j++) {
                // walk characters, find first '&'

                if (iString[j] == '&') {
                    amp = j; // assign '&' position.

                    j = iLength; // exit for.
                }
            }

            switch (amp) {
                case -1: //no entity found
                    // With no '&' anywhere, the array is untouched and iLength is returned as is.
                    if (i == 0) { // no entity found at all, so

                        // no change has happened
                        return (iLength);
                    }

                    // The tail after the last entity is shifted down so it starts at t.
                    for (j = i; j < iLength; j++) {
                        iString[t++] = iString[j]; // copy iString to truncated string
                    }
                    return t; // finished - OK

                default:
                    // Found; we copy characters into truncated string from current i
                    // up to the '&'.
                    for (j = i; j < amp; j++) {
                        iString[t++] = iString[j]; // copy all chars prior to `&'
                    }

                    n = amp + 1; // amp pos. plus one

                    // The first ';' after '&' ends the entity, however far away it is. In "a & b;"
                    // the entity text is " b", which throws as unknown.
                    for (k = amp + 1, m = -1; k < iLength; k++) {
                        // walk down rest ...
                        if (iString[k] == ';') {
                            m = k; // found semicolon
                            k = iLength; // exit for loop
                        }
                    }

                    if (m == -1) { // no match found

                        throw new cXmlException("Invalid Data.  Expected ';' after '&'.");
                    }

                    // ent holds the text between '&' and ';', so its length is m - n.
                    ent = new String(iString, n, m - n); // entity text between `&' and `;'

                    // process entities
                    if (iString[n] == '#') { // that is, `n' is a pound symbol.
                        // Only a lowercase 'x' selects hex. The number is cast to char, which
                        // keeps its low 16 bits. Digits that cannot be parsed, or none at all as
                        // in "&#;", make Integer.parseInt throw NumberFormatException rather than
                        // cXmlException. Example: "&#x41;" and "&#65;" both write char 65.
                        if (iString[n + 1] == 'x') // entity is expressed in hex.
                        {
                            // start at char#2 and end at `m'
                            iString[t++] = (char) Integer.parseInt(ent.substring(2, m - n), 16);
                        } else {
                            // start at char#1 and end at `m'
                            iString[t++] = (char) Integer. parseInt(ent.substring(1, m - n), 10);
                        }
                    } else if (ent.compareTo("amp") == 0) {
                        // Only the five names amp, apos, quot, lt and gt are known. Matching is
                        // exact, so "&AMP;" throws.
                        iString[t++] = '&';
                    } else if (ent.compareTo("apos") == 0) {
                        iString[t++] = '\'';
                    } else if (ent.compareTo("quot") == 0) {
                        iString[t++] = '"';
                    } else if (ent.compareTo("lt") == 0) {
                        iString[t++] = '<';
                    } else if (ent.compareTo("gt") == 0) {
                        iString[t++] = '>';
                    } else {
                        throw new cXmlException("unknown entity");

                    }
                    i = m + 1; // increment i
                    break;
            }
        }

        // Reached when the last entity ends the string. For example, "x&lt;&gt;" (9 characters)
        // becomes "x<>" and 3 is returned.
        return t;
    }

}
