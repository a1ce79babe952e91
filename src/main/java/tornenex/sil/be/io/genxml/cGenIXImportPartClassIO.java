/*
 * Implements iPartClassIO for an imported class from just an id, one name and the child ids that
 * the pass 1 filter fills in. The remaining getters return fixed values, marking the class new,
 * current and read only.
 */
package tornenex.sil.be.io.genxml;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/*------------------------------------------------*\
* CLASS: cGenIXImportPartClassIO
*------------------------------------------------*
* This class represents the implementation of the
* iPartClassIO interface for the GenIX Plug-in.
\*------------------------------------------------*/
final class cGenIXImportPartClassIO implements iPartClassIO {

   private String                fID;
   private iLocalizedStringIO[]  fName;
   private String[]              fChildClassRef;



   /**
    * The name is wrapped in a one-entry array with a null locale; classes created from rows pass a
    * null name and still get that one entry.
    */
   cGenIXImportPartClassIO(String theID, String theName) {
     	fID = theID;
      fName = new cGenIXImportLocalizedStringIO[1];
      fName[0] = new cGenIXImportLocalizedStringIO(null, theName);
   }

   /**
    * Called by the filter's getClassification once every class and its parent are known.
    */
   void setChildClassRef(String[] theChildClassRef) {
      fChildClassRef = theChildClassRef;
   }

   public iAppSpecificIO[] getAppSpecific() { return (null); }

   public String[] getCatalogPropertyOrderRef() { return (null); }

   public String getChangeDescription() { return null; }

   /**
    * Null when no class names this one as parent.
    */
   public String[] getChildRef() { return fChildClassRef; }

   public String getCustomDUNS() { return null; }

   public iLocalizedStringIO[] getDescription() { return null; }

   public String getID() { return fID; }

   public String getKeywords() { return null; }

   public String getLockedBy() { return null; }

   /**
    * Returns the internal array itself, not a copy.
    */
   public iLocalizedStringIO[] getLocalizedNames() { return fName; }

   public String getPictureURL() { return null; }

   public String getPreferredName() { return null; }

   public String getPrimaryUnitSystemRef() {
      return null;
   }

   public String getPrimaryUnitSystemName() {
      return null;
   }

   public String[] getProperties() { return null; }

   public String getPublicID() { return null; }

   public String getSchematicURL() { return null; }

   public String getShortDefinition() { return null; }

   public iLocalizedStringIO[] getTreeName() { return null; }

   public boolean isApproved() { return false; }

   public boolean isCurrentRevision() { return true; }

   /**
    * Imported classes report read only and new, while isModified and isDeleted stay false.
    */
   public boolean isReadOnly() { return true; }

   public iOPMOverrideIO[] getOPMOverride() { return null; }

   public String getCurrentMajorRevision() {
      return null;
   }

   public String getCurrentMinorRevision() {
      return null;
   }

   public iEntryRevisionIO[] getRevisions() {
      return null;
   }
   public String getWindchillType() {
      return null;
   }

   public boolean isSearchable() {
      return false;
   }
   
   public boolean isNew() {
      return true;
   }
   public boolean isDeleted() {
      return false;
   }
   public boolean isModified() {
      return false;
   }

}
