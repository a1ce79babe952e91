/*
 * Owns all unit systems and families, and units through the families, indexed by ID in one map
 * shared by every entry type, and coordinates loading, editing, undo and validation. update merges
 * external world data: it clears each entry's in-source flag, loads systems then families, and
 * removes those neither new nor in source, all with fIsLoading set so no undo records are made.
 * Edits call beforeModified, which blocks changes when read-only, flags the manager as modified
 * and, once getUndoHistory has armed it, records one manager snapshot. detectConflicts gives every
 * entry a conflict code, and checkErrors counts the serious ones.
 */
package tornenex.sil.be.unit.impl;

import java.util.HashMap;
import java.util.Iterator;

import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.sil.be.unit.iUnitWorldIO;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

public class cUnitManager
implements iUnitWorldIO
,iUnitManager
{
   /**
    * Adding and removing through the list throw, so members change via getBaseList(); the reorder
    * hook is empty, so reordering families does not call beforeModified.
    */
   private cTypedList      fFamilyList = new cTypedList( cUnitFamily.class )
      {
         protected void beforeReorder()
         {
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
   private cTypedList      fSystemList = new cTypedList( cUnitSystem.class )
      {
         protected void beforeReorder()
         {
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
    * Maps ID to entry for systems, families and units alike, so an ID is unique across all kinds;
    * filled by unitEntryCreated, cleared by unitEntryDestroyed, and read by the find methods,
    * which filter by type.
    */
   private final HashMap   fUnitEntryIdMap = new HashMap();
   private final cEventManager   fEventManager = new cEventManager();
   private cUnitUndoManager      fUnitUndoManager = new cUnitUndoManager( this );

   private boolean         fIsModified = false;
   private boolean         fIsReadOnly = false;
   /**
    * Set during clear and update; while set, beforeModified does nothing and creating or
    * destroying entries records no undo history.
    */
   private boolean         fIsLoading = false;
   /**
    * Set by requireUndoSave; the next beforeModified stores one cUnitManagerHistory and clears it,
    * so a run of edits saves a single snapshot.
    */
   private boolean         fIsUndoRequiresSave = false;
   /**
    * Walks the units of all families in family order. findNext skips families without units, and
    * fUnit stays null only when there are no families. Example: families A(a1), B(empty), C(c1)
    * yield a1, then findNext passes B's empty iterator and moves to C for c1.
    */
   private class cUnitIterator implements Iterator
   {
      private int      fCursor = 0;
      private Iterator fUnit = null;

      cUnitIterator()
      {
         findNext();
      }

      void findNext()
      {
         while ( ( fUnit == null )
         ||      ( !fUnit.hasNext() ) )
         {
            if ( fCursor >= fFamilyList.size() )
            {
               return;
            }
            fUnit = ((cUnitFamily)fFamilyList.get( fCursor++ )).unitList().iterator();
         }
      }
      public boolean hasNext()
      {
         return fUnit == null ? false : fUnit.hasNext();
      }
      public Object next()
      {
         Object lResult = fUnit.next();
         findNext();
         return lResult;
      }
      public void remove() 
      {
         throw new RuntimeException( "can not modify" );
      }
   }
   
   /**
    * Destroys each family and system with loading set, so no undo records are made, then empties
    * both lists and invalidates the undo manager before reporting one bulk change.
    */
   public void clear()
   {
      startBulkMode();
      fIsLoading = true;
      Iterator lIterator = fFamilyList.iterator();
      while ( lIterator.hasNext() )
      {
         ((cUnitEntry)lIterator.next()).destroy();
      }
      lIterator = fSystemList.iterator();
      while ( lIterator.hasNext() )
      {
         ((cUnitEntry)lIterator.next()).destroy();
      }
      fFamilyList.getBaseList().clear();
      fSystemList.getBaseList().clear();
      fUnitUndoManager.invalidate();
      fIsLoading = false;
      getEventManager().bulkChange();
      endBulkMode();
   }
   
   /**
    * Systems are loaded and pruned before families, so units loaded with the families see the
    * current system set. The finally block resets the loading flag and ends bulk mode even when a
    * duplicate or reference error stops the load partway.
    */
   public void update( iUnitWorldIO pWorld )
   throws cUniquenessException
         ,cReferenceException
   {
      startBulkMode();
      fIsLoading = true;
      try
      {
      // Every known entry starts as not in source, so apart from new entries only those the load
      // marks again survive the pruning below.
      Iterator lIterator = fUnitEntryIdMap.values().iterator();
      while ( lIterator.hasNext() )
      {
         ((cUnitEntry)lIterator.next()).setInSource( false );
      }
      iUnitSystemIO[] lSystemData = pWorld.getSystem();
      if ( lSystemData != null )
      {
         for ( int i = 0; i < lSystemData.length; i++ )
         {
            loadSystem( lSystemData[i] );
         }
      }
      deleteOldSystems();
      iUnitFamilyIO[] lFamilyData = pWorld.getFamily();
      if ( lFamilyData != null )
      {
         for ( int i = 0; i < lFamilyData.length; i++ )
         {
            loadFamily( lFamilyData[i] );
         }
      }
      deleteOldFamilies();
      }
      finally
      {
         fUnitUndoManager.invalidate();
         fIsLoading = false;
         getEventManager().bulkChange();
         endBulkMode();
      }
   }
   /**
    * Removes through the base list's iterator; entries created locally and not yet saved (isNew)
    * are kept even when absent from the source.
    */
   private void deleteOldFamilies()
   {
      Iterator lIterator = fFamilyList.getBaseList().iterator();
      while ( lIterator.hasNext() )
      {
         cUnitFamily lFamily = (cUnitFamily)lIterator.next();
         if ( ( !lFamily.isNew() )
         &&   ( !lFamily.isInSource() ) )
         {
            lFamily.destroy();
            lIterator.remove();
         }
      }
   }
   private void deleteOldSystems()
   {
      Iterator lIterator = fSystemList.getBaseList().iterator();
      while ( lIterator.hasNext() )
      {
         cUnitSystem lSystem = (cUnitSystem)lIterator.next();
         if ( ( !lSystem.isInSource() )
         &&   ( !lSystem.isNew() ) )
         {
            lSystem.destroy();
            lIterator.remove();
         }
      }
      // After systems are pruned, modified units can still list deleted systems in their own
      // system lists, so those references are removed.
      lIterator = unitIterator();
      while ( lIterator.hasNext() )
      {
         cUnit lUnit = (cUnit)lIterator.next();
         if ( lUnit.isModified() )
         {
            Iterator lSystemIterator = lUnit.getSystems().iterator();
            while ( lSystemIterator.hasNext() )
            {
               cUnitSystem lSystem = (cUnitSystem)lSystemIterator.next();
               if ( lSystem.isDeleted() )
               {
                  lSystemIterator.remove();
               }
            }
         }
      }
   }
   /**
    * An existing system is updated in place, a new one is appended; an ID already held by a family
    * or unit throws cUniquenessException.
    */
   private void loadSystem( iUnitSystemIO pData )
   throws cUniquenessException
   {
      Object lSystem = fUnitEntryIdMap.get( pData.getID() );
      if ( lSystem == null )
      {
         lSystem = new cUnitSystem( this 
                                   ,pData );
         fSystemList.getBaseList().add( lSystem );
      }
      else if ( lSystem instanceof cUnitSystem )
      {
         ((cUnitSystem)lSystem).updateSystem( pData );
      }
      else
      {
         throw new cUniquenessException( pData.getID() );
      }
   }
   private void loadFamily( iUnitFamilyIO pData )
   throws cUniquenessException
         ,cReferenceException
   {
      Object lFamily = fUnitEntryIdMap.get( pData.getID() );
      if ( lFamily == null )
      {
         lFamily = new cUnitFamily( this 
                                   ,pData );
         fFamilyList.getBaseList().add( lFamily );
      }
      else if ( lFamily instanceof cUnitFamily )
      {
         ((cUnitFamily)lFamily).updateFamily( pData );
      }
      else
      {
         throw new cUniquenessException( pData.getID() );
      }
   }
   
   public boolean isReadOnly()
   {
      return fIsReadOnly;
   }
   public void setReadOnly( boolean pReadOnly )
   {
      fIsReadOnly = pReadOnly;
   }
   /**
    * Turns the ignorable codes into a flag array for detectConflicts, then counts the entries left
    * in conflict.
    */
   public int checkErrors( int[] pIgnorableConflicts )
   {
      detectConflicts( cConflict.getIgnorableConflictIndex( pIgnorableConflicts ) );
      return getConflictCount();
   }

   public iReorderableList familyList()
   {
      return fFamilyList;
   }
   public iUnitFamily newFamily( String pSuggestedName ) 
   {
      try
      {
         return newFamily( reserveId()
                          ,pSuggestedName );
      }
      catch ( cUniquenessException e )
      {
         throw new RuntimeException( "must never happen: we just generated an ID" );
      }
   }
   public iUnitFamily newFamily( String pID
                                ,String pSuggestedName ) 
   throws cUniquenessException
   {
      // beforeModified runs before the family is created, so an armed manager snapshot holds the
      // list without it.
      beforeModified();
      cUnitFamily lFamily = new cUnitFamily( this 
                                            ,pID
                                            ,pSuggestedName );
      fFamilyList.getBaseList().add( lFamily );
      fEventManager.familyAdded( lFamily );
      return lFamily;
   }
   public iReorderableList systemList()
   {
      return fSystemList;
   }
   public iUnitSystem newSystem( String pSuggestedName )  
   {
      try
      {
         return newSystem( reserveId()
                          ,pSuggestedName );
      }
      catch ( cUniquenessException e )
      {
         throw new RuntimeException( "must never happen: we just generated an ID" );
      }
   }
   public iUnitSystem newSystem( String pID
                                ,String pSuggestedName )  
   throws cUniquenessException
   {
      beforeModified();
      cUnitSystem lSystem = new cUnitSystem( this 
                                            ,pID
                                            ,pSuggestedName );
      fSystemList.getBaseList().add( lSystem );
      fEventManager.systemAdded( lSystem );
      return lSystem;
   }
   public Iterator unitIterator()
   {
      return new cUnitIterator();
   }
   /**
    * Returns null both for unknown IDs and for IDs that belong to another kind of entry.
    */
   public iUnit findUnitById( String pID )
   {
      Object lTemp = fUnitEntryIdMap.get( pID );
      return ( lTemp instanceof iUnit ) ? (iUnit)lTemp 
                                        : null;
   }
   public iUnitSystem findSystemById( String pID )
   {
      Object lTemp = fUnitEntryIdMap.get( pID );
      return ( lTemp instanceof iUnitSystem ) ? (iUnitSystem)lTemp 
                                              : null;
   }
   
   public iUnitWorldIO getExternalData()
   {
      return this;
   }
   /**
    * Clears the modified and new flags of every registered entry, so later update calls may prune
    * these entries when the source no longer contains them.
    */
   public void saved()
   {
      Iterator lIterator = entryIterator();
      while ( lIterator.hasNext() )
      {
         cUnitEntry lEntry = (cUnitEntry)lIterator.next();
         lEntry.setModified( false );
         lEntry.setNew( false );
      }
      resetModified();
   }

   public iUnitFamily findFamilyById( String pID )
   {
      Object lTemp = fUnitEntryIdMap.get( pID );
      return ( lTemp instanceof iUnitFamily ) ? (iUnitFamily)lTemp 
                                              : null;
   }
   /**
    * Arms snapshots for the manager and for every entry before returning, so the next change to
    * each records its prior state once.
    */
   public iUndoHistory getUndoHistory()
   {
      requireUndoSave();
      return fUnitUndoManager.getUndoHistory();
   }
   // from iUnitWorldIO
   public iUnitFamilyIO[] getFamily()
   {
      // A fresh array is built on each call from the current list.
      iUnitFamilyIO[] lResult = new iUnitFamilyIO[fFamilyList.size()];
      fFamilyList.toArray( lResult );
      return lResult;
   }
   public iUnitSystemIO[] getSystem()
   {
      iUnitSystemIO[] lResult = new iUnitSystemIO[fSystemList.size()];
      fSystemList.toArray( lResult );
      return lResult;
   }
   public void startBulkMode()
   {
      fEventManager.startBulkMode();
   }
   public void endBulkMode()
   {
      fEventManager.endBulkMode();
   }
   public void addUnitListener( iEntryListener pListener )
   {
      fEventManager.addUnitListener( pListener );
   }
   public void removeUnitListener( iEntryListener pListener )
   {
      fEventManager.removeUnitListener( pListener );
   }
   public void addFamilyListener( iEntryListener pListener )
   {
      fEventManager.addFamilyListener( pListener );
   }
   public void removeFamilyListener( iEntryListener pListener )
   {
      fEventManager.removeFamilyListener( pListener );
   }
   public void addSystemListener( iEntryListener pListener )
   {
      fEventManager.addSystemListener( pListener );
   }
   public void removeSystemListener( iEntryListener pListener )
   {
      fEventManager.removeSystemListener( pListener );
   }
   public boolean isModified()
   {
      return fIsModified;
   }
   public void resetModified()
   {
      fIsModified = false;
   }
   // package api
   cEventManager getEventManager()
   {
      return fEventManager;
   }
   /**
    * Outside loading, the destroyed entry itself is kept in the history, so undoEntry can restore
    * it and put it back into the map.
    */
   void unitEntryDestroyed( cUnitEntry pEntry )
   {
      fUnitEntryIdMap.remove( pEntry.getID() );
      if ( !isLoading() )
      {
         fUnitUndoManager.insert( new cUnitEntryHistory( pEntry ) );
      }      
   }
   /**
    * Rejects an ID already used by any kind of entry. Outside loading the creation is recorded and
    * the entry's undo-save flag cleared, so a change before the next getUndoHistory adds no second
    * snapshot.
    */
   void unitEntryCreated( cUnitEntry pEntry )
   throws cUniquenessException
   {
      if ( fUnitEntryIdMap.containsKey( pEntry.getID() ) )
      {
         throw new cUniquenessException( pEntry.getID() );
      }
      fUnitEntryIdMap.put( pEntry.getID()
                          ,pEntry );
      if ( !isLoading() )
      {
         fUnitUndoManager.insert( new cNewEntryHistory( pEntry ) );
         pEntry.setUndoRequiresSave( false );
      }     
   }
   /**
    * Retries until the ID is absent from the map; the ID is not registered, so it is only known to
    * be free when the call returns.
    */
   String reserveId()
   {
      String lResult;
      do 
      {
         lResult = "U" + cUniqueIDGenerator.generateId();
      }
      while ( fUnitEntryIdMap.containsKey( lResult ) );
      return lResult;
   }
   /**
    * Runs the manager-level check and snapshot first, then stores a clone of the entry once per
    * arming, so undo can bring back its state from before the change.
    */
   void beforeEntryChanged( cUnitEntry pEntry )
   {
      beforeModified();
      if ( !isLoading() )
      {
         if ( pEntry.isUndoRequiresSave() )
         {
            fUnitUndoManager.insert( new cUnitEntryHistory( (cUnitEntry)pEntry.clone() ) );
            pEntry.setUndoRequiresSave( false );
         }
      }
   }
   cUnitEntry getEntryById( String pEntryID )
   {
      return (cUnitEntry)fUnitEntryIdMap.get( pEntryID );
   }
   /**
    * If the ID is no longer registered, the entry was destroyed, so the snapshot itself is
    * restored and registered again; otherwise the live entry takes over the snapshot's state.
    */
   void undoEntry( cUnitEntry pEntry )
   {
      cUnitEntry lExisting = getEntryById( pEntry.getID() );
      if ( lExisting == null )
      {
         pEntry.restore( this );
         fUnitEntryIdMap.put( pEntry.getID()
                            ,pEntry );
      }
      else
      {
         lExisting.undo( pEntry );
      } 
   }
   /**
    * Does nothing while loading; when read-only it throws before any flag changes or a snapshot is
    * stored.
    */
   void beforeModified()
   {
      if ( !isLoading() )
      {
         assertModifiable();
         fIsModified = true;
         if ( fIsUndoRequiresSave )
         {
            fUnitUndoManager.insert( new cUnitManagerHistory( this ) );
            fIsUndoRequiresSave = false;
         }
      }
   }
   private void assertModifiable()
   {
      if ( isReadOnly() )
      {
         throw new RuntimeException( "not modifiable" );
      }      
   }
   private Iterator entryIterator()
   {
      return fUnitEntryIdMap.values().iterator();
   }
   /**
    * Replaces the list objects with the snapshot's; the ID map is left alone, since entries are
    * restored by their own histories.
    */
   void undo( cTypedList pFamilyList
             ,cTypedList pSystemList     
             ,boolean    pIsModified
             ,boolean    pIsReadOnly )
   {
      fFamilyList = pFamilyList;
      fSystemList = pSystemList;
      fIsModified = pIsModified;
      fIsReadOnly = pIsReadOnly;
   }
   void requireUndoSave()
   {
      fIsUndoRequiresSave = true;
      Iterator lIterator = fUnitEntryIdMap.values().iterator();
      while ( lIterator.hasNext() )
      {
         ((cUnitEntry)lIterator.next()).setUndoRequiresSave( true );
      }
   }
   boolean isLoading()
   {
      return fIsLoading;
   }
   void removeSystem( cUnitSystem pSystem )
   {
      beforeModified();
      fSystemList.getBaseList().remove( pSystem );
   }
   
   void removeFamily( cUnitFamily pFamily )
   {
      beforeModified();
      fFamilyList.getBaseList().remove( pFamily );
   }
   // conflict codes: 1 none, 2 conflicting unit in family, 3 duplicate name,
   // 4 missing name, 5 unit name contains a space
   void detectConflicts( boolean[] pIgnorable )
   {
      // Resets every entry to 1, then runs the passes for codes 4, 5, 3 and 2 in that order, each
      // overwriting earlier codes. Example: a unit named "a b" whose name is also used by another
      // unit ends with 3, because the duplicate pass runs after the space pass.
      fEventManager.startBulkMode();
      Iterator   lEntryi;
      for ( lEntryi = fUnitEntryIdMap.values().iterator()
           ;lEntryi.hasNext()
           ;)
      {
         ((cUnitEntry)lEntryi.next()).setConflict( 1 );
      }
      if ( !cConflict.isIgnorable( 4, pIgnorable ) )
      {
         for ( lEntryi = fUnitEntryIdMap.values().iterator()
              ;lEntryi.hasNext()
              ;)
         {
            cUnitEntry lEntry = (cUnitEntry)lEntryi.next();
            String lEntryName = lEntry.getName( null );
            if ( ( lEntryName == null )
            ||   ( "".equals( lEntryName ) ) )
            {
               lEntry.setConflict( 4 );            
            }  
         }
      }
      if ( !cConflict.isIgnorable( 5, pIgnorable ) )
      {
         for ( lEntryi = familyList().iterator()
              ;lEntryi.hasNext()
              ;)
         {
            for ( Iterator lUniti = ((cUnitFamily)lEntryi.next()).unitList().iterator()
                 ;lUniti.hasNext()
                 ;)
            {
               cUnit lUnit = (cUnit)lUniti.next();
               String lUnitName = lUnit.getName( null );
               // Only units are checked for spaces; families and systems are not.
               if ( ( lUnitName != null ) && lUnitName.contains( " " ) )
               {
                  lUnit.setConflict( 5 );
               }
            }
         }
      }
      if ( !cConflict.isIgnorable( 3, pIgnorable ) )
      {
         // Each kind is checked on its own, so a unit and a family may share a name, while unit
         // names are compared across all families.
         verifyNames( unitIterator() );
         verifyNames( familyList().iterator() );
         verifyNames( systemList().iterator() );
      }
      if ( !cConflict.isIgnorable( 2, pIgnorable ) )
      {
         for ( lEntryi = familyList().iterator()
              ;lEntryi.hasNext()
              ;)
         {
            cUnitFamily lFamily = (cUnitFamily)lEntryi.next();
            // Families that already carry a code, such as a duplicate name, keep it and are not
            // checked for code 2.
            if ( lFamily.getConflict() == 1 )
            {
               for ( Iterator lUniti = lFamily.unitList().iterator()
                    ;lUniti.hasNext()
                    ;)
               {
                  cUnit lUnit = (cUnit)lUniti.next(); 
                  if ( lUnit.getConflict() != 1 )
                  {
                     lFamily.setConflict( 2 );
                     break;
                  }
               }
            }
         }
      }
      for ( lEntryi = systemList().iterator()
           ;lEntryi.hasNext()
           ;)
      {
         ((cUnitSystem)lEntryi.next()).detectConflicts( pIgnorable ); 
      }
      fEventManager.bulkChange();
      fEventManager.endBulkMode();
   }
   /**
    * Codes 1 and 2 are left out, so a family flagged only for a conflicting unit adds nothing.
    * Example: family F holding a unit named "a b" gives unit 5 and F 2, a count of 1.
    */
   private int getConflictCount()
   {
      int lResult = 0;
      Iterator lEntryi = fUnitEntryIdMap.values().iterator();
      while ( lEntryi.hasNext() )
      {
         cUnitEntry lEntry = (cUnitEntry)lEntryi.next();
         if ( ( lEntry.getConflict() != 1 )
         &&   ( lEntry.getConflict() != 2 ) )
         {
            lResult++;
         }
      }
      return lResult;
   }
   /**
    * The first entry with a name is kept in the map; each later entry with the same name marks
    * itself and that first entry as 3. Null names collide with each other, because HashMap accepts
    * a null key. Example: names a, b, a mark the first and third entries.
    */
   private void verifyNames( Iterator pEntryi )
   {
      HashMap lEntryNameMap = new HashMap();
      while ( pEntryi.hasNext() )
      {
         cUnitEntry lEntry = (cUnitEntry)pEntryi.next();
         String lEntryName = lEntry.getName( null );
         cUnitEntry lTemp = (cUnitEntry)lEntryNameMap.get( lEntryName );
         if ( lTemp == null )
         {
            lEntryNameMap.put( lEntryName
                              ,lEntry );
         }
         else
         {
            lEntry.setConflict( 3 );
            lTemp.setConflict( 3 );
         }
      }
   }
}
