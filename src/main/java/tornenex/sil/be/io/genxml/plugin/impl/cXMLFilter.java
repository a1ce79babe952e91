/*
 * Adapts a namespace-aware SAX parser into a filter that feeds a ContentHandler, for either a jar
 * or a single file. Each constructor stores the source kind and a slash-normalised path, then
 * calls init, which installs a fresh parser reader as the parent. parse stamps the input with a
 * file URL built from that path and delegates to the reader. For a plain file, the events are
 * wrapped in a CPRoot element that holds one File element named by the path; for a jar they pass
 * through unwrapped.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

class cXMLFilter extends XMLFilterImpl implements EntityResolver, iPlugInConstants{
    private boolean             fIsJar;
    private String              fAdjustedFileName;
    
    /**
     * Written between the wrapper tags; falls back to "\n" when the property is unset.
     */
    private static final char[] kNewLine = System.getProperty("line.separator", "\n").toCharArray();

    // factory for SAX  
    private static SAXParserFactory 
        fSPFactory;
    
    static{
        fSPFactory = SAXParserFactory.newInstance();
        fSPFactory.setNamespaceAware(true);
    }
    
    public cXMLFilter(JarFile jar) throws IOException{
        fIsJar = true;
        // Backslashes become forward slashes so the path can sit in a file URL and in the name
        // attribute, so C:\a\b.xml becomes C:/a/b.xml.
        fAdjustedFileName = jar.getName().replace('\\', '/');
        
        init();
    }
    
    public cXMLFilter(File file) throws IOException{
        fIsJar = false;
        fAdjustedFileName = file.getAbsolutePath().replace('\\', '/');
        
        init();
    }
    
    public void init() throws IOException{
        try{
            // create a SAX parser and initialize this XMLFilter with its reader
            SAXParser   parser; 
            XMLReader   reader; 
            
            parser = fSPFactory.newSAXParser();
            reader = parser.getXMLReader();
            // External entities such as a DTD resolve through resolveEntity to empty input, so the
            // parser never fetches them.
            reader.setEntityResolver(this);
            this.setParent(reader);
            
        }catch (Exception e){
            // Any setup failure surfaces as an IOException that carries only the original message.
            throw new IOException("Cannot create new XML Reader: " + e.getMessage());
        }  
    }
    
    
    public void parse (InputSource inputSource)
    throws SAXException, IOException
    {
        try{
            // overwrite the system id with the file name
            inputSource.setSystemId("file:///" + fAdjustedFileName);
            super.parse(inputSource);
            
        }catch(RuntimeException e){
            // A runtime failure is printed and then rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }
    
    public InputSource resolveEntity (String publicId, String systemId){
        return new InputSource(new ByteArrayInputStream(new byte[0]));
    }

    public void startDocument() throws SAXException{
        ContentHandler  handler = getContentHandler();
        AttributesImpl  atts;
        
        // parse needs a content handler set beforehand, otherwise the document is rejected here.
        if(handler == null){
            throw new SAXException("cXMLFilter: ContentHandler is null");
        }
        
        handler.startDocument();
        
        if(!fIsJar){
            // One attribute set is reused: it is empty for CPRoot, then holds the name for File,
            // and is cleared afterwards.
            atts = new AttributesImpl();
            handler.startElement("",
                                 "CPRoot",
                                 "CPRoot",
                                 atts);
            
            handler.characters(kNewLine, 0, kNewLine.length);
            
            atts.addAttribute("", "name", "name", "CDATA", fAdjustedFileName);
            handler.startElement("",
                                 "File",
                                 "File",
                                 atts);
            handler.characters(kNewLine, 0, kNewLine.length);
            atts.clear();
        }
    }

    public void endDocument() throws SAXException{
        ContentHandler  handler = getContentHandler();
        
        // The wrappers close in reverse order, and only in the plain-file case in which
        // startDocument opened them.
        if(!fIsJar){
            handler.endElement("", "File", "File");
            handler.characters(kNewLine, 0, kNewLine.length);
            
            handler.endElement("", "CPRoot", "CPRoot");
        }
        handler.endDocument();
    }
}
