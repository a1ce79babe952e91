package tornenex.sil.be.io.genxml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

//-----------------------------------------------------------------------------
//   cGenIXImportDataXMLFilter                                 
//-----------------------------------------------------------------------------
//   Collects classes and properties while passing the events through
//-----------------------------------------------------------------------------
class cGenIXImportDataXMLFilter extends     XMLFilterImpl
                                implements
                                      iPlugInConstants,
                                      iPropertyConstants {
   /**
    * The root class is inserted at index 0 by getClassification and is never part of fClassesMap,
    * unless the file declares a class with the root's id, which then is the root.
    */
   private final static String          kRootID = "Root";
   private final static String          kRootName = "Root Class";
   private final static String          kUnknown = "unknown";

   /**
    * The lists keep document order for the classification. The maps give lookup by id for
    * duplicate checks.
    */
   private ArrayList                    fClasses = new ArrayList(); //cGenIXImportPartClassIO
   private HashMap                      fClassesMap = new HashMap();  //cGenIXImportPartClassIO
   private ArrayList                    fProperties = new ArrayList(); //cGenIXImportPartPropertyIO
   private HashMap                      fPropertiesMap = new HashMap();  //cGenIXImportPartPropertyIO
   private HashMap                      fParentMap = new HashMap();  //class ID -> parent ID from the path

//-----------------------------------------------------------------------------
//   cGenIXImportDataXMLFilter - Constructor
//-----------------------------------------------------------------------------
   public cGenIXImportDataXMLFilter(XMLReader theReader) {
      super(theReader);
   }



//-----------------------------------------------------------------------------
//   addClass
//-----------------------------------------------------------------------------
   private void addClass(cGenIXImportPartClassIO theClass) {
      fClasses.add(theClass);
      fClassesMap.put(theClass.getID(), theClass);
   }


//-----------------------------------------------------------------------------
//   addProperty
//-----------------------------------------------------------------------------
   private void addProperty(cGenIXImportPartPropertyIO theProp) {
      fProperties.add(theProp);
      fPropertiesMap.put(theProp.getID(), theProp);
   }

//-----------------------------------------------------------------------------
//   getClassification
//-----------------------------------------------------------------------------
   public cGenIXImportClsIO getClassification() throws IOException {
      // The root is added on every call unless the file has a class with its id, so a second call
      // puts a second root in the list. Call this once, after the transform.
      if (fClassesMap.get(kRootID) == null) {
         fClasses.add(0, new cGenIXImportPartClassIO(kRootID, kRootName));
      }
      // A class goes under the parent its path names, or under the root when that parent is not
      // a class of the file.
      HashMap lChildren = new HashMap();  //parent ID -> ArrayList of child IDs
      for (int i = 0; i < fClasses.size(); i++) {
         String lID = ((cGenIXImportPartClassIO)fClasses.get(i)).getID();
         Object lParent = fParentMap.get(lID);
         if (kRootID.equals(lID)) continue;
         if (fClassesMap.get(lParent) == null || lID.equals(lParent)) lParent = kRootID;
         if (lChildren.get(lParent) == null) lChildren.put(lParent, new ArrayList());
         ((ArrayList)lChildren.get(lParent)).add(lID);
      }
      for (int i = 0; i < fClasses.size(); i++) {
         cGenIXImportPartClassIO lClass = (cGenIXImportPartClassIO)fClasses.get(i);
         ArrayList lKids = (ArrayList)lChildren.get(lClass.getID());
         if (lKids != null) lClass.setChildClassRef((String[])lKids.toArray(new String[lKids.size()]));
      }
      iPartClassIO[] lClasses = new iPartClassIO[fClasses.size()];
      fClasses.toArray(lClasses);
      iPartPropertyIO[] lProperties = new iPartPropertyIO[fProperties.size()];
      fProperties.toArray(lProperties);
      return (new cGenIXImportClsIO(kRootID, lClasses, lProperties));
   }


//-----------------------------------------------------------------------------
//   getPropertyMap
//-----------------------------------------------------------------------------
   public HashMap getPropertyMap() throws IOException {
      // Returns the live map, which the pass 2 handler reads to give cells their types.
      return (fPropertiesMap);
   }

//-----------------------------------------------------------------------------
//   newClass
//-----------------------------------------------------------------------------
   public void newClass(Attributes theAtts) throws SAXException {
      // All classes without an id share the id "unknown", so only the first of them is kept.
      String lID = kUnknown;
      String lName = null;
      String lParent = null;
      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         String lAttr = theAtts.getQName(i);
         String lAttrVal = theAtts.getValue(i);
         if ("id".equalsIgnoreCase(lAttr)) {
            lID = lAttrVal;
         } else if ("name".equalsIgnoreCase(lAttr)) {
            lName = lAttrVal;
         } else if ("path".equalsIgnoreCase(lAttr)) {
            // "/root/parent/id/": the parent is the segment before the class's own
            String[] lPath = lAttrVal.split("/");
            lParent = (lPath.length > 1) ? lPath[lPath.length - 2] : null;
         }
      }
      // The first declaration of an id wins. Later ones are only logged.
      if (fClassesMap.get(lID) == null) {
         addClass(new cGenIXImportPartClassIO(lID, lName));
         fParentMap.put(lID, lParent);
      } else {
         System.out.println("Duplicate xml import class=\"" + lID + "\"");
      }
   }

