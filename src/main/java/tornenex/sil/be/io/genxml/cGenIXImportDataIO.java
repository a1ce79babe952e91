/*
 * Reads an XML data import in two passes and then hands out its classification, rows and
 * attachments through iDataIO. The constructor does all the parsing. Pass 1 runs the source
 * through cGenIXImportDataXMLFilter, which records classes and properties while a transformer
 * writes the events to a temporary file. Pass 2 parses that file with cGenIXImportDataXMLCntHnd,
 * which builds the rows and types each cell from the property map gathered in pass 1. Afterwards
 * getNextRow and getNextAttachment each return one item per call and null once exhausted, with no
 * way to restart.
 */
package tornenex.sil.be.io.genxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

//-----------------------------------------------------------------------------
//   cGenIXImportDataIO
//-----------------------------------------------------------------------------
//   Implement consistent iDataIO instance.
//-----------------------------------------------------------------------------
class cGenIXImportDataIO implements iDataIO {

   //Temporary file holding the output of the cmd2 xml transf stage,
   //parsed again for the rows
   private final static String kTempFilePrefix = "genix";
   private final static String kTempFileSuffix = ".xml";

   /**
    * Classification built by the pass 1 filter and returned as is by getClassification.
    */
   private cGenIXImportClsIO          fCls;
   private ArrayList                  fRows;   //Row
   /**
    * Created on the first getNextRow call, so rows are walked once and never restarted.
    */
   private Iterator                   fRowIterator;
   /**
    * The caller's array, handed out in order; a null array makes getNextAttachment throw
    * NullPointerException.
    */
   private iAttachedContentIO[]       fAttachments;
   private int                        fNextAttIndex;

   /**
    * Property id to property map from pass 1, also given to the row handler so each cell gets its
    * declared property's type.
    */
   private HashMap                    fPropertyMap;

//-----------------------------------------------------------------------------
//   cGenIXImportDataIO - Constructor
//-----------------------------------------------------------------------------
   public cGenIXImportDataIO(SAXSource theSAXXMLImportCmd2Src,
                             iAttachedContentIO[] theAttachments)
                             throws IOException {
      // Tells which pass a SAX failure came from and is added to the IOException message, e.g. ";
      // pass=2" when the temp file fails to parse.
      int lPass = 1;
      fAttachments = theAttachments;
      try {
        //First, read classification part:
        //cmd2 transf
        //-----------
         XMLReader lSrcReader = theSAXXMLImportCmd2Src.getXMLReader();
         cGenIXImportDataXMLFilter lXMLFilter =
               new cGenIXImportDataXMLFilter(lSrcReader);
         //filters - handlers chain:
         //cmd2 transf --> cls import -->
         File lTMPFile = File.createTempFile(kTempFilePrefix,kTempFileSuffix);
         // Backup for paths where the explicit delete calls below are not reached.
         lTMPFile.deleteOnExit();
         try {
            Transformer lTransformer = cGenIXTransformer.
               getTransformerFactory(1).newTransformer();
            // The filter stands in as the reader, so parsing the original input goes through it,
            // and it sees each Class, Property, Row and Cell element before passing it on to the
            // transformer.
            SAXSource lSrc = new SAXSource(lXMLFilter, theSAXXMLImportCmd2Src.getInputSource());
            StreamResult lRes = new StreamResult(lTMPFile);
            lTransformer.transform(lSrc, lRes);
         } catch (TransformerException e) {
            lTMPFile.delete();
            e.printStackTrace();
            throw new IOException("Cannot import xml data: " +
                                  e.getMessageAndLocation());
         }
         // Read only after transform returns, when the filter has seen the whole document;
         // getClassification also inserts the root class, so it is called just once.
         fCls = lXMLFilter.getClassification();
         fPropertyMap = lXMLFilter.getPropertyMap();

         //Rows
         //-----------
         lPass = 2;
         XMLReader lReader = cGenIXTransformer.newXMLReader();
         cGenIXImportDataXMLCntHnd lRowHandler = new cGenIXImportDataXMLCntHnd(fPropertyMap);
         lReader.setContentHandler(lRowHandler);
         // The finally block closes the stream and removes the temp file whether or not the parse
         // succeeds.
         FileInputStream lTMPIn = new FileInputStream(lTMPFile);
         try {
            lReader.parse(new InputSource(lTMPIn));
         } finally {
            lTMPIn.close();
            lTMPFile.delete();
         }
         fRows = lRowHandler.getRows();
      } catch (SAXParseException e) {
         // Caught before SAXException, of which it is a subclass, so line and column are kept,
         // e.g. "...; pass=1; line=12; col=5".
         throw new IOException(e.getMessage() +
                               "; pass=" + lPass +
                               "; line=" + e.getLineNumber() +
                               "; col=" + e.getColumnNumber());
      } catch (SAXException e) {
         throw new IOException(e.getMessage() +
                               "; pass=" + lPass);
      }
   }

//-----------------------------------------------------------------------------
//   close
//-----------------------------------------------------------------------------
   public void close() throws IOException {
      //Do nothing        
   }

//-----------------------------------------------------------------------------
//   getClassification
//-----------------------------------------------------------------------------
   public iPrivateClassificationIO getClassification() throws IOException {
      //XML Import handler already contains references:
      return fCls;
   }

//-----------------------------------------------------------------------------
//   getNextAttachment
//-----------------------------------------------------------------------------
   public iAttachedContentIO getNextAttachment() throws IOException {
      if (fNextAttIndex < fAttachments.length) {
         return (fAttachments[fNextAttIndex++]);
      } else {
         return (null);
      }
   }

//-----------------------------------------------------------------------------
//   getNextRow
//-----------------------------------------------------------------------------
   public iRowIO getNextRow() throws IOException {
      if (fRowIterator == null) {
         fRowIterator = fRows.iterator();
      }
      if (fRowIterator.hasNext()) {
         return ((iRowIO)fRowIterator.next());
      } else {
         return (null);
      }
   }


//-----------------------------------------------------------------------------
//   getPreferences
//-----------------------------------------------------------------------------
   public iPreferenceIO getPreferences() throws IOException {
   //not supported
      return (null);
   }
}
