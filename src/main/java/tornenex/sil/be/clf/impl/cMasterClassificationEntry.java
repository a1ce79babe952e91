package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.clf.iPrivateClassificationEntry;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iEntryRevision;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cAppSpecificIO;

/**
 * Abstract base class of the master classification entries.
 */
abstract class cMasterClassificationEntry implements iPrivateClassificationEntry, iPrivateClassificationEntryIO, Cloneable
{
  /** ID. */
  private String fID;
  /** Stores string pairs for app-spec info. */
  private Map fAppSpecific = new HashMap();
  /** Masterdata for multi-Language. */
  private Map fName = new HashMap();

  /** Masterdata for multi-Language. */
  private Map fDescription = new HashMap();

  private boolean fIsApproved;

  /** List of revision of the entry. */
  private final List fRevisionList = new ArrayList();
  /** Read-only view of the revision list. */
  private final List fRORevisionList = Collections.unmodifiableList(fRevisionList);
  /** Cached: current revision. */
  private cEntryRevision fCurrentRevision;

  private String fChangeDescription;

  private String fLockedBy;

  private boolean fIsReadOnly;
  /** Manager of this entry. */
  private cMasterClassificationManager fClassificationManager;
  /** Holds the conflict state as constant; 1 means no conflict. */
  private int fConflict = 1;

  /** Flag if the entry has not been saved yet. */
  private boolean fIsNew = true;
  /** Flag if the entry was changed since it was last saved. */
  private boolean fIsModified = true;
  /** Flag when the entry was present after the last read from source. */
  private boolean fInSource = true;

  /** Flag if the undo can only be used if the assembly has been saved. For
   * internal use only. */
  private boolean fIsUndoRequiresSave = false;

  /** Approved revision of this entry. */
  private iPrivateClassificationEntryIO fApprovedRevision;

  /**
   * C'tor.
   */
  cMasterClassificationEntry(final cMasterClassificationManager pClassificationManager, String pID, final String pName) throws cUniquenessException
  {
    fClassificationManager = pClassificationManager;
    // The default name is stored under the null locale key; getName() and getOriginalName() both
    // read this key.
    fName.put(null, pName);
    this.fID = pID;
    // The manager is told only after the ID and name are set, so it sees them when it registers
    // the entry; a cUniquenessException from it leaves the entry unregistered.
    pClassificationManager.entryCreated(this);
  }
  /**
   * C'tor for an entry that is not marked as modified.
   */
  cMasterClassificationEntry(final cMasterClassificationManager pClassificationManager)
  {
    fClassificationManager = pClassificationManager;
    // Entries built this way start unmodified, so a following update() is not skipped by its
    // isModified() check.
    fIsModified = false;
  }

  public iManager getManager()
  {
    return getClassificationManager();
  }

  /**
   * Returns conflict state of the entry.
   * @return conflict state.
   */
  public final int getConflict()
  {
    return fConflict;
  }

  public boolean isInConflict()
  {
    return fConflict != 1;
  }

  public String getID()
  {
    return fID;
  }

  public String getName(final Locale pLocale)
  {
    return ((String) fName.get(pLocale));
  }

  public String getName()
  {
    return getName(null);
  }

  public String getOriginalName()
  {
    return getName(null);
  }

  public void setName(final Locale pLocale, final String pName)
  {
    beforeModified();
    getClassificationManager().localeUsed(pLocale);
    fName.put(pLocale, pName);
    afterModified();
  }

  public void setName(final String pName)
  {
    setName(null, pName);
  }

  public String getDescription(final Locale pLocale)
  {
    return ((String) fDescription.get(pLocale));
  }

  public String getOriginalDescription()
  {
    return getDescription(null);
  }

  public void setDescription(final Locale pLocale, final String pDescription)
  {
    beforeModified();
    getClassificationManager().localeUsed(pLocale);
    fDescription.put(pLocale, pDescription);
    afterModified();
  }

  public String getAppSpecific(final String pApplication)
  {
    return ((String) fAppSpecific.get(pApplication));
  }

  public void setAppSpecific(final String pApplication, final String pValue)
  {
    beforeModified();
    fAppSpecific.put(pApplication, pValue);
    afterModified();
  }

  public boolean isReadOnly()
  {
    // isDeleted() is checked first: a deleted entry has a null manager, and the last operand would
    // then throw a NullPointerException.
    return isDeleted() || fIsReadOnly || getClassificationManager().isReadOnly();
  }

  public String getLockedBy()
  {
    return fLockedBy;
  }

  public boolean isApproved()
  {
    return fIsApproved;
  }

  public boolean isCurrentRevision()
  {
    return true;
  }

  public iPrivateClassificationEntryIO getApprovedRevision()
  {
    return fApprovedRevision;
  }

  public void approve()
  {
    // noop
  }

  public List getApproveDependencies()
  {
    return new ArrayList();
  }