//-----------------------------------------------------------------------------
//   newProperty
//-----------------------------------------------------------------------------
   public void newProperty(Attributes theAtts) throws SAXException {
      String lID = kUnknown;
      String lName = null;
      String lType = null;
      String lUnit = null;
      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         String lAttr = theAtts.getQName(i);
         String lAttrVal = theAtts.getValue(i);
         if ("id".equalsIgnoreCase(lAttr)) {
            lID = lAttrVal;
         } else if ("name".equalsIgnoreCase(lAttr)) {
            lName = lAttrVal;
         } else if ("type".equalsIgnoreCase(lAttr)) {
            lType = lAttrVal;
         } else if ("unit".equalsIgnoreCase(lAttr)) {
            lUnit = lAttrVal;
         }
      }
  //Type:
      int lEnumIndex = 1;
      for (int i = 0; i < cEnumerationConstants.kPropertyType.length; i++) {
         if (lType != null && lType.equalsIgnoreCase(cEnumerationConstants.kPropertyType[i])) {
            lEnumIndex = i;
            break;
         }
      }
      if (fPropertiesMap.get(lID) == null) {
         addProperty(new cGenIXImportPartPropertyIO(lID, lName, lEnumIndex, lUnit));
      } else {
         System.out.println("Duplicate xml import property=\"" + lID + "\"");
      }
   }

//-----------------------------------------------------------------------------
//   newRow
//-----------------------------------------------------------------------------
   public void newRow(Attributes theAtts) throws SAXException {
      // Classes used by rows but never declared are created without a name. If a Class element
      // with that id comes later, it counts as a duplicate and its name is dropped.
      // A row without a class attribute declares the class "unknown" that pass 2 gives it.
      String lID = kUnknown;
      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         if ("class".equalsIgnoreCase(theAtts.getQName(i))) {
            lID = theAtts.getValue(i);
            break;
         }
      }
      if (fClassesMap.get(lID) == null) {
         addClass(new cGenIXImportPartClassIO(lID, null));
      }
   }

//-----------------------------------------------------------------------------
//   newCell
//-----------------------------------------------------------------------------
   public void newCell(Attributes theAtts) throws SAXException {
      // Properties used by cells but not declared earlier get no name, type 1 and no unit. A later
      // Property element with that id counts as a duplicate.
      // A cell without a prop attribute declares the property "unknown" that pass 2 gives it.
      String lID = kUnknown;
      int lLen = theAtts.getLength();
      for (int i = 0; i < lLen; i++) {
         if ("prop".equalsIgnoreCase(theAtts.getQName(i))) {
            lID = theAtts.getValue(i);
            break;
         }
      }
      if (fPropertiesMap.get(lID) == null) {
         addProperty(new cGenIXImportPartPropertyIO(lID, null,
                                                    1,
                                                    null));
      }
   }

//-----------------------------------------------------------------------------
//   SAX events handling                          
//-----------------------------------------------------------------------------
   public void startElement(String theNS, 
                            String theLocalname, 
                            String theQName, 
                            Attributes theAtts) throws SAXException {
      if ("Class".equalsIgnoreCase(theQName)) {
         newClass(theAtts);
      } else if ("Property".equalsIgnoreCase(theQName)) {
         newProperty(theAtts);
      } else if ("Row".equalsIgnoreCase(theQName)) {
         newRow(theAtts);
      } else if ("Cell".equalsIgnoreCase(theQName)) {
         newCell(theAtts);
      }
      // The event is forwarded after it is recorded, so the transformer receives every element
      // unchanged. Other events pass through XMLFilterImpl.
      super.startElement(theNS, theLocalname, theQName, theAtts);
   }

   public void warning(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Warning: " + e);
   }
  
   public void error(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Error: " + e);
   }
  
   public void fatalError(SAXParseException e) throws SAXException {
      System.out.println("XML Parser Fatal Error: " + e);
      // Rethrowing aborts the transform. The constructor reports it with pass=1.
      throw e;
   }
}
