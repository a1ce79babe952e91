/*
 * Keeps an ordered group of units with one chosen base unit, and keeps that group in step with the
 * owning unit manager's ID map, events and undo history. Units join only through newUnit or
 * through updateFamily's reload from external data. updateFamily rebuilds the list with the base
 * unit first and the alternatives after it, then destroys earlier members not marked as in source.
 * getBaseUnitData and getAlternativeUnit export the same split for saving. clone and undo swap the
 * list and base unit in and out for undo snapshots.
 */
package tornenex.sil.be.unit.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitIO;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

class cUnitFamily extends cUnitEntry implements iUnitFamily
,iUnitFamilyIO
{
   /**
    * Reorders are reported as changes of this family (beforeModified, then afterModified); the add
    * and remove hooks throw, so this class changes membership only through getBaseList().
    */
   private cTypedList      fUnitList = new cTypedList( cUnit.class )
      {
         protected void beforeReorder()
         {
            cUnitFamily.this.beforeModified();
         }
         protected void afterReorder()
         {
            cUnitFamily.this.afterModified();
         }
         protected void beforeItemAdded( Object pNewItem )
         {
            throw new RuntimeException( "not modifiable" );
         }
         protected void beforeItemRemoved( int pIndex )
         {
            throw new RuntimeException( "not modifiable" );
         }
      };
   /**
    * Set to the first unit added when none is set, and moved to the first remaining unit when the
    * base unit is removed.
    */
   private cUnit           fBaseUnit = null;

   cUnitFamily( cUnitManager pUnitManager
               ,String       pID
               ,String       pSuggestedName ) 
   throws cUniquenessException
   {
      super( pUnitManager
            ,pID
            ,pSuggestedName );
   }   
   /**
    * Loads the units from the data right after the base entry is built; duplicate-ID and reference
    * exceptions from loading propagate to the caller.
    */
   cUnitFamily( cUnitManager   pUnitManager
               ,iUnitFamilyIO  pData ) 
   throws cUniquenessException
         ,cReferenceException
   {
      super( pUnitManager
            ,pData );
      updateFamily( pData );
   }   
   /**
    * Yields only units whose system list holds a system with the same ID as the given one, matched
    * by ID rather than identity. findNext leaves fCursor on the next match or at the list size, so
    * hasNext is a bounds check. Example: units [a(in m), b(none), c(in m)] with system m return a,
    * then findNext skips b, next returns c, and the cursor ends at 3.
    */
   private class cUnitIterator implements Iterator
   {
      private iUnitSystem fSystem;

      private int         fCursor = 0;

      cUnitIterator( iUnitSystem pSystem )
      {
         fSystem = pSystem;
         // Moves onto the first match before any call; without it the first unit would be returned
         // even when it is not in the system.
         findNext();
      }

      void findNext()
      {
         while ( fCursor < fUnitList.size() )
         {
            iReorderableList lSystemList = ((cUnit)fUnitList.get( fCursor )).getSystems();
            for ( int i = 0; i < lSystemList.size(); i++ )
            {
               if ( ((iUnitSystem)lSystemList.get( i )).getID().equals( fSystem.getID() ) )
               {
                  return;
               }
            }
            fCursor++;
         }
      }
      public boolean hasNext()
      {
         return fCursor < fUnitList.size();
      }
      public Object next()
      {
         Object lResult = fUnitList.get( fCursor++ );
         findNext();
         return lResult;
      }
      public void remove() 
      {
         throw new RuntimeException( "can not modify" );
      }
   }
   public Iterator unitIterator( iUnitSystem pSystem )
   {
      return new cUnitIterator( pSystem );
   }
   public iReorderableList unitList()
   {
      return fUnitList;
   }
   public iUnit getBaseUnit()
   {
      return fBaseUnit;
   }
   /**
    * The unit must report this family as its own; a null argument fails with a
    * NullPointerException at getFamily.
    */
   public void setBaseUnit( iUnit pUnit )
   {
      if ( pUnit.getFamily() != this )
      {
         throw new RuntimeException( "Unit must be from this family" );
      }
      beforeModified();
      fBaseUnit = (cUnit)pUnit;
      afterModified();
   }
   /**
    * reserveId returns an ID not in the manager's map, so the uniqueness failure of the other
    * overload is not expected here and is rethrown unchecked.
    */
   public iUnit newUnit( String pSuggestedName )  
   {
      try
      {
         return newUnit( getUnitManager().reserveId()
                        ,pSuggestedName );
      }
      catch ( cUniquenessException e )
      {
         throw new RuntimeException( "must never happen: we just generated an ID" );
      }
   }
   public iUnit newUnit( String pID
                        ,String pSuggestedName ) 
   throws cUniquenessException
   {
      beforeModified();
      cUnit lResult = new cUnit( this
                                ,pID
                                ,pSuggestedName );
      // Added through the base list because the typed list's add hook throws.
      fUnitList.getBaseList().add( lResult );
      // The first unit of an empty family becomes its base unit.
      if ( fBaseUnit == null )
      {
         fBaseUnit = lResult;
      }
      getUnitManager().getEventManager().unitAdded( lResult );
      afterModified();
      return lResult;
   }
   /**
    * Returns every unit except the base one, in list order, sized one less than the list (zero for
    * an empty list), which assumes the base unit is a member. i is the output slot and j the input
    * index; on the base unit i is stepped back so the slot is reused. Example: [x, base, y] gives
    * size 2, x to slot 0, base skipped, y to slot 1.
    */
   public iUnitIO[] getAlternativeUnit()
   {
      int lResultSize = Math.max( 0
                                 ,fUnitList.size() - 1 );
      iUnitIO[] lResult = new iUnitIO[lResultSize];
      for ( int i = 0, j = 0; i < lResultSize; j++, i++ )
      {
         cUnit lUnit = (cUnit)fUnitList.get( j );
         if ( fBaseUnit == lUnit )
         {
            i--;
         }
         else
         {
            lResult[i] = lUnit;
         }
      }
      return lResult;
   }
   public iUnitIO getBaseUnitData()
   {
      return ((iUnitIO)getBaseUnit());
   }
   /**
    * Acts only when the family and each of its units may be deleted. Units are deleted from the
    * end, and the loop ends only if each unit's delete takes it out of this list; bulk mode groups
    * the events until familyDeleted has been sent.
    */
   public void delete()
   {
      if ( canDelete() )
      {
         cUnitManager lUnitManager = getUnitManager();
         lUnitManager.startBulkMode();
         while ( fUnitList.size() > 0 )
         {
            ((cUnit)fUnitList.get( fUnitList.size() - 1 )).delete();
         }
         lUnitManager.removeFamily( this );
         super.delete();
         lUnitManager.getEventManager().familyDeleted( this );
         lUnitManager.endBulkMode();
      }
   }
   /**
    * False when the base entry or any unit refuses; an empty family defers to the base entry
    * alone.
    */
   public boolean canDelete()
   {
      if ( !super.canDelete() )
      {
         return false;
      }
      Iterator lUnitIterator = fUnitList.iterator();
      while ( lUnitIterator.hasNext() )
      {
         if ( !((cUnit)lUnitIterator.next()).canDelete() )
         {
            return false;
         }
      }
      return true;
   }
   /**
    * If the family still has local changes after updateEntry, the incoming units are ignored and
    * the local list stays. Otherwise the list is rebuilt from the data, the base unit first, and
    * when the data has no base unit the first loaded unit becomes base.
    */
   void updateFamily( iUnitFamilyIO pData )
   throws cUniquenessException
         ,cReferenceException
   {
      updateEntry( pData );
      if ( isModified() )
      {
         return;
      }

      iUnitIO    lBaseUnitData = pData.getBaseUnitData();
      iUnitIO[]  lAlternativeData = pData.getAlternativeUnit();
      // The old members are copied before clearing so that those absent from the new data can be
      // destroyed afterwards.
      List       lOldUnitList = new ArrayList( fUnitList );
      fUnitList.getBaseList().clear();
      fBaseUnit = null;
      if ( lBaseUnitData != null )
      {
         loadUnit( lBaseUnitData );
         // The list was just cleared and loadUnit appends, so the base unit is at index 0.
         fBaseUnit = (cUnit)fUnitList.get( 0 );
      }
      if ( lAlternativeData != null )
      {
         for ( int i = 0; i < lAlternativeData.length; i++ )
         {
            loadUnit( lAlternativeData[i] );
         }
      }
      Iterator lIterator = lOldUnitList.iterator();
      while ( lIterator.hasNext() )
      {
         cUnit lUnit = (cUnit)lIterator.next();
         if ( !lUnit.isInSource() )
         {
            lUnit.destroy();
         }
      }
      if ( ( fBaseUnit == null )
      &&   ( fUnitList.size() > 0 ) )
      {
         fBaseUnit = (cUnit)fUnitList.get( 0 );
      }
   }
   /**
    * Reuses a unit the manager already knows by this ID, passing this family to updateUnit, or
    * builds a new one; an ID held by a family or system throws cUniquenessException.
    */
   private void loadUnit( iUnitIO pData )
   throws cUniquenessException
         ,cReferenceException
   {
      iUnit lTemp = getUnitManager().findUnitById( pData.getID() );
      cUnit lUnit;
      if ( lTemp == null )
      {
         lUnit = new cUnit( this
                           ,pData );
      }
      else if ( lTemp instanceof cUnit )
      {
         lUnit = (cUnit)lTemp;
      }
      else 
      {
         throw new cUniquenessException( pData.getID() );
      }
      lUnit.updateUnit( this
                       ,pData );
      fUnitList.getBaseList().add( lUnit );
   }

   void destroy()
   {
      Iterator lIterator = fUnitList.iterator();
      while ( lIterator.hasNext() )
      {
         ((cUnit)lIterator.next()).destroy();
      }
      super.destroy();
   }
   /**
    * Sends no change notification itself; removing the base unit hands the role to the first
    * remaining unit, or null when none is left.
    */
   void removeUnit( cUnit pUnit )
   {
      fUnitList.getBaseList().remove( pUnit );
      if ( fBaseUnit == pUnit )
      {
         fBaseUnit = (fUnitList.size() > 0) ? (cUnit)fUnitList.get( 0 ) : null;
      }
   }
   /**
    * Overrides the entry hook so that every completed change of this family sends familyChanged.
    */
   void afterModified()
   {
      getUnitManager().getEventManager().familyChanged( this );
   }
   /**
    * The copy gets its own list from fUnitList.clone(), so later base-list edits on this family
    * leave the snapshot's order and membership alone; fBaseUnit stays a shared reference.
    */
   protected Object clone()
   {
      cUnitFamily lCopy = (cUnitFamily)super.clone();
      lCopy.fUnitList = (cTypedList)fUnitList.clone();
      return lCopy;
   }
   /**
    * Takes the snapshot's list object and base unit over directly rather than copying them.
    */
   void undo( cUnitEntry pCopy )
   {
      super.undo( pCopy );
      cUnitFamily lCopy = (cUnitFamily)pCopy;
      fUnitList = lCopy.fUnitList;
      fBaseUnit = lCopy.fBaseUnit;
   }
}