  public void deny()
  {
    // noop
  }

  public List getDenyDependencies()
  {
    return new ArrayList();
  }

  public List getRevisionList()
  {
    // This is a live view, so revisions replaced by a later update() show through it.
    return fRORevisionList;
  }

  public iEntryRevisionIO[] getRevisions()
  {
    // This is a snapshot: later updates do not change the returned array.
    final iEntryRevisionIO[] ios = new iEntryRevisionIO[fRevisionList.size()];
    fRevisionList.toArray(ios);
    return ios;
  }

  public iEntryRevision getCurrentRevision()
  {
    return fCurrentRevision;
  }

  public String getChangeDescription()
  {
    return fChangeDescription;
  }

  public void setChangeDescription(final String pChangeDescription)
  {
    beforeModified();
    this.fChangeDescription = pChangeDescription;
    afterModified();
  }

  public boolean isNew()
  {
    return fIsNew;
  }

  public boolean isModified()
  {
    return fIsModified;
  }

  public boolean isDeleted()
  {
    // Deletion is represented only by a null manager reference, which destroy() sets and restore()
    // clears.
    return fClassificationManager == null;
  }

  public boolean canDelete()
  {
    return !isReadOnly();
  }

  public void delete()
  {
    destroy();
  }

  public iAppSpecificIO[] getAppSpecific()
  {
    // The array order follows HashMap iteration and is therefore unspecified.
    final iAppSpecificIO[] ios = new iAppSpecificIO[fAppSpecific.size()];
    final Iterator it = fAppSpecific.entrySet().iterator();
    for (int i = 0; i < ios.length; i++) {
      final Map.Entry entry = (Map.Entry) it.next();
      ios[i] = new cAppSpecificIO(
          (String) entry.getKey(), (String) entry.getValue());
    }
    return ios;
  }

  public iLocalizedStringIO[] getLocalizedNames()
  {
    // The result includes the default name under a null locale.
    final iLocalizedStringIO[] ios = new iLocalizedStringIO[fName.size()];
    final Iterator it = fName.entrySet().iterator();
    for (int i = 0; i < ios.length; i++) {
      final Map.Entry entry = (Map.Entry) it.next();
      ios[i] = new cLocalizedStringIO(
          (Locale) entry.getKey(), (String) entry.getValue());
    }
    return ios;
  }

  public iLocalizedStringIO[] getDescription()
  {
    final iLocalizedStringIO[] ios = new iLocalizedStringIO[fDescription.size()];
    final Iterator it = fDescription.entrySet().iterator();
    for (int i = 0; i < ios.length; i++) {
      final Map.Entry entry = (Map.Entry) it.next();
      ios[i] = new cLocalizedStringIO(
          (Locale) entry.getKey(), (String) entry.getValue());
    }
    return ios;
  }

  /**
   * If the master data are not in modification updates this entry from the
   * server version passed.
   * @param pEntry Server version.
   */
  void update(final iPrivateClassificationEntryIO pEntry) throws cUniquenessException, cReferenceException
  {
    fInSource = true;
    // fInSource is set before the early return, so a locally modified entry still counts as
    // present in the source while its local changes are kept.
    if (isModified()) return;
    fID = pEntry.getID();
    // Exchange the app-specific entries with the source
    fAppSpecific.clear();
    final iAppSpecificIO[] appSpecific = pEntry.getAppSpecific();
    if (appSpecific != null) {
      for (int i = 0; i < appSpecific.length; i++)
        fAppSpecific.put(appSpecific[i].getApplication(), appSpecific[i].getValue());
    }
    // Exchange the names with the source
    fName.clear();
    iLocalizedStringIO[] ios = pEntry.getLocalizedNames();
    if (ios != null) {
      for (int i = 0; i < ios.length; i++) {
        final Locale locale = ios[i].getLocale();
        getClassificationManager().localeUsed(locale);
        fName.put(locale, ios[i].getValue());
      }
    }
    // If the source gives no default-locale name, the ID is used, so getName() returns the ID
    // rather than null.
    if (!fName.containsKey(null)) {
      fName.put(null, this.fID);
    }
    // Exchange the description with the source
    fDescription.clear();
    ios = pEntry.getDescription();
    if (ios != null) {
      for (int i = 0; i < ios.length; i++) {
        final Locale locale = ios[i].getLocale();
        getClassificationManager().localeUsed(locale);
        fDescription.put(locale, ios[i].getValue());
      }
    }

    fIsApproved = pEntry.isApproved();
    // Exchange revisions
    fRevisionList.clear();
    iEntryRevisionIO[] revisions = pEntry.getRevisions();
    if (revisions != null) {
      for (int i = 0; i < revisions.length; i++)
        fRevisionList.add(new cEntryRevision(revisions[i]));
    }
    // The first revision in the source order becomes the current one; a null or empty revision
    // array leaves no current revision.
    fCurrentRevision = fRevisionList.size() == 0 ? null : (cEntryRevision) fRevisionList.get(0);
    fChangeDescription = pEntry.getChangeDescription();

    fLockedBy = pEntry.getLockedBy();
    fIsReadOnly = pEntry.isReadOnly();
  }

