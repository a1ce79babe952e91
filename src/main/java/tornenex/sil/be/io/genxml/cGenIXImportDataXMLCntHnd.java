/*
 * Turns the pass 2 XML into import rows by reacting to Row, Cell and Value elements, matched by
 * qualified name ignoring case. Starting a Row records its class and empties the shared cell list,
 * starting a Cell creates the current cell with its level index and property type, and starting a
 * Value sets the value locale and empties the text buffer. Text collected until the Value ends is
 * added to the current cell, each closed Cell joins the list, and each closed Row turns the list
 * into a cGenIXImportRowIO. A Value must sit inside a Cell, because its end adds to that cell.
 */
package tornenex.sil.be.io.genxml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class cGenIXImportDataXMLCntHnd extends DefaultHandler
                                      implements
                                            iPlugInConstants,
                                            iPropertyConstants {
   /**
    * Default reference used when a row or cell lacks the attribute.
    */
   private final static String          kUnknown = "unknown";
   private ArrayList                    fRows = new ArrayList(); //cGenIXImportRowIO
   private String                       fRowClassRef;
   /**
    * Reused for every row; closing a Row copies it into an array, so clearing it at the next Row
    * leaves earlier rows intact.
    */
   private ArrayList                    fRowCells = new ArrayList(); //cGenIXImportCellIO
   private cGenIXImportCellIO           fCell;
   private Locale                       fValueLocale;
   /**
    * Characters also arrive between elements and in several chunks, so text is appended here and
    * reset at each Value start.
    */
   private StringBuffer                 fValue = new StringBuffer();

   //All properties (used for set cell type):
   private HashMap                      fPropertyMap;


   public cGenIXImportDataXMLCntHnd(HashMap thePropertyMap) {
      super();
      fPropertyMap = thePropertyMap;
   }

//-----------------------------------------------------------------------------
//   getRows
//-----------------------------------------------------------------------------
   public ArrayList getRows() {
      return (fRows);
   }

//-----------------------------------------------------------------------------
//   newRow
//-----------------------------------------------------------------------------
   public void newRow(Attributes theAtts) throws SAXException {
      // The first attribute named class, in any case, wins because of the break.
      fRowClassRef = kUnknown;
      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         if ("class".equalsIgnoreCase(theAtts.getQName(i))) {
            fRowClassRef = theAtts.getValue(i);
            break;
         }
      }
   }

//-----------------------------------------------------------------------------
//   newCell
//-----------------------------------------------------------------------------
   public void newCell(Attributes theAtts) throws SAXException {
      String lPropRef = kUnknown;
      String lLevelRef = kUnknown;
      int lLen = theAtts.getLength();
      // Unlike newRow there is no break, so when the attribute name appears again in another case
      // the last one wins.
      for (int i = 0; i < lLen; i++) {
         String lAttrName = theAtts.getQName(i);
         String lAttrValue = theAtts.getValue(i);
         if ("prop".equalsIgnoreCase(lAttrName)) {
            lPropRef = lAttrValue;
         } else if ("level".equalsIgnoreCase(lAttrName)) {
            lLevelRef = lAttrValue;
         }
      }
  //Level:
      int lEnumIndex = 1;
      // The level text is matched ignoring case against kLevel and its index kept; with no match
      // the index stays 1.
      for (int i = 0; i < cEnumerationConstants.kLevel.length; i++) {
         if (lLevelRef.equalsIgnoreCase(cEnumerationConstants.kLevel[i])) {
            lEnumIndex = i;
            break;
         }
      }
 //Type:
      iPartPropertyIO lProp = (iPartPropertyIO)fPropertyMap.get(lPropRef);
      // Properties absent from the map get type 1; pass 1 adds a property for every cell's prop
      // id, so the lookup normally finds it.
      int lPropType = (lProp == null ? 1 :
                                       lProp.getType());
      fCell = new cGenIXImportCellIO(lPropRef, lEnumIndex, lPropType);
   }

//-----------------------------------------------------------------------------
//   newCellValue
//-----------------------------------------------------------------------------
   public void newCellValue(Attributes theAtts) throws SAXException {
      String lLanguage = "";
      String lCountry = "";
      String lVariant = null;
      boolean lNoLocale = true;

      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         String lAttrName = theAtts.getQName(i);
         String lAttrValue = theAtts.getValue(i);
         if ("language".equalsIgnoreCase(lAttrName)) {
         //Any of language, country or variant gives a locale:
      	 lNoLocale = false;
            lLanguage = lAttrValue;
         } else if ("country".equalsIgnoreCase(lAttrName)) {
      	 lNoLocale = false;
            lCountry = lAttrValue;
         } else if ("variant".equalsIgnoreCase(lAttrName)) {
      	 lNoLocale = false;
            lVariant = lAttrValue;
         }
      }
      // With none of the three attributes the value gets a null locale.
      if (lNoLocale) {
         fValueLocale = null;
      } else {
         // Missing parts default to empty text, e.g. language="de" alone gives new Locale("de",
         // ""), while a variant alone gives new Locale("", "", variant).
         fValueLocale = lVariant == null ?
                           new Locale(lLanguage, lCountry) :
                           new Locale(lLanguage, lCountry, lVariant);
      }
   }
//-----------------------------------------------------------------------------
//   SAX events handling                          
//-----------------------------------------------------------------------------
   public void startDocument() throws SAXException {
      //nothing
   }
  
   public void endDocument() throws SAXException {
      //nothing
   }
  
   public void startElement(String theNS, 
                            String theLocalname, 
                            String theQName, 
                            Attributes theAtts) throws SAXException {
      if ("Row".equalsIgnoreCase(theQName)) {
    	   newRow(theAtts);
    		fRowCells.clear();
      } else if ("Cell".equalsIgnoreCase(theQName)) {
         newCell(theAtts);
      } else if ("Value".equalsIgnoreCase(theQName)) {
         newCellValue(theAtts);
         // Clearing here drops whitespace and other text gathered since the previous Value.
         fValue.setLength(0);
      }
   }
   
   public void endElement (String theNS, String theLocalname, String theQName) 
                           throws SAXException {
      if ("Row".equalsIgnoreCase(theQName)) {
         // A fresh array per row holds the cells in document order.
         cGenIXImportCellIO[] lCellArray = new cGenIXImportCellIO[fRowCells.size()];
         fRowCells.toArray(lCellArray);
         fRows.add(new cGenIXImportRowIO(fRowClassRef, lCellArray));
      } else if ("Cell".equalsIgnoreCase(theQName)) {
         fRowCells.add(fCell);
         fCell = null;
      } else if ("Value".equalsIgnoreCase(theQName)) {
         // Adds the text gathered since the Value start, including text of any child elements.
         fCell.addValue(fValueLocale, fValue.toString());
      }
   }

   public void characters(char buf[], int offset, int len)
      throws SAXException {
      fValue.append(buf, offset, len);
   }

   public void warning(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Warning: " + e);
   }
  
   public void error(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Error: " + e);
   }
  
   public void fatalError(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Fatal Error: " + e);
      // Rethrowing stops the parse, while the other two callbacks only print and let it go on.
      throw e;
   }

}
