/*
 * Implements iPartPropertyIO for an imported property from its id, name, type index and unit. The
 * pass 1 filter creates these from Property elements, or from cells naming an undeclared property.
 * The row handler reads getType to type each cell, and the remaining getters return fixed values,
 * with the property marked new, current and not read only.
 */
package tornenex.sil.be.io.genxml;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/*------------------------------------------------*\
* CLASS: cGenIXImportPartPropertyIO
*------------------------------------------------*
* This class represents the implementation of the
* iPartPropertyIO interface for the GenIX Plug-in.
\*------------------------------------------------*/

final class cGenIXImportPartPropertyIO implements
      iPartPropertyIO  {

   private String                fID;
   private String                fName;
   private int                   fType;
   private String                fUnit;

   /**
    * One column object shared by every property, and getColumns returns this same array each time.
    */
   private static final cGenIXImportColumnIO[]
                                 fColumnData = { new cGenIXImportColumnIO() };
   /**
    * The type is an index into kPropertyType, or 1 when the type attribute is missing or matches
    * no entry; name and unit may be null.
    */
   protected cGenIXImportPartPropertyIO(String theID, String theName,
                                        int theType, String theUnit) {
      fID = theID;
      fName = theName;
      fType = theType;
      fUnit = theUnit;
   }
 
   public iAppSpecificIO[] getAppSpecific() { return null; }
   
   public String getChangeDescription() { return null; }

   public iLocalizedStringIO[] getDescription() { return null; }

   public String getID() { return fID; }

   public String getLockedBy() { return null; }

   /**
    * Builds a new one-entry array on each call, with a null locale; its value is null for
    * properties created from cells.
    */
   public iLocalizedStringIO[] getLocalizedNames() { 
   	return new cGenIXImportLocalizedStringIO[]{ 
   		new cGenIXImportLocalizedStringIO(null, fName) };
   }

   public String getShortDefinition() { return null; }

   public boolean isApproved() { return false; }

   public boolean isCurrentRevision() { return true; }

   public boolean isReadOnly() { return false; }

   public String getAlias() { return null; }

   public iOPMBaseIO getOPMBase() { return null; }
   
   public iColumnIO[] getColumns() { return (fColumnData); }

   public String getDataUnitsRef() { return null; }

   /**
    * Same text as the localized name, without a locale.
    */
   public String getPreferredName() { return fName; }

   public String getPublicID() { return null; }

   public String getQuantityOfMeasureRef() { return null; }

   public int getType() { return fType; }

   /**
    * Fixed at 1 for every imported property.
    */
   public int getUpgradeDirection() { return 1; }

   public String getCustomDUNS() { return null; }

   public boolean isCatalogHelper() { return false; }

   public boolean isCatalogIndexed() { return false; }

   public boolean isWindchillIBA() { return true; }
   
   public String getVirtualSourceRef() {
      return null;
   }
   
   public String getVirtualLinkRef() {
      return null;
   }
   public boolean isVirtualDirectionIn() {
      return false;
   }

   public String getCurrentMajorRevision() {
      return null;
   }

   public String getCurrentMinorRevision() {
      return null;
   }

   public iEntryRevisionIO[] getRevisions() {
      return null;
   }

   /**
    * The unit attribute as read, or null when absent.
    */
   public String getDataUnitsName() {
      return fUnit;
   }

   public iLocalizedStringIO[] getRefBackwardVerb() {
      return null;
   }

   public String getRefClassRef() {
      return null;
   }

   public String getRefPropertyRef() {
      return null;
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
