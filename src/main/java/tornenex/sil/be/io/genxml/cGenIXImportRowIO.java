/*
 * Holds one imported row, with its class reference and its cells, as built when the row handler
 * closes a Row element; it reports itself as neither new, modified, deleted nor read only.
 */
package tornenex.sil.be.io.genxml;

import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRowIO;

//-----------------------------------------------------------------------------
//   cGenIXImportRowIO
//-----------------------------------------------------------------------------
final class cGenIXImportRowIO implements iRowIO {

   /**
    * The array the handler made for this row, returned as is by getCell.
    */
   private cGenIXImportCellIO[]     fCellData;
   /**
    * The row's class attribute, or "unknown" when it had none.
    */
   private String                   fClassRef;

//-----------------------------------------------------------------------------
//   cGenIXImportRowIO
//-----------------------------------------------------------------------------
   public cGenIXImportRowIO(String theClsRef, 
                            cGenIXImportCellIO[] theCellData) {
      fClassRef = theClsRef;
      fCellData = theCellData;
   }

//-----------------------------------------------------------------------------
//   iRowIO driver
//-----------------------------------------------------------------------------
   public String getClassRef() {
      return fClassRef;
   }

   public iCellIO[] getCell() {
      return fCellData;
   }
   
   public boolean isDeleted() { return false; }

   public boolean isModified() { return false; }

   //---------------------------------------------------------
   // Row has no attributes
   public String getLockedBy() { return null; }
   public boolean isReadOnly() { return false; }
   //---------------------------------------------------------

   public boolean isNew() {
      // False here, while imported classes and properties report true.
      return false;
   }

}
