/*
 * Holds one classification entry for the data manager, either standalone or mirroring a master
 * entry that setMaster links in. When a master is set, most getters forward to it and most setters
 * throw through notModifiable. Without a master, the entry keeps its own ID, default-locale name
 * and description, and app-specific key/value pairs, which update fills from an IO object. destroy
 * deregisters the entry from the manager and clears the manager reference, and isDeleted reads
 * that null as deleted. reduceToMaster deletes masterless entries whose subclass reports isInUse
 * as false; subclasses also supply the afterModified hook.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.clf.iPrivateClassification;
import tornenex.sil.be.clf.iPrivateClassificationEntry;
import tornenex.sil.be.clf.iPubMappedEntry;
import tornenex.sil.be.clf.iPubMappedEntryIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iEntryRevision;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cLocalizedString;

/** Classification entry held by the data manager, optionally mirroring a master entry */
abstract class cDataClassificationEntry implements iPubMappedEntry {
// ===========================================================================

  private String fID;
  /**
   * App-specific values keyed by application name; update clears and refills this map, so it
   * always mirrors the last IO object applied.
   */
  private final Map fAppSpecific=new HashMap();
  private cDataManager fDataManager;
  private iPubMappedEntry fMasterEntry;
  /**
   * Conflict code; isInConflict treats 1 as no conflict and any other value as a conflict, and
   * only setConflict changes it.
   */
  private int fConflict=1;

  private String fDescription;
  private String fName;

  /**
   * ID, name, description and master stay null until update or setMaster fills them.
   */
  cDataClassificationEntry(cDataManager p) {
  // -----------------------------------------------
    fDataManager=p;
  }

  public iPrivateClassification getPrivateClassification() {
  // --------------------------------------------------------
    return getDataManager();
  }

  public final int getConflict() {
  // -----------------------------
    return fConflict;
  }

  public boolean isInConflict() {
  // --------------------------------
    return fConflict!=1;
  }

  public void acknowledgeChange() {
  // --------------------------------
    // NOOP
  }

  public String getID() {
  // -------------------
    return fID;
  }

  protected void setID(String ID) {
  // -------------------------------
    fID=ID;
  }

  public void setPublicID(String publicID) {
  // -----------------------------------------
    notModifiable();
  }

  public boolean canCopy() {
  // ------------------------
    return false;
  }

  public iEntry createCopy() {
  // --------------------------
    throw new RuntimeException("not implemented");
  }

  abstract void afterModified();

  public String getName(Locale l) {
  // -------------------------------
    if(fMasterEntry!=null) return fMasterEntry.getName(l);
    // Only the default (null) locale is stored locally, so a masterless entry returns null for any
    // concrete locale such as Locale.GERMAN.
    if(l==null)
      return getOriginalName();
    return null;
  }

  public String getOriginalName() {
  // ------------------------------
    return fName;
  }

  public void setName(Locale l,String name) {
  // ------------------------------------------
    if(fMasterEntry==null&&l==null) {
      fName=name;
      afterModified();
    } else
      notModifiable();
  }

  public String getDescription(Locale l) {
  // --------------------------------------
    if(fMasterEntry!=null) return fMasterEntry.getDescription(l);
    if(l==null)
      return getOriginalDescription();
    return null;
  }

  public String getOriginalDescription() {
  // -------------------------------------
    return fDescription;
  }

  public void setDescription(Locale l,String description) {
  // -------------------------------------------------------
    if(fMasterEntry==null&&l==null) {
      // Same rule as setName: masterless entry and null locale only, then afterModified.
      fDescription=description;
      afterModified();
    } else
      notModifiable();
  }

  public String getAppSpecific(String key) {
  // ---------------------------------------
    return (String)fAppSpecific.get(key);
  }

  public void setAppSpecific(String key,String value) {
  // ---------------------------------------------------
    fAppSpecific.put(key,value);
  }

  public boolean isReadOnly() {
  // --------------------------
    if(fMasterEntry!=null) {
      // A mirrored entry is read-only if either the master or the whole manager is read-only; a
      // masterless entry is never read-only here.
      return fMasterEntry.isReadOnly()||getDataManager().isReadOnly();
    }
    return false;
  }

  public String getLockedBy() {
  // ---------------------------
    if(fMasterEntry!=null) {
      return fMasterEntry.getLockedBy();
    }
    return null;
  }

  public String getPublicID() {
  // ----------------------------
    if(fMasterEntry!=null) {
      return fMasterEntry.getPublicID();
    }
    return null;
  }

  public String getPreferredName() {
  // --------------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getPreferredName();
    return null;
  }

  public String getShortDefinition() {
  // ----------------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getShortDefinition();
    return null;
  }

  public boolean isApproved() {
  // --------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.isApproved();
    return false;
  }

  public boolean isCurrentRevision() {
  // ----------------------------------
    return true;
  }

  public void approve() {
  // ------------------------
    notModifiable();
  }

  public List getApproveDependencies() {
  // ------------------------------------
    if(fMasterEntry!=null) {
      return fMasterEntry.getApproveDependencies();
    }
    // A fresh empty list is returned on each call when there is no master, so callers may modify
    // it.
    return new ArrayList();
  }

  public void deny() {
  // ---------------------
    notModifiable();
  }

  public List getDenyDependencies() {
  // --------------------------------
    if(fMasterEntry!=null) {
      return fMasterEntry.getDenyDependencies();
    }
    return new ArrayList();
  }

  public List getRevisionList() {
  // --------------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getRevisionList();
    return new ArrayList();
  }

  public iEntryRevisionIO[] getRevisionData() {
  // -------------------------------------------
    return null;
  }

  public iEntryRevision getCurrentRevision() {
  // ------------------------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getCurrentRevision();
    return null;
  }

