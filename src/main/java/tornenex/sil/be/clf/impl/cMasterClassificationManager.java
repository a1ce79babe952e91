/*
 * Keeps one classification of part classes, properties, property folders and quantities of measure
 * in memory, with every entry held in a single ID-keyed map and looked up or iterated by interface
 * type. The data is replaced by update(), added to by merge() or reset by clear(), and each pass
 * ends by rebuilding the root hierarchies and refreshing units from the unit world. Changes made
 * outside loading go through beforeModified() and beforeEntryChanged(), which check read-only
 * mode, set the modified flag and record undo snapshots once per undo save. checkErrors() and
 * detectConflicts() reset and then re-mark conflict codes on entries, and the marked entries are
 * summed into a count. init() must be called exactly once, and it calls clear() to create the root
 * class and root property folder.
 */
package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.cFilterIterator;
import tornenex.util.collection.cSnapshotIterator;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

public class cMasterClassificationManager
    implements iMasterClassificationManager
{
  /**
   * getAvailableFormats returns this array itself, and its first element is the default format.
   */
  private static final String[] kNumberFormat =
  {
      "Real", "Foot-Inch", "Fraction", "Angle", "Trailing Zero Control",
  };

  public static final String kDefaultFormat = kNumberFormat[0];

  private cMasterClass fRootClass;

  private cMasterPropertyFolder fRootPropFolder;

  /**
   * Accepts only cQuantityOfMeasure items. A reorder goes through beforeModified, so it marks the
   * classification modified, records undo and throws when read-only. Adding or removing through
   * the public list throws, so this class changes the list through getBaseList(), which these
   * hooks do not guard.
   */
  private cTypedList fQOMList = new cTypedList(cQuantityOfMeasure.class)
  {
    protected void beforeReorder()
    {
      cMasterClassificationManager.this.beforeModified();
    }

    protected void beforeItemAdded(Object item)
    {
      throw new RuntimeException("not modifiable");
    }

    protected void beforeItemRemoved(int index)
    {
      throw new RuntimeException("not modifiable");
    }
  };

  private iUnitManager fUnitWorld;

  private iAttachmentNameSpaceManager fAttachmentNameSpaceManager;

  private final cDependencyListener fDependencyListener =
      new cDependencyListener(this);

  /**
   * One map holds the entries of all four kinds. Typed iterators and the getXById lookups filter
   * it by interface. A destroyed entry stays here when it has an approved revision, because
   * entryDestroyed removes only entries whose approved revision is null.
   */
  private final HashMap fEntryIdMap = new HashMap();

  /**
   * Filled by localeUsed, which ignores null. getAlternativeLocales copies it into a list whose
   * order is not defined, since this is a HashSet.
   */
  private final Set fLocaleSet = new HashSet();

  private final cEventManager fEventManager = new cEventManager();

  private cClfUndoManager fUndoManager = new cClfUndoManager(this);

  private boolean fIsModified = false;

  private boolean fIsReadOnly = false;

  /**
   * While true, beforeModified does nothing, and entry creation or destruction records no undo
   * history. update() and clear() set it for their whole run.
   */
  private boolean fIsLoading = false;

  private boolean fIsInitialized = false;

  /**
   * While true, the next beforeModified records a whole-classification snapshot and then clears
   * this flag. requireUndoSave sets it again.
   */
  private boolean fIsUndoRequiresSave = true;

  /**
   * Read-only iterator that passes only elements assignable to
   * <code>fType</code> and, if given, not assignable to <code>fNotType</code>.
   */
  private class cTypedIterator extends cFilterIterator
  {
    private Class fType;

    private Class fNotType;

    cTypedIterator(Iterator iterator, Class type, Class notType)
    {
      super(iterator);
      fType = type;
      fNotType = notType;
    }

    /**
     * An object is passed only if it implements fType and not fNotType. propertyFolderIterator,
     * for example, skips any folder object that also implements iPartProperty.
     */
    public boolean isGood(Object o)
    {
      if (!fType.isAssignableFrom(o.getClass()))
      {
        return false;
      }
      if (fNotType != null && fNotType.isAssignableFrom(o.getClass()))
      {
        return false;
      }
      return true;
    }

    public void remove()
    {
      throw new RuntimeException("not modifiable");
    }
  }

  /**
   * A factory passed to updateEntries, so one routine can create the right subclass for an ID that
   * is not yet in the map.
   */
  abstract private class cEntryConstructor
  {
    public abstract cMasterClassificationEntry newEntry(cMasterClassificationManager cmc);
  }

  /**
   * Holds at most one current-revision record and one other-revision record per ID. updateEntries
   * throws cUniquenessException when a second record of either kind arrives.
   */
  private static class cEntryPair
  {
    iPrivateClassificationEntryIO fCurrent, fNotCurrent;
  }

  /**
   * Replace the data of this classification with new data from <code>io</code>.
   * Data is interpreted using the current unit world.
   * <p>
   * The undo manager is cleared, events are fired.
   */
  public void update(iMasterClassificationIO io) throws cUniquenessException,
      cReferenceException
  {
    // Events stay batched until endBulkMode in the finally block. With fIsLoading set, entry
    // changes record no undo and skip the read-only check, so update works even on a read-only
    // classification.
    startBulkMode();
    fIsLoading = true;
    try
    {

    // Every existing entry is marked as not in source. After each kind is updated, the update*
    // helpers destroy the entries that are still unmarked.
    for (Iterator i = entryIterator(); i.hasNext();)
    {
      cMasterClassificationEntry entry = (cMasterClassificationEntry) i.next();
      entry.setInSource(false);
    }

    // References between properties are resolved only after all four kinds are loaded, so an ID
    // from any kind is already in the map when it is looked up.
    updateQOM(io.getQuantitiesOfMeasure());
    updateProperties(io.getProperties());
    updatePropertyFolders(io.getPropertyFolders());
    updateClasses(io.getClasses());
    updatePropertyRefs();

    // The loaded data is interpreted against the current unit world: unit names, unit families and
    // unit systems are refreshed in that order.
    unitChange();
    familyChange();
    systemChange();

    // If the root reference is unknown, getEntryById returns null and the following
    // updateHierarchy call throws NullPointerException.
    fRootPropFolder = (cMasterPropertyFolder) getEntryById(io
        .getRootPropertyFolderRef());
    fRootPropFolder.updateHierarchy(null, false);

    fRootClass = (cMasterClass) getClassById(io.getRootClassRef());
    fRootClass.updateHierarchy(null, false);
    // Applicable properties are refreshed only after the class hierarchy has been rebuilt from the
    // root.
    fRootClass.refreshApplicableProperties();

    fIsLoading = false;
    // The previous undo history no longer describes the replaced data, so it is invalidated before
    // listeners get a single bulk-change event.
    fUndoManager.invalidate();
    getEventManager().bulkChange();
    }
    finally
    {
      // The loading flag is reset and bulk mode is ended even when loading throws partway through.
      fIsLoading = false;
      endBulkMode();
    }
  }

  private void updatePropertyRefs() throws cReferenceException
  {
    for (Iterator it = propertyIterator(); it.hasNext();)
    {
      cMasterProperty prop = (cMasterProperty) it.next();
      prop.updateReferences();
    }
  }

  /**
   * Marks all entries and quantities of measure as saved and resets the
   * modified flag.
   */
  public void saved()
  {
    // Every entry in the map, including deleted ones, is told it has been saved before the
    // modified flag is cleared.
    for (Iterator i = entryIterator(); i.hasNext();)
    {
      cMasterClassificationEntry entry = (cMasterClassificationEntry) i.next();
      entry.entrySaved();
    }
    for (Iterator i = fQOMList.iterator(); i.hasNext();)
    {
      cQuantityOfMeasure qom = (cQuantityOfMeasure) i.next();
      qom.entrySaved();
    }
    resetModified();
  }

  /**
   * @return conflict code reported by the unit world or the attachment
   *         namespace, or otherwise the number of conflicts detected in this
   *         classification.
   * @see #getConflictCount()
   * @see #detectConflicts(boolean[])
   */
  public int checkErrors(int[] pIgnorableConflictCodes)
  {
    int conflict;
    // Turns the list of ignorable codes into the boolean index that cConflict.isIgnorable and the
    // detectors below use.
    boolean[] ignorableConflictIndex = cConflict
        .getIgnorableConflictIndex(pIgnorableConflictCodes);

    // check consistency of corresponding objects in the unitworld
    if ((conflict = getUnitWorld().checkErrors(pIgnorableConflictCodes)) != 0)
    {
      return conflict;
    }
    
    // check consistency of corresponding objects in the Attachment namespace
    if ( fAttachmentNameSpaceManager != null
        && (conflict = fAttachmentNameSpaceManager.checkErrors(pIgnorableConflictCodes)) != 0)
    {
      return conflict;
    }
    //all `conflict's could be ignored at this time
    detectConflicts(ignorableConflictIndex);
    return getConflictCount();
  }


  private void updateQOM(iQuantityOfMeasureIO[] io)
      throws cUniquenessException, cReferenceException
  {
    // With a null io this creates nothing, so the split below finds every quantity of measure
    // still not in source and destroys it all.
    updateEntries(io, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cQuantityOfMeasure(cmc);
      }
    });

    // Quantities of measure are split into leftovers and ones still in source. The leftovers are
    // collected first and destroyed after the loop, so the map is never changed while
    // entryIterator walks it.
    Map newIoMap = new HashMap();
    List oldCmcQOMs = new ArrayList();
    for (Iterator i = entryIterator(); i.hasNext();)
    {
      cMasterClassificationEntry cme = (cMasterClassificationEntry) i.next();
      if (cme instanceof cQuantityOfMeasure)
      {
        cQuantityOfMeasure qom = (cQuantityOfMeasure) cme;
        if(!qom.isInSource())
        {
          oldCmcQOMs.add(cme);
        }else{
          newIoMap.put(qom.getID(), qom);
        }
      }

    }
    //OLD QOMs that remained here at the cmc are deleted
    for(Iterator it=oldCmcQOMs.iterator();it.hasNext();)
    {
      cMasterClassificationEntry qom = (cMasterClassificationEntry) it.next();
      if(!qom.isDeleted())
      {
        qom.destroy();
      }
      // The ID is removed even when the entry has an approved revision and entryDestroyed kept it,
      // so a leftover never stays findable.
      fEntryIdMap.remove(qom.getID());
      
    }
    // fQOMList has changed completely ...
    // ... rebuild from IO
    fQOMList.getBaseList().clear();
    if (io != null)
    {
      for (int i = 0; i < io.length; i++)
      {
        iQuantityOfMeasureIO ioqom = io[i];
        // remove() rather than get() makes an ID that appears twice, once as current and once as
        // another revision, get added only once. For example, io [A current, A old] adds A on the
        // first hit and finds null on the second.
        cQuantityOfMeasure qom = (cQuantityOfMeasure) newIoMap.remove(ioqom.getID());//information from input file for this qom 
        if(qom!=null && !qom.isDeleted())
        {
          fQOMList.getBaseList().add(qom);//marked as deleted `qom' can not be added
        }
      }
    }
  }

  private void updateProperties(iPartPropertyIO[] io)
      throws cUniquenessException, cReferenceException
  {
    updateEntries(io, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterProperty(cmc);
      }
    });
    // A snapshot is taken because destroy and the map removal change fEntryIdMap, and the live
    // iterator would fail.
    Iterator iterator = new cSnapshotIterator(propertyIterator());
    while (iterator.hasNext())
    {
      cMasterProperty mp = (cMasterProperty) iterator.next();
      if (!mp.isInSource())
      {
        if(!mp.isDeleted())
        {
          mp.destroy();
        }
        fEntryIdMap.remove(mp.getID());
      }
    }
  }

  private void updatePropertyFolders(iPropertyFolderIO[] io)
      throws cUniquenessException, cReferenceException
  {
    updateEntries(io, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterPropertyFolder(cmc);
      }
    });
    Iterator iterator = new cSnapshotIterator(propertyFolderIterator());
    while (iterator.hasNext())
    {
      cMasterPropertyFolder mpf = (cMasterPropertyFolder) iterator.next();
      if (!mpf.isInSource())
      {
        if(!mpf.isDeleted())
        {
          mpf.destroy();
        }
        fEntryIdMap.remove(mpf.getID());
      }
    }
  }

  private void updateClasses(iPartClassIO[] io)
      throws cUniquenessException, cReferenceException
  {
    updateEntries(io, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterClass(cmc);
      }
    });
    Iterator iterator = new cSnapshotIterator(classIterator());
    while (iterator.hasNext())
    {
      cMasterClass mc = (cMasterClass) iterator.next();
      if (!mc.isInSource())
      {
        if(!mc.isDeleted())
        {
          mc.destroy();
        }
        fEntryIdMap.remove(mc.getID());
      }
    }
  }


  private void updateEntries(iPrivateClassificationEntryIO[] io,
      cEntryConstructor constructor) throws cUniquenessException, cReferenceException
  {
    // With no input nothing is created or updated. The caller's loop still destroys every entry of
    // that kind, because all were marked not in source beforehand.
    if (io == null)
    {
      return;
    }

    // map input entries to their IDs

    Map entryMap = new HashMap(io.length);

    // Each ID may appear at most twice: once as the current revision and once as another revision.
    // For example, [X current, X old, X current] throws cUniquenessException for X on the third
    // record.
    for (int i = 0; i < io.length; i++)
    {
      String id = io[i].getID();
      cEntryPair entryPair = (cEntryPair) entryMap.get(id);
      if (entryPair == null)
      {
        entryPair = new cEntryPair();
        entryMap.put(id, entryPair);
      }
      if (io[i].isCurrentRevision())
      {
        if (entryPair.fCurrent != null)
        {
          throw new cUniquenessException(id);
        }
        entryPair.fCurrent = io[i];
      }
      else
      {
        if (entryPair.fNotCurrent != null)
        {
          throw new cUniquenessException(id);
        }
        entryPair.fNotCurrent = io[i];
      }
    }

    // for all IDs in map, update or create clf entries

    for (Iterator i = entryMap.values().iterator(); i.hasNext();)
    {
      cEntryPair pair = (cEntryPair) i.next();
      updateEntry(pair.fCurrent, pair.fNotCurrent, constructor);
    }
  }

  /**
   * Update or create an entry using current revision data <code>current_</code>
   * and previous revision <code>previous_</code>.
   * <p>
   * Either <code>current_</code> or <code>previous_</code> must be non-null.
   *
   * @param current_
   *          may be null.
   * @param previous_
   *          may be null.
   */
  private void updateEntry(iPrivateClassificationEntryIO current_,
      iPrivateClassificationEntryIO previous_, cEntryConstructor constructor)
      throws cUniquenessException, cReferenceException
  {
    // The caller guarantees that at least one of the two is non-null, so the ID comes from
    // whichever record exists.
    final String ID = current_ != null ? current_.getID() : previous_.getID();

    cMasterClassificationEntry entry = (cMasterClassificationEntry) getEntryById(ID);

    if (entry == null)
    {
      // A newly built entry is put into the map here under the IO's ID.
      entry = constructor.newEntry(this);
      fEntryIdMap.put(ID, entry);
    }
    else if (entry.isDeleted())
    {
      // A deleted entry still in the map is brought back and reused rather than replaced by a new
      // object.
      entry.restore(this);
    }

    // With only another revision, the entry takes that data as its approved revision and is then
    // destroyed. Because its approved revision is now set, entryDestroyed keeps it in the map.
    if (current_ == null)
    {
      entry.update(previous_);
      entry.setApprovedRevision(previous_);
      entry.destroy();
    }
    else if (current_.isApproved())
    {
      // A current revision that is already approved is rejected with a RuntimeException.
      throw new RuntimeException("Revision control feature not implemented.");
    }
    else if (previous_ == null)
    {
      entry.update(current_);
      entry.setApprovedRevision(null);
    }
    else
    {
      entry.update(current_);
      entry.setApprovedRevision(previous_);
    }
  }

  /**
   * return a representation of this classification and its attachments as
   * external data.
   */
  public iMasterClassificationIO getExternalData()
  {
    // When no attachment namespace is set, the attachment iterator passed here is null.
    return new cMasterClassificationIO(this, attachmentIterator());
  }

  /**
   * Merge external data into internal data.
   *
   * @param io
   *          data to be merged into this.
   */
  public void merge(iMasterClassificationIO io) throws cUniquenessException,
      cReferenceException
  {
    // Unlike update, merge does not set the loading flag. This call therefore throws on a
    // read-only classification before anything changes, and records the undo snapshot first.
    beforeModified();
    startBulkMode();
    try
    {

    // Kinds are merged in the same order as in update, and references are resolved once all four
    // kinds are present.
    mergeQOM(io.getQuantitiesOfMeasure());
    mergeProperties(io.getProperties());
    mergePropertyFolders(io.getPropertyFolders());
    mergeClasses(io.getClasses());
    updatePropertyRefs();

    unitChange();
    familyChange();
    systemChange();

    // update internal hierarchies

    fRootPropFolder.updateHierarchy(null, true);

    // add children of io.rootClass to the children of our rootClass
    //
    if (!fRootClass.getID().equals(io.getRootClassRef()))
    {
      String[] childRef =
      {io.getRootClassRef()};
      fRootClass.addMergedChildren(childRef);
    }
    fRootClass.updateHierarchy(null, true);
    fRootClass.refreshApplicableProperties();

    fUndoManager.invalidate();
    fEventManager.bulkChange();
    }
    finally
    {
      endBulkMode();
    }
  }

  private void mergeQOM(iQuantityOfMeasureIO[] io) throws cUniquenessException,
      cReferenceException
  {
    if (io == null)
    {
      return;
    }

    // filter out entries that are already defined

    ArrayList nonExistingQOM = new ArrayList(io.length);
    for (int i = 0; i < io.length; i++)
    {
      iQuantityOfMeasureIO q = io[i];
      if (getQOMById(q.getID()) == null)
      {
        nonExistingQOM.add(q);
      }
    }

    iQuantityOfMeasureIO[] mergeIO = new iQuantityOfMeasureIO[nonExistingQOM
        .size()];
    nonExistingQOM.toArray(mergeIO);
    updateEntries(mergeIO, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cQuantityOfMeasure(cmc);
      }
    });

    for (int i = 0; i < mergeIO.length; i++)
    {
      cQuantityOfMeasure qom = (cQuantityOfMeasure) getQOMById(mergeIO[i]
          .getID());
      // Merged quantities of measure carry no approved revision, whatever the input said.
      qom.setApprovedRevision(null);
      // The same ID can occur twice in mergeIO, once per revision, and the contains check keeps
      // the list free of duplicates.
      if (!fQOMList.getBaseList().contains(qom))
      {
        fQOMList.getBaseList().add(qom);
      }
    }
  }

  private void mergeProperties(iPartPropertyIO[] io)
      throws cUniquenessException, cReferenceException
  {
    if (io == null)
    {
      return;
    }

    // filter out entries that are already defined

    ArrayList nonExistingProp = new ArrayList(io.length);
    for (int i = 0; i < io.length; i++)
    {
      // Only unknown IDs are taken, each wrapped in a new cPartPropertyIO built from the input
      // record.
      cMasterProperty p = (cMasterProperty) getPropertyById(io[i].getID());
      if (p == null)
      {
        nonExistingProp.add(new cPartPropertyIO(io[i]));
      }
    }

    iPartPropertyIO[] mergeIO = new iPartPropertyIO[nonExistingProp.size()];
    nonExistingProp.toArray(mergeIO);
    updateEntries(mergeIO, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterProperty(cmc);
      }
    });

    for (int i = 0; i < mergeIO.length; i++)
    {
      // Every newly merged property has its approved revision cleared. An ID that appears twice is
      // simply cleared twice.
      getEntryById(mergeIO[i].getID()).setApprovedRevision(null);
    }
  }

  private void mergePropertyFolders(iPropertyFolderIO[] io)
      throws cUniquenessException, cReferenceException
  {
    if (io == null)
    {
      return;
    }

    // filter out entries that are already defined

    ArrayList nonExistingPF = new ArrayList(io.length);
    for (int i = 0; i < io.length; i++)
    {
      iPropertyFolderIO pf = io[i];
      // An existing folder only gains the incoming child folder and property references. An
      // unknown folder is passed on as a cPropertyFolderIO after filterExistingChildren(this) has
      // run on it.
      cMasterPropertyFolder pfIO = (cMasterPropertyFolder) getPropertyFolderById(pf.getID());
      if (pfIO == null)
      {
        cPropertyFolderIO copy = new cPropertyFolderIO(pf);
        copy.filterExistingChildren(this);
        nonExistingPF.add(copy);
      }
      else
      {
        // update existing
        pfIO.addMergedChildren(pf.getChildFolderRef(), pf.getPropertyRef());
      }
    }

    iPropertyFolderIO[] mergeIO = new iPropertyFolderIO[nonExistingPF.size()];
    nonExistingPF.toArray(mergeIO);
    updateEntries(mergeIO, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterPropertyFolder(cmc);
      }
    });

    for (int i = 0; i < mergeIO.length; i++)
    {
      getEntryById(mergeIO[i].getID()).setApprovedRevision(null);
    }
  }

  private void mergeClasses(iPartClassIO[] io) throws cUniquenessException,
      cReferenceException
  {
    if (io == null)
    {
      return;
    }

    // filter out entries that are already defined

    ArrayList nonExistingPC = new ArrayList(io.length);
    for (int i = 0; i < io.length; i++)
    {
      iPartClassIO pc = io[i];
      // An existing class only gains the incoming child references. An unknown class is passed on
      // as a cPartClassIO after filterExistingChildren(this) has run on it.
      cMasterClass pcIO = (cMasterClass) getClassById(pc.getID());
      if (pcIO == null)
      {
        cPartClassIO copy = new cPartClassIO(pc);
        copy.filterExistingChildren(this);
        nonExistingPC.add(copy);
      }
      else
      {
        // update existing
        pcIO.addMergedChildren(pc.getChildRef());
      }
    }

    iPartClassIO[] mergeIO = new iPartClassIO[nonExistingPC.size()];
    nonExistingPC.toArray(mergeIO);
    updateEntries(mergeIO, new cEntryConstructor()
    {
      public cMasterClassificationEntry newEntry(cMasterClassificationManager cmc)
      {
        return new cMasterClass(cmc);
      }
    });

    for (int i = 0; i < mergeIO.length; i++)
    {
      getEntryById(mergeIO[i].getID()).setApprovedRevision(null);
    }
  }

  public boolean isReadOnly()
  {
    return fIsReadOnly;
  }

  public void setReadOnly(boolean p)
  {
    // Read-only mode is checked only in beforeModified outside loading, so update() and clear()
    // are not blocked by it.
    fIsReadOnly = p;
  }

  /**
   * Delete all entries and other stuff related to the classification structure.
   * Initialize root classes.
   *
   */
  public void clear()
  {
    // Runs with loading set, so destroying every entry records no undo and needs no read-only
    // check.
    startBulkMode();
    fIsLoading = true;

    // A snapshot is taken because destroy can remove entries from the map during the walk.
    for (Iterator it = new cSnapshotIterator(entryIterator()); it.hasNext();)
    {
      cMasterClassificationEntry entry = (cMasterClassificationEntry) it.next();
      if (!entry.isDeleted())
      {
        entry.destroy();
      }
    }
    // Clearing the map also drops deleted entries that were kept because they had approved
    // revisions.
    fEntryIdMap.clear();

    fQOMList.getBaseList().clear();

    try
    {
      // The two roots get fresh IDs from reserveId. The map was just cleared, so those IDs cannot
      // collide.
      fRootClass = new cMasterClass(this, reserveId(), "Root");
      fRootPropFolder = new cMasterPropertyFolder(this, reserveId(), "Root");
    }
    catch (cUniquenessException e)
    {
      // ID should be unique, we just generated it ...
      throw new RuntimeException("must never happen: we just generated an ID");
    }

    fIsLoading = false;
    // Like update, clear discards the undo history and notifies listeners with one bulk change.
    fUndoManager.invalidate();
    getEventManager().bulkChange();
    endBulkMode();
  }

  /**
   * Initialize the classification and know about unitWorld.
   *
   */
  public void init(iUnitManager unitWorld,
      iAttachmentNameSpaceManager attachments)
  {
    // A second call throws before anything is changed.
    if (fIsInitialized)
    {
      throw new RuntimeException("initialized twice");
    }
    fIsInitialized = true;

    // clear runs before the unit world is stored, which works because clear never reads it.
    clear();

    fUnitWorld = unitWorld;
    fDependencyListener.addUnitListeners(unitWorld);

    fAttachmentNameSpaceManager = attachments;
    fDependencyListener.addAttachmentListeners(attachments);

    // Unit-dependent data is refreshed once listeners are attached and the unit world is known.
    unitChange();
    familyChange();
    systemChange();
  }

  public void destroy()
  {
    // Only the unit-world listeners and reference are dropped here. The attachment namespace and
    // its listeners stay.
    fDependencyListener.removeUnitListeners();
    fUnitWorld = null;
  }

  public iUnitManager getUnitWorld()
  {
    return fUnitWorld;
  }

  public iAttachmentNameSpaceManager getAttachmentNameSpace()
  {
    return fAttachmentNameSpaceManager;
  }

  public boolean isModified()
  {
    return fIsModified;
  }

  public void resetModified()
  {
    fIsModified = false;
  }

  public iUndoHistory getUndoHistory()
  {
    // Flags the manager and every entry so that the next change after reading the history records
    // a new snapshot first.
    requireUndoSave();
    return fUndoManager.getUndoHistory();
  }

  public iReorderableList getQOMList()
  {
    return fQOMList;
  }

  public iQuantityOfMeasure newQuantityOfMeasure(String name)
  {
    try
    {
      return newQuantityOfMeasure(reserveId(), name);
    }
    catch (cUniquenessException e)
    {
      // ID should be unique, we just generated it ...
      throw new RuntimeException("must never happen: we just generated an ID");
    }
  }

  public iQuantityOfMeasure newQuantityOfMeasure(String id, String name)
      throws cUniquenessException
  {
    // beforeModified runs before the entry is built, so read-only mode throws before a new ID is
    // used.
    beforeModified();
    cQuantityOfMeasure qom = new cQuantityOfMeasure(this, id, name);
    // A new quantity of measure is appended to the end of the ordered list before listeners are
    // told.
    fQOMList.getBaseList().add(qom);
    fEventManager.qomAdded(qom);
    return qom;
  }

  public iQuantityOfMeasure getQOMById(String id)
  {
    // Returns null both for an unknown ID and for an ID that belongs to another kind of entry.
    Object entry = fEntryIdMap.get(id);
    return entry instanceof iQuantityOfMeasure ? (iQuantityOfMeasure) entry
        : null;
  }

  void removeQOM(iQuantityOfMeasure qom)
  {
    beforeModified();
    fQOMList.getBaseList().remove(qom);
  }

  public Iterator getDeletedEntries()
  {
    // Deleted entries stay in the map only while they are kept there, for example with an approved
    // revision. The result is a separate list, so changing the map afterwards does not affect it.
    List entryList = new ArrayList();
    for (Iterator it = entryIterator(); it.hasNext();)
    {
      cMasterClassificationEntry entry = (cMasterClassificationEntry) it.next();
      if (entry.isDeleted())
      {
        entryList.add(entry);
      }
    }
    return entryList.iterator();
  }

  public boolean isAliasValid(String pProposedAlias)
  {
    if (pProposedAlias == null)
    {
      return true;
    }
    // Accepts zero to 200 characters drawn from Unicode letters, digits, underscore, period and
    // comma. For example, "Part_No.1" passes, while "a b" fails because of the space. The empty
    // string passes, and null is accepted by the check above.
    return Pattern.matches("[\\p{L},_,.,\\d]{0,200}", pProposedAlias);
  }

  public List getAlternativeLocales()
  {
    return new ArrayList(fLocaleSet);
  }

  public iPartClass getClassById(String id)
  {
    Object entry = fEntryIdMap.get(id);
    return entry instanceof iPartClass ? (iPartClass) entry : null;
  }

  public Iterator classIterator()
  {
    // This walks the live map values, so changing the map during iteration makes it fail. This is
    // why the update helpers wrap it in cSnapshotIterator.
    return new cTypedIterator(fEntryIdMap.values().iterator(),
    iPartClass.class, null);
  }

  public void addClassListener(iEntryListener p)
  {
    fEventManager.addClassListener(p);
  }

  public void removeClassListener(iEntryListener p)
  {
    fEventManager.removeClassListener(p);
  }

  public Iterator propertyIterator()
  {
    return new cTypedIterator(fEntryIdMap.values().iterator(),
    iPartProperty.class, null);
  }

  public iPartProperty getPropertyById(String id)
  {
    Object entry = fEntryIdMap.get(id);
    return entry instanceof iPartProperty ? (iPartProperty) entry : null;
  }

  public void addPropertyListener(iEntryListener p)
  {
    fEventManager.addPropertyListener(p);
  }

  public void removePropertyListener(iEntryListener p)
  {
    fEventManager.removePropertyListener(p);
  }

  public void addPropertyFolderListener(iEntryListener p)
  {
    fEventManager.addPropertyFolderListener(p);
  }

  public void removePropertyFolderListener(iEntryListener p)
  {
    fEventManager.removePropertyFolderListener(p);
  }

  public String[] getAvailableFormats()
  {
    return kNumberFormat;
  }

  public void startBulkMode()
  {
    fEventManager.startBulkMode();
  }

  public void endBulkMode()
  {
    fEventManager.endBulkMode();
  }

  public iPartClass getRootClass()
  {
    return fRootClass;
  }

  public Iterator propertyFolderIterator()
  {
    return new cTypedIterator(fEntryIdMap.values().iterator(),
    iPropertyFolder.class, iPartProperty.class);
  }

  public iPropertyFolder getPropertyFolderById(String id)
  {
    Object entry = fEntryIdMap.get(id);
    return entry instanceof iPropertyFolder ? (iPropertyFolder) entry : null;
  }

  public iPropertyFolder getRootPropertyFolder()
  {
    return fRootPropFolder;
  }

  public void addQOMListener(iEntryListener p)
  {
    fEventManager.addQOMListener(p);
  }

  public void removeQOMListener(iEntryListener p)
  {
    fEventManager.removeQOMListener(p);
  }

  void assertValid(cMasterClassificationEntry p)
  {
    // Rejects an entry whose manager is a different instance.
    if (p.getClassificationManager() != this)
    {
      throw new RuntimeException("Entry belongs to another classification");
    }
  }

  cEventManager getEventManager()
  {
    return fEventManager;
  }

  void entryDestroyed(cMasterClassificationEntry p)
  {
    // An entry with an approved revision stays in the map so that it can still be found by ID and
    // listed among the deleted entries.
    if (p.getApprovedRevision() == null)
    {
      fEntryIdMap.remove(p.getID());
    }

    if (!isLoading())
    {
      // entries that have been modified need an undo before the deletion
      fUndoManager.insert(new cOldEntryHistory(p));
    }
  }

  void entryCreated(cMasterClassificationEntry p) throws cUniquenessException
  {
    // A duplicate ID throws before anything is registered or recorded.
    if (fEntryIdMap.containsKey(p.getID()))
    {
      throw new cUniquenessException(p.getID());
    }

    fEntryIdMap.put(p.getID(), p);

    if (!isLoading())
    {
      fUndoManager.insert(new cNewEntryHistory(p));
    }
  }

  String reserveId()
  {
    String id;
    // Repeats until the "C"-prefixed ID is not a key in the map, which also avoids the IDs of
    // deleted entries kept there.
    do
    {
      id = "C" + cUniqueIDGenerator.generateId();
    }
    while (fEntryIdMap.containsKey(id));
    return id;
  }

  /**
   * Records a copy of the entry for undo before its first change since the
   * last undo save.
   *
   * @param p
   */
  void beforeEntryChanged(cMasterClassificationEntry p)
  {
    // beforeModified comes first, so the read-only check and the classification snapshot happen
    // before the entry snapshot is taken.
    beforeModified();
    if (!isLoading() && p.isUndoRequiresSave())
    {
      // A clone is stored, so later edits to p do not change the recorded state. The flag is then
      // cleared, so two edits in a row produce only one history record until requireUndoSave runs
      // again.
      fUndoManager.insert(new cOldEntryHistory((cMasterClassificationEntry) p
          .clone()));
      p.setUndoRequiresSave(false);
    }
  }

  void localeUsed(Locale p)
  {
    if (p != null)
    {
      fLocaleSet.add(p);
    }
  }

  void beforeModified()
  {
    // During loading nothing happens. Otherwise read-only mode throws before the modified flag is
    // set.
    if (!isLoading())
    {
      assertModifiable();
      fIsModified = true;
      if (fIsUndoRequiresSave)
      {
        fUndoManager.insert(new cClassificationHistory(this));
        fIsUndoRequiresSave = false;
      }
    }
  }

  private void assertModifiable()
  {
    if (isReadOnly())
    {
      throw new RuntimeException("not modifiable");
    }
  }

  void undo(cTypedList qomList, boolean isModified)
  {
    // Called from undo history to put back the list instance and the modified flag as they were
    // when recorded.
    fQOMList = qomList;
    fIsModified = isModified;
  }

  private Iterator entryIterator()
  {
    return fEntryIdMap.values().iterator();
  }

  private Iterator attachmentIterator()
  {
    return fAttachmentNameSpaceManager != null ? fAttachmentNameSpaceManager
        .attachmentIterator() : null;
  }

  cMasterClassificationEntry getEntryById(String id)
  {
    return (cMasterClassificationEntry) fEntryIdMap.get(id);
  }

  private Map getUnitNameMap()
  {
    Map unitNameMap = new HashMap();
    for (Iterator it = fUnitWorld.unitIterator(); it.hasNext();)
    {
      iUnit unit = (iUnit) it.next();
      // Units are keyed by getName(null). A name used by two or more units maps to null, so
      // containsKey tells an ambiguous name apart from an unknown one. For example, three units
      // named "m" leave "m" mapped to null.
      String name = unit.getName(null);
      if (unitNameMap.containsKey(name))
      {
        // ambiguous unit names map to null
        unitNameMap.put(name, null);
      }
      else
      {
        unitNameMap.put(name, unit);
      }
    }
    return unitNameMap;
  }

  boolean isLoading()
  {
    return fIsLoading;
  }

  void unitChange()
  {
    // One name map is built and shared by every property and quantity of measure in this pass.
    Map unitNameMap = getUnitNameMap();
    iUnitManager manager = getUnitWorld();
    for (Iterator i = propertyIterator(); i.hasNext();)
    {
      cMasterProperty pp = (cMasterProperty) i.next();
      pp.refreshUnits(manager, unitNameMap);
    }
    for (Iterator i = fQOMList.iterator(); i.hasNext();)
    {
      cQuantityOfMeasure qom = (cQuantityOfMeasure) i.next();
      qom.refreshUnits(manager, unitNameMap);
    }
  }

  void familyChange()
  {
    iUnitManager manager = getUnitWorld();
    for (Iterator i = getQOMList().iterator(); i.hasNext();)
    {
      cQuantityOfMeasure qom = (cQuantityOfMeasure) i.next();
      qom.refreshUnitFamily(manager);
    }
  }

  void systemChange()
  {
    iUnitManager manager = getUnitWorld();
    // Unit systems are refreshed on classes and on quantities of measure, but not on properties.
    for (Iterator i = classIterator(); i.hasNext();)
    {
      cMasterClass mc = (cMasterClass) i.next();
      mc.refreshUnitSystem(manager);
    }
    for (Iterator i = fQOMList.iterator(); i.hasNext();)
    {
      cQuantityOfMeasure qom = (cQuantityOfMeasure) i.next();
      qom.refreshUnitSystem(manager);
    }
  }

  void attachmentChange()
  {
    // The flag can only be set here, never cleared, and this path skips beforeModified, so no undo
    // is recorded and read-only mode is not checked.
    if (fAttachmentNameSpaceManager != null && fAttachmentNameSpaceManager.isModified())
    {
      fIsModified = true;
    }
  }

  void undoEntry(cMasterClassificationEntry old)
  {
    // If the entry has left the map, the recorded copy itself is restored and put back. Otherwise
    // the live entry takes its state from the copy.
    cMasterClassificationEntry entry = getEntryById(old.getID());
    if (entry == null)
    {
      old.restore(this);
      fEntryIdMap.put(old.getID(), old);
    }
    else
    {
      entry.undo(old);
    }
  }

  void requireUndoSave()
  {
    fIsUndoRequiresSave = true;
    for (Iterator i = entryIterator(); i.hasNext();)
    {
      cMasterClassificationEntry entry = (cMasterClassificationEntry) i.next();
      entry.setUndoRequiresSave(true);
    }
  }

  /**
   * Maps attachment paths to attachments and resets their in-use state.
   */
  private Map getPathAttachmentMap(boolean[] ignorableConflicts)
  {
    HashMap map = new HashMap();
    if (fAttachmentNameSpaceManager == null)
      return map;
    for (Iterator i = attachmentIterator(); i.hasNext();)
    {
      iAttachment a = (iAttachment) i.next();
      // Each run resets every attachment's in-use flag: it is true when code 2020 is ignorable and
      // false otherwise. Attachments with equal paths overwrite each other in the map.
      a.setInUse(cConflict.isIgnorable(2020,ignorableConflicts));
      map.put(a.getPath(), a);
    }
    return map;
  }

  /**
   * Counts attachments marked with the unused-attachment conflict (2020).
   */
  private int getUnusedAttachmentCount()
  {
    int count = 0;
    if (fAttachmentNameSpaceManager == null)
      return count ;
    for (Iterator i = attachmentIterator(); i.hasNext();)
    {
      iAttachment a = (iAttachment) i.next();
      // Only attachments whose conflict code is exactly 2020 are counted.
      if(a.getConflict()==2020)
        count++;
    }
    return count;
  }

  /**
   * Detect Conflicts, which means: inspect objects referenced by this and mark
   * them when they have a conflict. A conflict happens when an object contains
   * data that can not be resolved or does not conform to rules.
   *
   * @param ignorableConflicts
   *          Conflicts flagged in the array may be ignored during conflict
   *          detection.
   * @see #getConflictCount()
   */
  void detectConflicts(boolean[] ignorableConflicts)
  {
    // All marks are batched into one bulk change, which is fired just before bulk mode ends at the
    // bottom.
    fEventManager.startBulkMode();
    // Clear conflict information for the whole tree
    for (Iterator it = entryIterator(); it.hasNext();)
    {
      cMasterClassificationEntry cce = (cMasterClassificationEntry) it.next();
      cce.resetConflict(); 
    }
    // Check that none of the entries has a blank name (4)
    {
      for (Iterator it = entryIterator(); it.hasNext();)
      {
        cMasterClassificationEntry cce = (cMasterClassificationEntry) it.next();
        String name = cce.getName(null);
        // A null or empty name is marked only when 4 is not ignorable.
        if ((name == null || "".equals(name)) && !cConflict.isIgnorable(4,ignorableConflicts))
        {
          cce.setConflict(4);
        }
      }
    }
    // Class names are compared per parent, while quantity of measure names are compared across the
    // whole list.
    verifyClassNames(getRootClass(), ignorableConflicts);
    verifyNames(getQOMList().iterator(), ignorableConflicts);
    verifyWindchillType(classIterator(),ignorableConflicts);
    
    //check if there are duplicate aliases or Windchill Ids on master attributes
    //when required
    if ((!cConflict.isIgnorable(206, ignorableConflicts))||
        (!cConflict.isIgnorable(261, ignorableConflicts))||
        (!cConflict.isIgnorable(511, ignorableConflicts))) {
      Map<String,cMasterProperty> aliasMap = new HashMap<String,cMasterProperty>();
      Map<String,cMasterProperty> logicalIdMap = new HashMap<String,cMasterProperty>();
      Iterator propIter = propertyIterator();
      while (propIter.hasNext())
      {
        cMasterProperty mp = (cMasterProperty) propIter.next();
        String alias = mp.getAlias();
        String windchillLogicalID = mp.getOverridableMetadata().getWindchillLogicalID();
        
        //check if duplicate aliases present
        if (alias != null && !cConflict.isIgnorable(206, ignorableConflicts))
        {  
          // The first property with a given alias is stored, and each later one marks both itself
          // and the stored one. For example, three properties with the same alias are all marked,
          // and the first is marked twice.
          cMasterProperty cMPFromMap = (cMasterProperty) aliasMap.get(alias);
          if (cMPFromMap == null) { 
	    aliasMap.put(alias, mp);
	  } else { 
            mp.setConflict(206);
	    cMPFromMap.setConflict(206);
          }
	}
        
        //check if there are conflicts between descriptors and Windchill Ids
                
        if (!cConflict.isIgnorable(511, ignorableConflicts)) 
        {
          if ((alias != null )) 
          {
            // An IBA-flagged property is marked, together with the other property, when its alias
            // equals that other property's ID and the other property has no alias and is
            // IBA-flagged too.
            if (mp.isWindchillIBA()) {
              // check if a matching descriptor exists
              //if yes, set conflict
              iPartProperty property = this.getPropertyById(alias);
              if (property != null && property.getAlias() == null && property.isWindchillIBA())
              {
                mp.setConflict(511);
                property.setConflict(511);
              }
            }
          }
        }
     
        //check for logical Id conflicts
        if ((mp.isWindchillIBA()) && (windchillLogicalID != null) )  
        {
          // Duplicate logical IDs are compared only among IBA-flagged properties.
          if(!cConflict.isIgnorable(261, ignorableConflicts)){
          cMasterProperty cMPFromNamesMap = (cMasterProperty) logicalIdMap.get(windchillLogicalID);
          if (cMPFromNamesMap == null) { 
              logicalIdMap.put(windchillLogicalID, mp);
          } else { 
              mp.setConflict(261);
              cMPFromNamesMap.setConflict(261);  
        }  
        }
        }
       }
      }
    
    // check the Windchill type of the root class
    if(getRootClass().getWindchillType() == null &&!cConflict.isIgnorable(510, ignorableConflicts)){
      getRootClass().setConflict(510);
    }
    
    // Searchable class: check that a searchable class has a Windchill type and the required attributes

    iPartClass ipc_rootClass = getRootClass();
    // A searchable root must have a non-empty type string and the required aliases. Otherwise the
    // subtree must contain at least one searchable class, or the root is marked 700.
    if (ipc_rootClass.isSearchable())
    {
    	// root class is selected as searchable -- 
    	// make sure that we have valid Windchill type and the required attributes
    	
    	if(ipc_rootClass.getWindchillType() == null || "".equals(ipc_rootClass.getWindchillType()))
   	    {
   	
           // check if the conflict needs to be ignored
           // if not, set conflict

           if(!cConflict.isIgnorable(700,ignorableConflicts)){
               ipc_rootClass.setConflict(700);
           }
   	    }

       verifyIsSearchableClassForRequiredAttributes(ipc_rootClass, ignorableConflicts); 
    }else{
       if(!verifyIsSearchableClass(ipc_rootClass, ignorableConflicts))
       {
    	   // no searchable class in the whole tree
    	   // if not ignorable, set conflict
    	   if(!cConflict.isIgnorable(700,ignorableConflicts)){
    		   ipc_rootClass.setConflict(700);
    	   }
       }
    }
    
    
    // check for attributes with ambiguous internal ID / alias
    if (!cConflict.isIgnorable(706, ignorableConflicts))
    {
    	detectAmbiguousAttributes(ipc_rootClass,ignorableConflicts);
    }
    
    //check if there are part classes under the rootClass created without windchill type
    
    if(!cConflict.isIgnorable(500,ignorableConflicts)){
		// Only the root's direct children are checked for a missing type string; deeper classes
		// are not.
		iReorderableList classList = this.getRootClass().childClassList();
		if (classList != null && classList.size() > 0){
			for (int count =0; count < classList.size(); count++){
				iPartClass ipc = (iPartClass)classList.get(count);
				// check the windchill type of the sub-nodes
				if(ipc.getWindchillType() == null){
						ipc.setConflict(500);
				}
			}
		}
	}

    Map unitNameMap = getUnitNameMap();

    Map pathAttachmentMap = getPathAttachmentMap( ignorableConflicts );

    // Classes also get the path-to-attachment map, while all other entries get only the unit name
    // map.
    for (Iterator it = entryIterator(); it.hasNext();)
    {
      cMasterClassificationEntry cce = (cMasterClassificationEntry) it.next();
      if (cce instanceof cMasterClass)
      {
        cMasterClass cmc = (cMasterClass) cce;
        cmc.detectConflicts(pathAttachmentMap,unitNameMap, ignorableConflicts);
      }
      else
      {
        cce.detectConflicts(unitNameMap, ignorableConflicts);
      }
    }
    // Child conflicts are gathered after every entry has been checked, and the attachment
    // namespace goes last because its check depends on all the others.
    fRootClass.detectChildConflict(ignorableConflicts);
    fRootPropFolder.detectChildConflict(ignorableConflicts);
    // Conflict detection that needs all other conflict detections done.
    if (fAttachmentNameSpaceManager != null)
    {
      fAttachmentNameSpaceManager.checkChildConflicts();
    }
    fEventManager.bulkChange();
    fEventManager.endBulkMode();
  }
  
  /*
   * If a property with internal ID 'WTLocalID' exists, marks it and every other
   * property carrying the alias 'ptc_oid' with a conflict (706).
   */
  
    public void detectAmbiguousAttributes(iPartClass ipc, boolean[] ignorableConflicts)
      {
			// Runs only when some property has the ID WTLocalID. Each other property carrying the
			// alias compared below marks both itself and that property.
			iPartProperty localIDProperty = this.getPropertyById("WTLocalID");
		
			if(localIDProperty!=null)	   
			{		   
				/* iterate through the properties: another attribute with the alias name 'ptc_oid'
				   besides 'WTLocalID' raises a conflict */  
				for(Iterator propertyIter = this.propertyIterator(); propertyIter.hasNext();)
			    {
			       iPartProperty propertyValueObj = (iPartProperty)propertyIter.next();
				   if("ptc_oid".equals(propertyValueObj.getAlias()) && !propertyValueObj.getID().equals("WTLocalID")) 
				   {
					   localIDProperty.setConflict(706);
					   propertyValueObj.setConflict(706);
				   }
			   }
			}
	
      }


  private int getConflictCount()
  {
    // Sums the conflict counts of every entry in the map, deleted ones included, and then adds the
    // attachments marked 2020. For example, two entries with one conflict each plus one such
    // attachment give 3.
    int conflictCount = 0;
    for (Iterator it = fEntryIdMap.values().iterator(); it.hasNext();)
    {
      cMasterClassificationEntry cme = (cMasterClassificationEntry) it.next();
      conflictCount += cme.getConflictCount();
    }
    conflictCount += getUnusedAttachmentCount();
    return conflictCount;
  }
  
  private void verifyWindchillType(Iterator iter, boolean [] ignorableConflicts)
  {
    if (cConflict.isIgnorable(236, ignorableConflicts)) {
      return;
    }
    // Classes whose type string is null are skipped. Two classes with the same type string are
    // both marked 236, and a third one marks itself and the first class again.
    Map map = new HashMap();
    while(iter.hasNext())
    {
      cMasterClass mc = (cMasterClass)iter.next();
      String wtType = mc.getWindchillType();
      if (null != wtType) {
        cMasterClass cmc = (cMasterClass)map.get(wtType);
        if(cmc == null)
        {
        	map.put(wtType, mc);
        }
        else 
        {
            mc.setConflict(236);
            cmc.setConflict(236);
        }
      }
    }
  }
  
  
  private void verifyNames(Iterator pIterator, boolean [] ignorableConflicts)
  {
    if (cConflict.isIgnorable(3, ignorableConflicts)) {
      return;
    }
    // A null name is grouped like any other, because HashMap accepts a null key. For example, two
    // quantities of measure without a name are both marked 3.
    Map map = new HashMap();
    while (pIterator.hasNext())
    {
      cMasterClassificationEntry cme = (cMasterClassificationEntry) pIterator.next();
      String name = cme.getName(null);
      cMasterClassificationEntry currCME = (cMasterClassificationEntry) map.get(name);
      if (currCME == null) {
        map.put(name, cme);
      } else { 
        cme.setConflict(3);
        currCME.setConflict(3);
      }
    }
  }
  
  private void verifyClassNames(iPartClass pRootClass, boolean [] ignorableConflicts)
  {
	  if (cConflict.isIgnorable(3, ignorableConflicts)) {
		  return;
	  }
	  // With code 3 active, duplicate tree names are checked from the root down.
	  checkChildNames(getRootClass());
  }
  


  private void checkChildNames(iPartClass pRootClass) {
	  // Names are compared only among siblings, using getTreeName(null), and each child's subtree
	  // is checked before the child itself. Two classes named "Bolt" under different parents are
	  // not marked; under the same parent both are marked 3. The root's own name is never
	  // compared.
	  iReorderableList childClassList =  pRootClass.childClassList();
	  Map map = new HashMap();
	  int count = childClassList.size();
	  for(int i = 0; i < count; i++)
	  {
		  iPartClass childClass = (iPartClass) childClassList.get(i);
		  //recursively get the tree names
		  if(childClass.childClassList().size() > 0)
			  checkChildNames(childClass);
		  String className = childClass.getTreeName(null);
		  iPartClass clf= (iPartClass) map.get(className);
		  if (clf == null) {
			  map.put(className, childClass);
		  } else { 
			  childClass.setConflict(3);
			  clf.setConflict(3);
		  }
	  }

  }


    
  /*
   * Checks the subtree of the given class for searchable classes, which need a
   * valid Windchill type and the required attributes.
   * Returns true if the subtree contains a searchable class.
   */
  private boolean verifyIsSearchableClass(iPartClass pRootClass, boolean[] ignorableConflicts) {
	// get the children of the class
	 iReorderableList childClassList =  pRootClass.childClassList();
	 int countChild = childClassList.size();
	 boolean isSearchableClass = false;
	 // The search goes into every child, including the children of searchable classes, so classes
	 // nested under a searchable class are checked too.
	 for(int i = 0; i < countChild; i++){
		
		 iPartClass childClass = (iPartClass) childClassList.get(i);
		 
		 //check if this is a searchable class
		 if(childClass.isSearchable()){
             isSearchableClass =true;
        	 // make sure the searchable class has valid windchill type

        	 if(childClass.getWindchillType() == null || "".equals(childClass.getWindchillType()))
        	 {
        		 
                 // check if the conflict needs to be ignored
                 // if not, set conflict

                 if(!cConflict.isIgnorable(704,ignorableConflicts)){
                	 childClass.setConflict(704);
                 }
        	 }else{
                verifyIsSearchableClassForRequiredAttributes(childClass, ignorableConflicts);
        	 }
        	 
		 }
        
	 	// do recursively 
         boolean recurReturn = verifyIsSearchableClass(childClass, ignorableConflicts);
         // Once the result is true it stays true; otherwise it takes the subtree's result.
         if(!isSearchableClass){
    	    isSearchableClass =recurReturn;
         }		 
     }
	 return isSearchableClass;
  }


  
  
  /*
   * Verifies that the applicable properties of a searchable class carry the
   * required aliases and sets conflicts for missing ones.
   */
  private void verifyIsSearchableClassForRequiredAttributes(iPartClass searchableClass, boolean[] ignorableConflicts) {
	// get all the properties for the searchable class node
	 Iterator  iter = searchableClass.getApplicableProperties();
	 
	 //initialize the properties to set conflict flags
	 
	 boolean ptcOID_not_set = true;
	 // Each flag starts true and is cleared when some applicable property carries the matching
	 // alias.
	 boolean ptcName_not_set = true;
	 boolean ptcNumber_not_set = true;
	 boolean ptcPreference_not_set = true;
	 boolean ptcPartType_not_set = true;
	 
	// check for the existence of the properties
	 while(iter.hasNext()){
		 iPartProperty prop = (iPartProperty)iter.next();
		 String alias = prop.getAlias();

		 if("ptc_oid".equals(alias)){
			 ptcOID_not_set = false;
		 }else if ("ptc_name".equals(alias)){
			 ptcName_not_set = false;
		 }else if ("ptc_number".equals(alias)){
			 ptcNumber_not_set = false;
		 }else if ("ptc_preference".equals(alias)){
			 ptcPreference_not_set = false;
		 }else if ("ptc_part_type".equals(alias)){
			 ptcPartType_not_set =false; 
		 }
			 
	 }
	 
	 //set the conflict flags according to the missing aliases

      if(!cConflict.isIgnorable(705, ignorableConflicts)&& 
    	(ptcOID_not_set || ptcName_not_set || ptcNumber_not_set)){
    	 searchableClass.setConflict(705);
      }
	 
	   
      if(!cConflict.isIgnorable(750, ignorableConflicts)&&
	    (ptcOID_not_set || ptcName_not_set || ptcNumber_not_set|| ptcPreference_not_set || ptcPartType_not_set)){
    	 searchableClass.setConflict(750);
      }

      
	   
	 
}
/*
   * Creates a property in the root property folder for the given required
   * alias and sets its attributes accordingly.
   */  

  public iPartProperty createRequiredAttribute(String propertyAlias) 
  {
    iPartProperty prop = null;
    try
    {	   
      // Only the first alias is created with the fixed internal ID WTLocalID. The other four use
      // IDs that newProperty assigns and are then adjusted by the matching helper.
      if(propertyAlias.equals("ptc_oid")){
    	  
    	 prop=  getRootPropertyFolder().newProperty("WTLocalID","LocalID");//new Property with Required Attribute
    	 prop =adjustAttributeWithAlias_ptc_oid(prop);
    	  
      }else if(propertyAlias.equals("ptc_name")){

     	 prop=  getRootPropertyFolder().newProperty("Name");//new Property with Required Attribute
     	 prop =adjustAttributeWithAlias_ptc_name(prop);
    	  	  
      }else if(propertyAlias.equals("ptc_number")){

     	 prop=  getRootPropertyFolder().newProperty("Number");//new Property with Required Attribute
      	 prop =adjustAttributeWithAlias_ptc_number(prop);
    	  
      }else if(propertyAlias.equals("ptc_preference")){
    	  
     	 prop=  getRootPropertyFolder().newProperty("Sourcing Status");//new Property with Required Attribute
     	 prop =adjustAttributeWithAlias_ptc_pref(prop);
      }else if(propertyAlias.equals("ptc_part_type")){
    	  
      	  prop=  getRootPropertyFolder().newProperty("Type of Part");//new Property with Required Attribute
      	  prop =adjustAttributeWithAlias_ptc_part_type(prop);
       }  
    }//cUniquenessException may be thrown if internalID(Unique) of some attribute is Already "WTLocalID"  which should not normall be case
    catch (cUniquenessException uniquenessExceptionObj)
    {
    	uniquenessExceptionObj.printStackTrace();
    	if(("WTLocalID").equals(uniquenessExceptionObj.getReference())){
    		System.err.println("\n\nProblem in creating Required Attribute with alias 'ptc_oid' as some other attribute's InternalID (non visible to user) is  'WTLocalID'" +
    				 "which should not be the case.");
    		
    		prop =adjustAttributeWithAlias_ptc_oid(getPropertyById("WTLocalID"));//fetch With existing WTLocalID and Set Appropriate parameters	
    	}
    }
    // The description is set on whichever property was created or reused.
    prop.setDescription(null, "Artificially created attribute to resolve the error");
    return prop;
  }
  
  /* Creates the required attribute with alias 'ptc_oid'; the given property is not used */
  public  iPartProperty adjustAttributeWithInternalID_as_WTLocalID(iPartProperty prop)
  {
	  prop =  createRequiredAttribute("ptc_oid");
	  return prop;
  }

  
  public  iPartProperty adjustAttributeWithAlias_ptc_oid(iPartProperty prop)
  { 
	  // Every helper sets type code 1 and its own alias, clears the IBA, catalog-indexed and
	  // immutable flags, and returns the same object. The first three also set a logical ID. The
	  // last two set none, and only the part-type helper turns catalog helper on.
	  prop.setType(1);
	  prop.setAlias("ptc_oid");
	  prop.setIsWindchillIBA(false);
	  prop.setIsCatalogIndexed(false);
	  prop.setIsCatalogHelper(false);
	  prop.getOverridableMetadata().setWindchillLogicalID("persistInfo.objectIdentifier");
	  prop.getOverridableMetadata().setIsImmutable(false);
	  return prop;
  }
  
  public  iPartProperty adjustAttributeWithAlias_ptc_name(iPartProperty prop)
  {
	  prop.setAlias("ptc_name");
	  prop.setType(1);
	  prop.setIsWindchillIBA(false);
	  prop.setIsCatalogIndexed(false);
	  prop.setIsCatalogHelper(false);
	  prop.getOverridableMetadata().setWindchillLogicalID("name");
	  prop.getOverridableMetadata().setIsImmutable(false);
	  return prop;
	  
  }
  
  public  iPartProperty adjustAttributeWithAlias_ptc_number(iPartProperty prop)
  {
	  prop.setAlias("ptc_number");
	  prop.setType(1);
	  prop.setIsWindchillIBA(false);
	  prop.setIsCatalogIndexed(false);
	  prop.setIsCatalogHelper(false);
	  prop.getOverridableMetadata().setWindchillLogicalID("number");
	  prop.getOverridableMetadata().setIsImmutable(false);
	  return prop;
  }
  
  public  iPartProperty adjustAttributeWithAlias_ptc_pref(iPartProperty prop)
  {
	  prop.setAlias("ptc_preference");
	  prop.setType(1);
	  prop.setIsWindchillIBA(false);
	  prop.setIsCatalogIndexed(false);
	  prop.setIsCatalogHelper(false);
	  prop.getOverridableMetadata().setIsImmutable(false);
	  return prop;
  }
  
  public  iPartProperty adjustAttributeWithAlias_ptc_part_type(iPartProperty prop)
  {
	  prop.setAlias("ptc_part_type");//this Alias might not have any WindchillLogicalId
	  prop.setType(1);
	  prop.setIsWindchillIBA(false);
	  prop.setIsCatalogIndexed(false);
	  prop.setIsCatalogHelper(true);
	  prop.getOverridableMetadata().setIsImmutable(false);
	  return prop;
	  
  }

}
