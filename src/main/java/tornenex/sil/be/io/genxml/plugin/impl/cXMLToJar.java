/*
 * Writes a jar from SAX events. Each File element opens a new jar entry named by its name
 * attribute, and the elements and text inside it are re-serialised through cXmlWriter. A document
 * without File elements becomes a single entry named main.xml. After parsing, the attachments are
 * appended as further entries, and the jar is closed whatever the outcome. The parent reader's
 * events reach this filter through XMLFilterImpl.parse, which also makes it the error handler.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

class cXMLToJar extends XMLFilterImpl implements iPlugInConstants{
    /**
     * True while events belong to the current entry; the File end tag sets it false.
     */
    private boolean                 fWritingToFile;
    
    private boolean                 fIsXmlFile; 
    /**
     * Number of elements opened inside the current entry and still open. An element that newFile
     * itself opened is not counted.
     */
    private int                     fDepth;
    private JarOutputStream         fJarOS;
    private cXmlWriter              fXmlWriter;
    private iAttachedContentIO[]    fAttachments;
    
    
    public cXMLToJar(XMLReader parent, iAttachedContentIO[] attachments, File targetFile)throws IOException{
        fWritingToFile = false;
        
        this.setParent(parent);
 
        // The target file is opened and truncated here, before any parsing happens.
        fJarOS  = new JarOutputStream(new FileOutputStream(targetFile));
        fXmlWriter  = new cXmlWriter(fJarOS);
        fAttachments = attachments;
    }
    
    public void addAttachments() throws IOException{
        int         attachmentsLength;
        
        // A null attachment array writes nothing.
        attachmentsLength =  fAttachments == null ? 0 : fAttachments.length;
        for(int i = 0; i < attachmentsLength; i++){
            iAttachedContentIO  attachment = fAttachments[i];
            JarEntry            entry;
            InputStream         is;
            int                 n;
            
            // Each attachment key becomes an entry name. A key that repeats an earlier entry name
            // makes putNextEntry fail.
            entry = new JarEntry(attachment.getKey());
            entry.setTime(attachment.getLastModified());

            fJarOS.putNextEntry(entry);
            is = null;
            try{
                byte[]  buffer = new byte[4096];
                
                is = attachment.getContentStream();
                while((n = is.read(buffer)) != -1){
                    fJarOS.write(buffer, 0, n);
                }
                // The entry is closed only after a full copy; the content stream is closed even
                // when the copy fails.
                fJarOS.closeEntry();
            }finally{
                if(is != null){
                    is.close();
                }
            }    
        }
        
    }
    
    public void parse(InputSource input) throws IOException, SAXException{
        try{
            super.parse(input);
            // Attachments follow the content entries; the finally clause closes the jar even on
            // failure, which can leave an incomplete archive.
            addAttachments();
        }finally{
            fJarOS.close();
        }
    }
    
    private void newFile(Attributes attributes) throws SAXException{
        String      fileName    = null;
        int         length;
        String      currentName;
        
        // Without an xml attribute, the content is treated as XML.
        fIsXmlFile  = true;
        length      = attributes.getLength();
        
        for(int i = 0; i < length; i++){
            currentName = attributes.getQName(i);
            // Attribute names match in any case, and a later duplicate overrides an earlier one;
            // xml counts as true only for the value yes in any case.
            if("name".equalsIgnoreCase(currentName)){
                fileName = attributes.getValue(i);
            }else if("xml".equalsIgnoreCase(currentName)){
                fIsXmlFile = "yes".equalsIgnoreCase(attributes.getValue(i));
            }
        }
        
        if(fileName == null){
            // this is the case, if we convert an xml file
            // not produced by the plugin
            // this means, the CPRoot has no attributes for this file
            fileName = "main.xml";
        }
        try{
            fJarOS.putNextEntry(new JarEntry(fileName));
            
            // only XML files get an XML header
            if(fIsXmlFile){
                fXmlWriter.printHeader();   
            }
            fWritingToFile  = true;
                
        }catch(Exception e){
            throw new SAXException("Error writing new jar file entry: " + fileName);
        }
    }
    
    public void endElement(String uri, String localname, String qName)
    throws SAXException{
        // A File end tag stops writing unless it closes an element copied into file content. The
        // entry itself stays open until the next entry or close.
        if(fWritingToFile && fDepth > 0){
            // Counting down keeps nested end tags, including one named File, inside the content.
            fDepth--;
            writeEndTag(qName);
        }else if("File".equalsIgnoreCase(qName)){
            fWritingToFile  = false;
        }else if(fWritingToFile){
            // This branch closes a foreign root element that was opened without counting. Trace
            // for <a><b/></a>: a opens main.xml with depth 0, b raises depth to 1, </b> lowers it
            // to 0, and </a> lands here.
            writeEndTag(qName);
        }
    }
    
    public void startElement(String uri, String localname, String qName, Attributes attributes)
    throws SAXException{
        if(fWritingToFile){
            // Nested elements are counted so that their end tags are written.
            fDepth++;
            writeStartTag(qName, attributes);
        }else if("File".equalsIgnoreCase(qName)){
            newFile(attributes);    
        }else if(!"CPRoot".equalsIgnoreCase(qName)){
            // this is the case, if we convert an xml file
            // not produced by the plugin
            // the first element is assumed to be a file
            // in this case we add the child as the first child
            // this means: we have to set the attributes and write to the file
            newFile(attributes);    
            // The foreign root opens the entry and is also written as its first element.
            writeStartTag(qName, attributes);
        }
    }
    
    public void characters(char ch[], int start, int length)
    throws SAXException{
        if(fWritingToFile){
            writeCharacters(ch, start, length);
        }
    }
    
    private void writeEndTag(String qName) throws SAXException{
        try{
            fXmlWriter.printEndTag(qName);
                
        }catch(Exception e){
            throw new SAXException("Error writing end tag: " + qName);
        }
    }
    
    private void writeStartTag(String qName, Attributes attributes) throws SAXException{
        try{
            fXmlWriter.printStartTagFirst(qName);
            // Attribute values are escaped, but names are written as given.
            for(int i = 0; i < attributes.getLength(); i++){
                fXmlWriter.printStartTagAttribute(attributes.getQName(i), attributes.getValue(i));    
            }    
            fXmlWriter.printStartTagLast();
                
        }catch(Exception e){
            throw new SAXException("Error writing start tag: " + qName);
        }
    }
    private void writeCharacters(char ch[], int start, int length) throws SAXException{
        String  str;
        
        str = new String(ch,  start,  length);
        try{
            // XML entries get escaped text; any other entry gets raw UTF-8 text.
            if(fIsXmlFile){
                fXmlWriter.printValue(str);
            }else{
                fXmlWriter.printValueUnconverted(str);
            }
                
        }catch(Exception e){
            throw new SAXException("Error writing characters: \"" + str + "\"");
        }
        
    }
    /**
     * Warnings and recoverable errors are only printed, and parsing continues.
     */
    public void warning(SAXParseException e) throws SAXException{
        System.out.println("XML Printer Warning: " + e);
    }
    
    public void error(SAXParseException e) throws SAXException{
        System.out.println("XML Printer Error: " + e);
    }
    
    public void fatalError(SAXParseException e) throws SAXException{
        System.out.println("XML Printer Fatal Error: " + e);
        // A fatal error is rethrown, which ends the parse; parse still closes the jar.
        throw e;
    }
}
