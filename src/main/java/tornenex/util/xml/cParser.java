package tornenex.util.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The cParser class is a helper class for the SAX Parser class. It passes the
 * parse events on to a stack of cConverter objects.
 */
public final class cParser extends HandlerBase {

    /**
     * The actual parser
     */
    private Parser   fParser;

    /**
     * A stack of cConverter objects
     */
    private Stack    fConverters;

    /**
     * A stack of xml space information as specified by a parse of the start
     * element attributes
     */
    private Stack    fPreserveSpaces;

    /**
     * The assumed source of a dtd's location for all dtds
     */
    private String   fAssumedLocation;

    /**
     * The current dtd's source
     */
    private InputSource fDTD;

    /**
     * Construct a parser
     */
    public cParser( ) {

        super( );
        try {
            synchronized (this) {
                fParser = SAXParserFactory.newInstance( ).newSAXParser( ).getParser( );
                fParser.setDocumentHandler( this );
                fParser.setDTDHandler( this );
                fParser.setEntityResolver( this );
                fParser.setErrorHandler( this );
            }
        } catch (FactoryConfigurationError e) {
            e.printStackTrace( );
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    /**
     * Construct a parser
     * 
     * @param assumedLocation
     *            the assumedLocation path
     * @param validating
     *            whether entities are resolved to the current dtd
     */
    public cParser( String assumedLocation, boolean validating ) {

        super( );
        try {
            synchronized (this) {
                SAXParserFactory factory = SAXParserFactory.newInstance( );
                // Non-validating parsers fetch no external entities and get no entity resolver, so
                // fDTD is never handed out.
                if (!validating) {
                    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                }
                fParser = factory.newSAXParser( ).getParser( );
                fParser.setDocumentHandler( this );
                fParser.setDTDHandler( this );
                if (validating) {
                    fParser.setEntityResolver( this );
                }
                fParser.setErrorHandler( this );
                fAssumedLocation = assumedLocation;
            }
        } catch (FactoryConfigurationError e) {
            e.printStackTrace( );
        } catch (Exception e) {
            e.printStackTrace( );
        }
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
     * @exception SAXException
     *                an exception thrown
     */
    public final void characters( char buffer[], int first, int count ) throws SAXException {

        if (fConverters.empty( )) {
            return;
        }
        ( (cConverter) fConverters.peek( ) ).characters( buffer, first, count, ( (Boolean) fPreserveSpaces.peek( ) )
                .booleanValue( ) );
    }

    /**
     * Handle the end of an element
     * 
     * @param name
     *            the element name
     * @exception SAXException
     *                an exception thrown
     */
    public final void endElement( String name ) throws SAXException {

        // A converter returning false has closed its root. The same end tag then also closes, in
        // the parent, the element that started it, so popping repeats until one still has open
        // elements.
        while (!fConverters.empty( ) && !( (cConverter) fConverters.peek( ) ).endElement( name )) {
            fConverters.pop( );
        }
        // One preserve flag per element, pushed in startElement.
        fPreserveSpaces.pop( );
    }

    /**
     * Handle an error
     * 
     * @param e
     *            an exception
     * @exception SAXException
     *                an exception thrown
     */
    public void error( SAXParseException e ) throws SAXException {

        // Recoverable parser errors abort the parse instead of being ignored.
        throw e;
    }

    /**
     * Run the cParser
     * 
     * @param src
     *            the source file
     * @param dtdLocation
     *            the dtd location
     * @param converter
     *            the first converter
     * @exception SAXException
     *                an exception thrown
     * @exception IOException
     *                an exception thrown
     */
    public final void parse( File src, File dtdLocation, cConverter converter ) throws SAXException, IOException {

        InputSource instr = null;
        try {
            instr = new InputSource( new BufferedInputStream( new FileInputStream( src ) ) );
            instr.setSystemId( "" );
            parse( instr, dtdLocation, converter );
        } finally {
            if (null != instr) {
                instr.getByteStream( ).close( );
            }
        }
    }

    /**
     * Run the cParser
     * 
     * @param in
     *            the input stream
     * @param dtdName
     *            the dtd
     * @param converter
     *            the first converter
     * @exception SAXException
     *                an exception thrown
     * @exception IOException
     *                an exception thrown
     */
    public final void parse( InputStream in, String dtdName, cConverter converter ) throws SAXException, IOException {

        InputSource instr = new InputSource( in );
        instr.setSystemId( fAssumedLocation );
        if (dtdName != null) {
            // Directory part of fAssumedLocation including the slash, so "base/docs/a.xml" with
            // "b.dtd" gives "base/docs/b.dtd". Without a slash, the name is used as it is.
            // fAssumedLocation must be set whenever dtdName is not null.
            String location = fAssumedLocation.substring( 0, fAssumedLocation.lastIndexOf( '/' ) + 1 );
            fDTD = cDtdCache.getDtd( location + dtdName );
        } else {
            fDTD = null;
        }
        // The bottom FALSE is the default for the root element. Both stacks are rebuilt on every
        // parse.
        fPreserveSpaces = new Stack( );
        fPreserveSpaces.push( Boolean.FALSE );
        fConverters = new Stack( );
        fConverters.push( converter );
        fParser.parse( instr );
    }

    /**
     * Run the cParser
     * 
     * @param instr
     *            the input source
     * @param dtdLocation
     *            the dtd location
     * @param converter
     *            the first converter
     * @exception SAXException
     *                an exception thrown
     * @exception IOException
     *                an exception thrown
     */
    public final void parse( InputSource instr, File dtdLocation, cConverter converter ) throws SAXException,
                                                                                        IOException {

        try {
            // Opened before the parse so resolveEntity can hand it out, and closed afterward
            // whether the parse succeeds or not.
            fDTD = new InputSource( new BufferedInputStream( new FileInputStream( dtdLocation ) ) );
            fPreserveSpaces = new Stack( );
            fPreserveSpaces.push( Boolean.FALSE );
            fConverters = new Stack( );
            fConverters.push( converter );
            fParser.parse( instr );
        } finally {
            if (null != fDTD) {
                fDTD.getByteStream( ).close( );
            }
        }
    }

    /**
     * Resolve any entity to the current dtd
     * 
     * @param publicID
     *            the entity's public ID
     * @param systemID
     *            the entity's system ID
     * @return the current dtd's source
     * @exception SAXException
     *                an exception thrown
     */
    public InputSource resolveEntity( String publicID, String systemID ) throws SAXException {

        // Every external entity, whatever its ids, resolves to the one current DTD.
        if (fDTD == null) {
            throw new SAXException( "resolveEntity called but there is no dtd" );
        }
        return fDTD;
    }

    /**
     * Handle an element's start
     * 
     * @param name
     *            the name
     * @param attributes
     *            the attributes
     * @exception SAXException
     *                an exception thrown
     */
    public final void startElement( String name, AttributeList attributes ) throws SAXException {

        if (fConverters.empty( )) {
            throw new SAXException( "startElement for \"" + name + "\" but no more converters exist" );
        } else {
            try {
                cConverter current = (cConverter) fConverters.peek( );
                cConverter replacement = current.startElement( name, attributes );
                // The same element is re-delivered until a converter accepts it by returning
                // itself. A new converter is pushed; null pops the finished one and tries its
                // parent.
                while (replacement != current) {
                    if (replacement == null) {
                        fConverters.pop( );
                        // With the stack empty the element is dropped, but a preserve flag is
                        // still pushed to pair with its end tag.
                        if (fConverters.empty( )) {
                            break;
                        }
                        current = (cConverter) fConverters.peek( );
                    } else {
                        fConverters.push( replacement );
                        current = replacement;
                    }
                    replacement = current.startElement( name, attributes );
                }
            } catch (Exception e) {
                StringBuffer path = new StringBuffer( );
                // Builds the path from every open converter, outermost first, joining non-empty
                // parts with dots. This empties the stack.
                while (false == fConverters.empty( )) {
                    cConverter poppedConverter = (cConverter) fConverters.pop( );
                    String newPart = poppedConverter.getTagPath( );
                    newPart = newPart + ( 0 < path.length( ) && 0 < newPart.length( ) ? "." : "" );
                    path.insert( 0, newPart );
                }
                String message = e.getMessage( );
                // Falls back to toString so the message is never empty.
                if (message == null || message.length( ) == 0) {
                    message = e.toString( );
                }
                throw new SAXException( message + "; the tag path is \"" + path.toString( ) + "\"" );
            }
            String space = attributes.getValue( "xml:space" );
            Boolean b;
            // xml:space is inherited. Only "preserve" or "default" change it; any other or missing
            // value keeps the parent's setting.
            if ("preserve".equals( space )) {
                b = Boolean.TRUE;
            } else if ("default".equals( space )) {
                b = Boolean.FALSE;
            } else {
                b = (Boolean) fPreserveSpaces.peek( );
            }
            fPreserveSpaces.push( b );
        }
    }
}