  public String getChangeDescription() {
  // ------------------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getChangeDescription();
    return null;
  }

  public void setChangeDescription(String s) {
  // -------------------------------------------
    notModifiable();
  }

  public String getCustomDUNS() {
  // -----------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.getCustomDUNS();
    return null;
  }

  public void setCustomDUNS(String customDUNS) {
  // ------------------------------------------------
    notModifiable();
  }

  public boolean isNew() {
  // ----------------------
    if(fMasterEntry!=null)
      return fMasterEntry.isNew();
    return false;
  }

  public boolean isModified() {
  // ---------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.isModified();
    return false;
  }

  /**
   * destroy nulls the manager reference, so after deletion getManager and getDataManager also
   * return null.
   */
  public boolean isDeleted() {
  // --------------------------
    return fDataManager==null;
  }

  public boolean canDelete() {
  // --------------------------
    if(fMasterEntry!=null)
      return fMasterEntry.canDelete();
    return true;
  }

  public void delete() {
  // ---------------------
    if(fMasterEntry!=null) {
      // The master is deleted first, then destroy deregisters this local entry from the manager.
      fMasterEntry.delete();
    }
    destroy();
  }

  public iAppSpecificIO[] getAppSpecific() {
  // ---------------------------------------------------------------
    iAppSpecificIO[] result=new iAppSpecificIO[fAppSpecific.size()];
    Iterator i=fAppSpecific.entrySet().iterator();
    for(int j=0;j<result.length;j++) {
      Map.Entry e=(Map.Entry)i.next();
      result[j]=new cAppSpecific((String)e.getKey(),(String)e.getValue());
    }
    return result;
  }

  /**
   * Unlike getName(Locale), these plain accessors ignore the master and do not call afterModified.
   */
  public String getName() {
  // ---------------------------------------------------------------------
    return fName;
  }

  public void setName(String name) {
  // ---------------------------------------------------------------
    fName=name;
  }

  public iLocalizedStringIO[] getLocalizedNames() {
  // -----------------------------------------------
    if(fName==null) return null;
    // Wraps the stored default name as a single localized string with a null locale.
    return new iLocalizedStringIO[] { new cLocalizedString(null,fName) };
  }

  public iLocalizedStringIO[] getDescription() {
  // --------------------------------------------
    if(fDescription==null) return null;
    return new iLocalizedStringIO[] { new cLocalizedString(null,fDescription) };
  }

  public final void setConflict(int n) {
  // ---------------------------
    fConflict=n;
  }

  void detectConflicts() {
  // ----------------------
    // NOOP
  }

  void update(iPubMappedEntryIO e) throws cUniquenessException,cReferenceException {
  // --------------------------------------------------------------
    fID=e.getID();
    // Clearing first drops any key that the new IO object no longer carries.
    fAppSpecific.clear();
    iAppSpecificIO[] as=e.getAppSpecific();
    if(as!=null) for(int i=0;i<as.length;i++) {
      fAppSpecific.put(as[i].getApplication(),as[i].getValue());
    }
    iLocalizedStringIO[] s=e.getLocalizedNames();
    // Only null-locale names are taken, and the last one wins if several exist; fName is not reset
    // beforehand, so an earlier name survives when e has none. On the first update with no default
    // name, e.g. ID "C42", the name becomes "C42".
    if(s!=null) for(int i=0;i<s.length;i++)
      if(s[i].getLocale()==null)
        fName=s[i].getValue(); // ONLY DEFAULT LOCALE
    // fall back to the ID when there is no default-locale name
    if(fName==null) {
      fName=fID;
    }
    s=e.getDescription();
    // Descriptions follow the same rule: last null-locale value wins, and a previous description
    // is kept if e has none.
    if(s!=null) for(int i=0;i<s.length;i++) {
      if(s[i].getLocale()==null)
        fDescription=s[i].getValue(); // ONLY DEFAULT LOCALE
    }
  }

  void notModifiable() {
  // ------------------------
    throw new RuntimeException("Not modifiable");
  }

  cDataManager getDataManager() {
  // --------------------------
    return fDataManager;
  }

  void destroy() {
  // -------------
    getDataManager().entryDeleted(this);
    // Clearing the manager reference is what marks the entry as deleted for isDeleted.
    fDataManager=null;
  }

  iPrivateClassificationEntry getMasterEntry() {
  // ---------------------------------------------------------
    return fMasterEntry;
  }

  void setMaster(iPubMappedEntry e) {
  // ---------------------------
    fMasterEntry=e;
    // Passing null only drops the link; the ID, name, description and manager registration are
    // left unchanged.
    if(fMasterEntry==null) {
      return;
    }
    // we re register with the master's id
    if(fID!=null) {
      // The entry is deregistered while fID still holds the old key, so the manager can find it
      // before the ID is replaced.
      getDataManager().entryDeleted(this);
    }
    fID=fMasterEntry.getID();
    // Copies the master's default-locale name and description into the local fields, so
    // getOriginalName and getOriginalDescription report the values as of linking.
    fName=fMasterEntry.getName(null);
    fDescription=fMasterEntry.getDescription(null);
    try {
      // Re-registers the entry under the master's ID; a uniqueness clash is turned into an
      // unchecked RuntimeException.
      getDataManager().entryAdded(this);
    } catch(cUniquenessException ex) {
      throw new RuntimeException("should not happen");
    }
  }

  abstract boolean isInUse();

  public iManager getManager() {
  // --------------------------
    return fDataManager;
  }

  void reduceToMaster() {
  // ---------------------
    // entries without a master that are no longer in use are dropped
    if(!isDeleted()&&getMasterEntry()==null&&!isInUse()) {
      delete();
    }
  }

}
// ===========================================================================
