package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * XML printing class.
 *
 */
public final class cXmlWriter{

    /** Line terminator. */
    public static final String kLineTerminator = "\r\n";

    // data

    /** Print output stream. */
    private OutputStream fOut;

    // constructors

    /**
     * Constructs the specified writer.
     * @param stream The output stream.
     */
    public cXmlWriter(OutputStream stream){
        // Every byte goes to the stream with its own write call, and nothing is flushed or closed
        // here.
        fOut = stream;
    }

    // printing functions

    /**
     * Prints the document type declaration.
     */
    public void printDtd(String name, String system, String publicID) throws IOException{
        // A null publicID selects the SYSTEM form. Neither name nor system may be null, because
        // write calls length on it.
        write("<!DOCTYPE ", false);
        write(name, false);
        if(publicID == null){
            write(" SYSTEM \"", false);
            write(system, false);
            write("\"", false);
        }
        else{
            write(" PUBLIC \"", false);
            write(publicID, false);
            write("\" \"", false);
            write(system, false);
            write("\"", false);
        }
        write(">", false);
        write(kLineTerminator, false);
    }


    /**
     * Prints an ending element tag.
     * @param tag The element name.
     */
    public void printEndTag(String tag) throws IOException{
        write("</", false);
        write(tag, false);
        write(">", false);
        write(kLineTerminator, false);
    }


    /**
     * Prints the XML document header.
     */
    public void printHeader() throws IOException{
        // The declared encoding matches the UTF-8 bytes that write produces.
        write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false);
        write(kLineTerminator, false);
    }


    /**
     * Prints a starting element tag.
     * @param tag The element name.
     */
    public void printStartTag(String tag) throws IOException{
        write("<", false);
        write(tag, false);
        write(">", false);
    }
    
    
    /**
     * Only the value is escaped; the name is written as given. Values are wrapped in double
     * quotes, so escaping the quote character is what keeps the attribute closed.
     */
    public void printStartTagAttribute(String name, String value) throws IOException{
        write(" ", false);    
        write(name, false);
        write("=\"", false);
        write(value, true);
        write("\"", false);
    }
    
    
    /**
     * Call printStartTagFirst, then printStartTagAttribute for each attribute, then
     * printStartTagLast. No line terminator follows a start tag.
     */
    public void printStartTagFirst(String name) throws IOException{
        write("<", false);
        write(name, false);
    }
    
    public void printStartTagLast() throws IOException{
        write(">", false);
    }

    /**
     * Prints a string value.
     * @param value The string value to print.
     */
    public void printValue(String value) throws IOException{
        write(value, true);
    }

    public void printValueUnconverted(String value) throws IOException{
        write(value, false);
    }
    
    // other methods

    /**
     * Writes a string as UTF-8.  
     *
     * @param special Special character processing based on the value
     *                of this flag will occur if this flag is true.
     */
    private void write(String str, boolean special) throws IOException{
        // Each char is encoded on its own: 1 byte below 0x80, 2 bytes below 0x800, otherwise 3
        // bytes, except that a surrogate pair is encoded together as 4 bytes. For example, 0xE9
        // gives C3 A9 and 0x20AC gives E2 82 AC.
        int length = str.length();
        for(int i = 0; i < length; i++){
            char c = str.charAt(i);

            // handle special character
            if(special && writeSpecial(c)){
                continue;
            }

            // handle regular character
            if(c < 0x80){
                fOut.write(c);
            }
            else if(c < 0x800){
                // The shift and the mask bind tighter than the OR, so no parentheses are needed.
                // write(int) keeps only the low 8 bits.
                fOut.write(0xc0 | c >>> 6);
                fOut.write(0x80 | c & 0x3f);
            }
            else if(Character.isHighSurrogate(c) && i + 1 < length && Character.isLowSurrogate(str.charAt(i + 1))){
                int cp = Character.toCodePoint(c, str.charAt(++i));
                fOut.write(0xf0 | cp >>> 18);
                fOut.write(0x80 | cp >>> 12 & 0x3f);
                fOut.write(0x80 | cp >>> 6 & 0x3f);
                fOut.write(0x80 | cp & 0x3f);
            }
            else{
                fOut.write(0xe0 | c >>> 12);
                fOut.write(0x80 | c >>> 6 & 0x3f);
                fOut.write(0x80 | c & 0x3f);
            }
        }
    }


    /**
     * Writes out the character reference for the specified
     * character, if necessary.
     *
     * @param c The character to (conditionally) write.
     *
     * @return Returns true if this method wrote a character
     *         reference; false, otherwise.
     */
    private boolean writeSpecial(char c) throws IOException{
        // The five markup characters become named entities. Control characters below 0x20 other
        // than tab, LF and CR become lowercase hex references without padding, so 0x01 becomes
        // &#x1;.
        switch(c){
            case '<':
                write("&lt;", false);
                return true;
            case '>':
                write("&gt;", false);
                return true;
            case '"':
                write("&quot;", false);
                return true;
            case '\'':
                write("&apos;", false);
                return true;
            case '&':
                write("&amp;", false);
                return true;
        }
        if(c < 0x20){
            switch(c){
                case '\t':
                case '\n':
                case '\r':
                    return false;
                default:
                    write("&#x", false);
                    write(Integer.toHexString(c), false);
                    write(";", false);
                    return true;
            }
        }
        return false;
    }

}
