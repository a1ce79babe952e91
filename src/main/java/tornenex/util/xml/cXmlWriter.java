package tornenex.util.xml;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The cXmlWriter is a class that transforms data to xml format
 */
public final class cXmlWriter {

    
    /**
     * The line terminator written after headers and end tags
     */
    public static final String kLineTerminator = "\r\n";
    
    /**
     * The stream the UTF-8 encoded xml is written to
     */
    private OutputStream fOut;

    /**
     * Construct an cXmlWriter
     * 
     * @param out
     *            an output stream
     */
    public cXmlWriter( OutputStream out ) {

        // Every byte goes straight to this stream, which is neither flushed nor closed here.
        fOut = out;
    }

    
    /**
     * Write a DOCTYPE declaration
     * 
     * @param name
     * @param systemID
     * @param publicID
     * @throws IOException
     */
    public void printDtd( String name, String systemID, String publicID ) throws IOException {

        write( "<!DOCTYPE ", false );
        write( name, false );
        if (publicID == null) {
            // Without a public id, the SYSTEM form is written, which needs only the system id.
            write( " SYSTEM \"", false );
            write( systemID, false );
            write( "\"", false );
        } else {
            write( " PUBLIC \"", false );
            write( publicID, false );
            write( "\" \"", false );
            write( systemID, false );
            write( "\"", false );
        }
        write( ">", false );
        write( kLineTerminator, false );
    }

    /**
     * Write an end tag followed by a line terminator
     * 
     * @param name
     * @throws IOException
     */
    public void printEndTag( String name ) throws IOException {

        write( "</", false );
        write( name, false );
        write( ">", false );
        // Headers and end tags end with CRLF. Start tags and values do not, so text after a start
        // tag follows it directly.
        write( kLineTerminator, false );
    }

    /**
     * Write the xml declaration
     * 
     * @throws IOException
     */
    public void printHeader( ) throws IOException {

        // The declared encoding matches the UTF-8 that write produces.
        write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false );
        write( kLineTerminator, false );
    }

    /**
     * Write a start tag without attributes
     * 
     * @param name
     * @throws IOException
     */
    public void printStartTag( String name ) throws IOException {

        write( "<", false );
        write( name, false );
        write( ">", false );
    }

    /**
     * Write an attribute of an open start tag
     * 
     * @param name
     * @param value
     * @throws IOException
     */
    public void printStartTagAttribute( String name, String value ) throws IOException {

        // Must be called between printStartTagFirst and printStartTagLast. The value is escaped
        // like printValue.
        write( " ", false );
        write( name, false );
        write( "=\"", false );
        write( value, true );
        write( "\"", false );
    }

    /**
     * Open a start tag that gets attributes
     * 
     * @param name
     * @throws IOException
     */
    public void printStartTagFirst( String name ) throws IOException {

        write( "<", false );
        write( name, false );
    }

    /**
     * Close an open start tag
     * 
     * @throws IOException
     */
    public void printStartTagLast( ) throws IOException {

        write( ">", false );
    }

    /**
     * Write a value with special characters escaped
     * 
     * @param value
     * @throws IOException
     */
    public void printValue( String value ) throws IOException {

        write( value, true );
    }

    /**
     * Write a value as it is
     * 
     * @param value
     * @throws IOException
     */
    public void printValueUnconverted( String value ) throws IOException {

        write( value, false );
    }

    /**
     * Write a string as UTF-8, optionally escaping special characters
     * 
     * @param value
     * @param convert
     * @throws IOException
     */
    private void write( String value, boolean convert ) throws IOException {

        // Each char is encoded on its own: up to 0x7F in one byte, up to 0x7FF in two, otherwise
        // three, except a surrogate pair, which is encoded as one code point in four bytes.
        // 'é' (0xE9) gives C3 A9, and 0x20AC gives E2 82 AC.
        int length = value.length( );
        for (int i = 0; i < length; i++) {
            char ch = value.charAt( i );
            // writeSpecial writes an escape itself and returns true. false means the character
            // still has to be written.
            if (!convert || !writeSpecial( ch )) {
                if (ch <= 0x7F) {
                    fOut.write( ch );
                } else if (ch <= 0x7FF) {
                    fOut.write( 0xC0 | ch >>> 6 );
                    fOut.write( 0x80 | ch & 0x3F );
                } else if (Character.isHighSurrogate( ch ) && i + 1 < length
                        && Character.isLowSurrogate( value.charAt( i + 1 ) )) {
                    int cp = Character.toCodePoint( ch, value.charAt( ++i ) );
                    fOut.write( 0xF0 | cp >>> 18 );
                    fOut.write( 0x80 | cp >>> 12 & 0x3F );
                    fOut.write( 0x80 | cp >>> 6 & 0x3F );
                    fOut.write( 0x80 | cp & 0x3F );
                } else {
                    fOut.write( 0xE0 | ch >>> 12 );
                    fOut.write( 0x80 | ch >>> 6 & 0x3F );
                    fOut.write( 0x80 | ch & 0x3F );
                }
            }
        }
    }

    /**
     * Write the escaped form of a special character
     * 
     * @param ch
     * @return whether the character was written
     * @throws IOException
     */
    private boolean writeSpecial( char ch ) throws IOException {

        switch (ch) {
            case '&':
                write( "&amp;", false );
                return true;
            case '<':
                write( "&lt;", false );
                return true;
            case '>':
                write( "&gt;", false );
                return true;
            case '"':
                write( "&quot;", false );
                return true;
            case '\'':
                write( "&apos;", false );
                return true;
            default:
                break;
        }
        // Tab, newline and carriage return stay literal. Other control characters become
        // lower-case hex references, so 0x1B gives "&#x1b;".
        if (ch < 0x20) {
            switch (ch) {
                case '\n':
                case '\r':
                case '\t':
                    break;
                default:
                    write( "&#x", false );
                    write( Integer.toHexString( ch ), false );
                    write( ";", false );
                    return true;
            }
        }
        return false;
    }
}