  /**
   * Getter.
   * @return Manager of the entry.
   */
  cMasterClassificationManager getClassificationManager()
  {
    return fClassificationManager;
  }

  /**
   * Getter.
   * @return true if the entry was in the last read from source.
   */
  boolean isInSource()
  {
    return fInSource;
  }

  /**
   * Setter.
   * @param pInSource true if the entry was in the last read from source.
   */
  void setInSource(final boolean pInSource)
  {
    fInSource = pInSource;
  }

  /**
   * Callback by the manager if the entry was saved at the server.
   */
  void entrySaved()
  {
    // After a save, update() from the source is no longer skipped for this entry.
    fIsNew = false;
    fIsModified = false;
  }

  /**
   * Callback before an data modification operation
   */
  void beforeModified()
  {
    // While the manager is loading, the read-only check is skipped and the modified flag is left
    // unchanged; beforeEntryChanged is still called in both cases.
    if (!getClassificationManager().isLoading()) {
      assertModifiable();
      fIsModified = true;
    }
    getClassificationManager().beforeEntryChanged(this);
  }

  /**
   * Callback after an data modification operation
   */
  abstract void afterModified();

  /**
   * Throws exception if the entry can not be modified.
   */
  private void assertModifiable()
  {
    if (isReadOnly()) {
      throw new RuntimeException("not modifiable");
    }
  }

  /**
   * Removed the entry from the datastructures.
   */
  void destroy()
  {
    getClassificationManager().entryDestroyed(this);
    // The manager is notified before its reference is dropped, since getClassificationManager()
    // returns null afterwards and isDeleted() then becomes true.
    fClassificationManager = null;
  }

  /**
   * Undo of destroy.
   * @param pClassificationManager Manager of the entry.
   */
  final void restore(final cMasterClassificationManager pClassificationManager)
  {
    // Only the manager reference is set back; the manager itself is not notified here.
    fClassificationManager = pClassificationManager;
  }

  /**
   * Undo of an modification.
   * @param pEntry Old version of the entry.
   */
  void undo(final cMasterClassificationEntry pEntry)
  {
    // The maps are taken over by reference, not copied, so pEntry must not be changed afterwards.
    // ID, revisions and conflict state are not restored.
    fName = pEntry.fName;
    fAppSpecific = pEntry.fAppSpecific;
    fDescription = pEntry.fDescription;
    fIsApproved = pEntry.fIsApproved;
    fChangeDescription = pEntry.fChangeDescription;
    fLockedBy = pEntry.fLockedBy;
    fIsReadOnly = pEntry.fIsReadOnly;
    fIsNew = pEntry.fIsNew;
    fIsModified = pEntry.fIsModified;
  }

  protected Object clone()
  {
    final cMasterClassificationEntry clone;
    try {
      clone = (cMasterClassificationEntry) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("should not happen");
    }
    // super.clone() is shallow, so only the name, description and app-specific maps are copied.
    // The revision lists stay shared with this entry.
    clone.fName = (Map) ((HashMap) fName).clone();
    clone.fAppSpecific = (Map) ((HashMap) fAppSpecific).clone();
    clone.fDescription = (Map) ((HashMap) fDescription).clone();
    return clone;
  }

  /**
   * Setter.
   * @param approvedRevision Approved revision of this entry.
   */
  void setApprovedRevision(final iPrivateClassificationEntryIO approvedRevision)
  {
    fApprovedRevision = approvedRevision;
  }

  /**
   * Sets the conflict state.
   */
  public final void setConflict(final int pConflict)
  {
    fConflict = pConflict;
  }

  /**
   * Resets the conflict state to no conflict.
   */
  void resetConflict()
  {
    fConflict = 1;
  }

  void detectConflicts(final Map pLocalMap, final boolean[] pUnknownMarkersFound)
  {
  }

  int getConflictCount()
  {
    // Conflict states 1 and 2 count as no conflict, and any other value counts as one.
    // isInConflict() treats only 1 as conflict-free.
    return fConflict == 1 || fConflict == 2 ? 0 : 1;
  }

  boolean isUndoRequiresSave()
  {
    return fIsUndoRequiresSave;
  }

  void setUndoRequiresSave(final boolean pIsUndoRequiresSave)
  {
    fIsUndoRequiresSave = pIsUndoRequiresSave;
  }

  public String getCurrentMinorRevision()
  {
    return null;
  }

  public String getCurrentMajorRevision()
  {
    return null;
  }

  public iEntry createCopy()
  {
    throw new RuntimeException("not implemented");
  }

  public boolean canCopy()
  {
    return false;
  }

  public void acknowledgeChange()
  {
    // noop
  }

}
