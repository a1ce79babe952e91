/*
 * Records the unit manager's family and system lists and its modified and read-only flags when
 * built, and puts them back on undo.
 */
package tornenex.sil.be.unit.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;
import tornenex.util.collection.cTypedList;

class cUnitManagerHistory extends cUndoHistory
{
   private cTypedList   fFamilyList;
   private cTypedList   fSystemList;
   private boolean      fIsModified;
   private boolean      fIsReadOnly;
   
   cUnitManagerHistory( cUnitManager pUnitManager )
   {
      // The lists are cloned, so later base-list edits on the manager leave the snapshot's
      // contents alone.
      fFamilyList = (cTypedList)((cTypedList)pUnitManager.familyList()).clone();
      fSystemList = (cTypedList)((cTypedList)pUnitManager.systemList()).clone();
      fIsModified = pUnitManager.isModified();
      fIsReadOnly = pUnitManager.isReadOnly();
   }
   protected void undo( iManager pManager )
   {
      cUnitManager lUnitManager = (cUnitManager)pManager;
      super.undo( lUnitManager );
      lUnitManager.undo( fFamilyList
                        ,fSystemList
                        ,fIsModified
                        ,fIsReadOnly );
   }
   /**
    * Always reports something to undo, since the snapshot is taken only when a change begins.
    */
   protected boolean isAnythingToUndo()
   {
      return true;
   }
}
