/*
 * Represents a read-only class node in a classification tree whose descriptive data comes from a
 * master entry. Most getters forward to that master or return null, and mutating members only call
 * notModifiable. The hierarchy is built in two phases: update stores child ids, and
 * updateHierarchy resolves them into parent and child links. Alternatively, overlay rebuilds the
 * links from the master's tree. Per class it also tracks inherited applicable properties, column
 * slots with a one-step undo snapshot, and part counts that decide whether a class is in use and
 * may be deleted.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iOPMOverride;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPubMappedEntry;
import tornenex.sil.be.clf.iPubMappedEntryIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cLocalizedString;
import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnRefIO;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.cAppendIterator;
import tornenex.util.collection.cTraverseIterator;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

class cDataClass extends cDataClassificationEntry implements iPartClass, iPartClassIO, iClassPrefIO {
  /**
   * Null only for a root; verifyUse treats a null parent as always in use, so a root can never be
   * deleted.
   */
  private cDataClass fParent;
  /**
   * The public view rejects add, remove and reorder through these hooks. Internal code changes the
   * tree through getBaseList(), which bypasses them.
   */
  private final cTypedList fChildList = new cTypedList(cDataClass.class) {
    protected void beforeReorder() {
      throw new RuntimeException("not modifiable");
    }

    protected void beforeItemAdded(Object obj) {
      throw new RuntimeException("not modifiable");
    }

    protected void beforeItemRemoved(int index) {
      throw new RuntimeException("not modifiable");
    }

  };
  /**
   * After refreshApplicableProperties this holds only the properties this class adds beyond its
   * ancestors; inherited ones are removed from it.
   */
  private final cTypedList fPropertyList = new cTypedList(cDataProperty.class) {
    protected void beforeReorder() {
      throw new RuntimeException("not modifiable");
    }

    protected void beforeItemAdded(Object obj) {
      throw new RuntimeException("not modifiable");
    }

    protected void beforeItemRemoved(int index) {
      throw new RuntimeException("not modifiable");
    }

  };

  private String fTreeName;
  /**
   * Adds and removes are rejected, but no beforeReorder override exists, so callers may reorder
   * the SIL column order while the class builds its content internally.
   */
  private final cTypedList fSilColumnOrderList = new cTypedList(cPropertyColumn.class) {
    protected void beforeItemAdded(Object arg0) {
      throw new RuntimeException("not modifiable");
    }

    protected void afterReorder() {}

    protected void beforeItemRemoved(int index) {
      throw new RuntimeException("not modifiable");
    }

  };

  /**
   * Union of this class's own properties and every ancestor's, rebuilt by
   * refreshApplicableProperties; isApplicable is just a lookup here.
   */
  private final Set fApplicableProperties = new HashSet();

  /**
   * Maps each cPropertyColumn to its cClassColumn; kept in step with fColumnList by
   * addClassColumn, invalidateColumn and rollback.
   */
  private final Map fColumnMap = new HashMap();
  private final cUseCounter fUseCounter = new cUseCounter();
  /**
   * Slot i holds the cClassColumn with index i; a null slot is free after invalidateColumn and is
   * reused by addClassColumn.
   */
  private ArrayList fColumnList = new ArrayList();
  /**
   * Snapshot for rollback; non-null only between the first column change and the next
   * deleteHistory or rollback.
   */
  private ArrayList fColumnListHistory;

  /**
   * Stays true until verifyUse recomputes it, so a freshly built class counts as in use.
   */
  private boolean fInUse = true;

  cDataClass(cDataManager pDataManager) {
    super(pDataManager);
  }

  public iReorderableList childClassList() {
    return fChildList;
  }

  /**
   * Uses each child's cached in-use flag, which reflects the last verifyUse run, not the current
   * part counts.
   */
  public String[] getChildRef() {
    ArrayList arr = new ArrayList();
    for (cDataClass curClass : (Iterable<cDataClass>) fChildList) {
      if (curClass.isInUse()) {
        arr.add(curClass.getID());
      }
    }
    String[] retval = new String[arr.size()];
    arr.toArray(retval);
    return retval;
  }

  public iPartClass newClass(String pName) {
    notModifiable();
    return null;
  }

  public iPartClass newClass(String pName, String pId) throws cUniquenessException {
    notModifiable();
    return null;
  }

  public iPartClass newClass(String pName, boolean pFlag) {
    notModifiable();
    return null;
  }

  public iPartClass newClass(String pName, String pId, boolean pFlag) throws cUniquenessException {
    notModifiable();
    return null;
  }

  public boolean canAdoptClass(iPartClass pClass) {
    return false;
  }

  public void adoptClass(iPartClass pClass) {
    notModifiable();
  }

  public iReorderableList propertyList() {
    return fPropertyList;
  }

  public void addProperty(iPartProperty pProperty) {
    notModifiable();
  }

  public void addProperty(iPartProperty pProperty, boolean pFlag) {
    notModifiable();
  }

  public void removeProperty(iPartProperty pProperty) {
    notModifiable();
  }

  public void removeProperty(iPartProperty pProperty, boolean pFlag) {
    notModifiable();
  }

  /**
   * Without a master a fresh empty list is returned, so reordering it changes nothing that is
   * kept.
   */
  public iReorderableList getCatalogPropertyOrder() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getCatalogPropertyOrder();
    } else {
      return new cTypedList(Object.class);
    }
  }

  /**
   * Builds the order in two passes: it prunes stored columns that no longer apply, then appends
   * any missing columns from this class and its ancestors.
   */
  public iReorderableList getSilColumnOrder() {
    Set ancestors = new HashSet();

    for (int i = 0; i < fSilColumnOrderList.size(); i++) {
      iColumn curColumn = (iColumn) fSilColumnOrderList.get(i);
      iPartProperty curProp = curColumn.getProperty();
      if (!isApplicable(curProp) || curProp.getColumn(curColumn.getLevel()) == null) {
        // i-- makes the loop re-check the element that shifts into slot i; the base list is used
        // because the public list rejects removal.
        fSilColumnOrderList.getBaseList().remove(i--);
      } else {
        ancestors.add(curColumn);
      }
    }

    // Walks from this class up to the root and appends, after the kept entries, every column that
    // exists at levels 1 to 12. For example, if the stored order is [P level 2] and P also has a
    // level 3 column, the result is [P level 2, P level 3].
    for (cDataClass curClass = this; curClass != null; curClass = curClass.fParent) {
      List propertyList = curClass.propertyList();
      for (int i = 0; i < propertyList.size(); i++) {
        iPartProperty property = (iPartProperty) propertyList.get(i);
        for (int level = 1; level <= 12; level++) {
          iColumn column = property.getColumn(level);
          if (column != null) {
            if (!ancestors.contains(column)) {
              fSilColumnOrderList.getBaseList().add(column);
            }
          }
        }
      }
    }
    return fSilColumnOrderList;
  }

  public String[] getCatalogPropertyOrderRef() {
    return null;
  }

  public String getClassRef() {
    return getID();
  }

  /**
   * Copies the stored list as it is, without the pruning and appending done by getSilColumnOrder.
   */
  public iColumnRefIO[] getSilColumnOrderRef() {
    cPropertyColumn[] retval = new cPropertyColumn[fSilColumnOrderList.size()];
    for (int i = 0; i < retval.length; i++)
      retval[i] = (cPropertyColumn) fSilColumnOrderList.get(i);
    return retval;
  }

  public iPartClass getParent() {
    return fParent;
  }

  public Iterator getAncestors() {
    return new cAncestorsIterator();
  }

  public Iterator getDescendants() {
    return new cDescendantsIterator();
  }

  public Iterator getApplicableProperties() {
    return new cApplicablePropertiesIterator();
  }

  public boolean isApplicable(iPartProperty pProperty) {
    return fApplicableProperties.contains(pProperty);
  }

  /**
   * Without a master, only the null locale yields the local name; any specific locale gives null.
   */
  public String getTreeName(Locale pLocale) {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getTreeName(pLocale);
    } else if (pLocale == null) {
      return fTreeName;
    } else {
      return null;
    }
  }

  public void setTreeName(String pTreeName, Locale pLocale) {
    notModifiable();
  }

  /**
   * Resets the conflict to code 1, then recurses first so that the children's codes are current
   * before this class inspects them.
   */
  public void detectConflicts() {
    setConflict(1);
    for (cDataClass curChild : (Iterable<cDataClass>) fChildList) {
      curChild.detectConflicts();
    }
    boolean[] validity = getDataManager().getIgnoreConflicts();
    // Code 1201 takes precedence and ends the check, so code 2 is never set on a class without a
    // master unless 1201 is ignorable.
    if (!cConflict.isIgnorable(1201, validity) && (getMasterEntry() == null)) {
      setConflict(1201);
      return;
    }
    // Code 2 is set as soon as any child carries a code other than 1.
    if (!cConflict.isIgnorable(2, validity)) {
      for (cDataClass curChild : (Iterable<cDataClass>) fChildList) {
        if (curChild.getConflict() != 1) {
          setConflict(2);
          return;
        }
      }
    }
  }

  /**
   * verifyUse refreshes the in-use flags of this whole subtree first. Because roots are always in
   * use, a deletable class always has a parent.
   */
  public boolean canDelete() {
    if (!super.canDelete()) {
      return false;
    }
    verifyUse();
    if (isInUse()) {
      return false;
    }
    return true;
  }

  /**
   * Bulk mode brackets the recursive deletes. Each child's delete removes it from this list
   * through its fParent, so taking the last element each time shrinks the list until the loop
   * ends.
   */
  public void delete() {
    if (!canDelete()) {
      return;
    }
    cDataManager dm = getDataManager();
    dm.startBulkMode();
    while (fChildList.size() > 0) {
      cDataClass curChild = (cDataClass) fChildList.get(fChildList.size() - 1);
      curChild.delete();
    }
    fParent.fChildList.getBaseList().remove(this);
    super.delete();
    dm.getEventManager().classDeleted(this);
    dm.endBulkMode();
  }

  /**
   * Wraps the null-locale tree name as a single entry with a null locale.
   */
  public iLocalizedStringIO[] getTreeName() {
    return new iLocalizedStringIO[]{new cLocalizedString(null, getTreeName(null))};
  }

  public String getPictureURL() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getPictureURL();
    } else {
      return null;
    }
  }

  public void setPicureURL(String pArg0) {
    notModifiable();
  }

  /**
   * The property is asked for its metadata relative to the master class, not this one.
   */
  public iOverridablePropertyMetadata getConstraint(iPartProperty pProperty) {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return pProperty.getOverridableMetadataForClass(masterClass);
    } else {
      return null;
    }
  }

  public iOPMOverride getLocalOPM(iPartProperty pProperty) {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getLocalOPM(pProperty);
    } else {
      return null;
    }
  }

  public List localOPMList() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.localOPMList();
    } else {
      return new ArrayList();
    }
  }

  public iOPMOverride newLocalOPM(iPartProperty pProperty) {
    notModifiable();
    return null;
  }

  public iOPMOverrideIO[] getOPMOverride() {
    return null;
  }

  public String getSchematicURL() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getSchematicURL();
    } else {
      return null;
    }
  }

  public void setSchematicURL(String pArg0) {
    notModifiable();
  }

  public String getKeywords() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getKeywords();
    } else {
      return null;
    }
  }

  public void setKeywords(String pArg0) {
    notModifiable();
  }

  public iUnitSystem getPrimaryUnitSystem() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getPrimaryUnitSystem();
    } else {
      return null;
    }
  }

  public void setPrimaryUnitSystem(iUnitSystem pArg0) {
    notModifiable();
  }

  public String getPrimaryUnitSystemRef() {
    return null;
  }

  public String getPrimaryUnitSystemName() {
    return null;
  }

  /**
   * Lists only this class's own properties, not inherited ones.
   */
  public String[] getProperties() {
    String[] retval = new String[fPropertyList.size()];
    for (int i = 0; i < fPropertyList.size(); i++) {
      retval[i] = ((iPartProperty) fPropertyList.get(i)).getID();
    }
    return retval;
  }

  public int getPartCount() {
    return fUseCounter.getCount();
  }

  /**
   * Sums the part counts of all descendants and then adds this class's own count.
   */
  public int getTotalPartCount() {
    int retval = 0;
    Iterator children = getDescendants();
    while (children.hasNext()) {
      cDataClass curChild = (cDataClass) children.next();
      retval += curChild.getPartCount();
    }
    retval += getPartCount();
    return retval;
  }

  public iOPMOverride newConstraint(iPartProperty pProperty) {
    notModifiable();
    return null;
  }

  public String getLockedBy() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getLockedBy();
    } else {
      return null;
    }
  }

  public iEntryRevisionIO[] getRevisions() {
    return null;
  }

  public String getCurrentMajorRevision() {
    return null;
  }

  public String getCurrentMinorRevision() {
    return null;
  }

  public String getChangeDescription() {
    return null;
  }

  // Implementation Methods
  void updatePreferences(iClassPrefIO pClassPrefs) {
    // Rebuilds the stored column order from preference references. A reference whose id does not
    // resolve to a cDataProperty, or whose level has no column, is skipped without error.
    fSilColumnOrderList.getBaseList().clear();

    iColumnRefIO[] silOrderRef = pClassPrefs.getSilColumnOrderRef();
    if (silOrderRef != null) {
      for (int i = 0; i < silOrderRef.length; i++) {
        iColumnRefIO cur = silOrderRef[i];
        cDataClassificationEntry entry = getDataManager().getEntryById(cur.getPropertyRef());
        if ((entry != null) && (entry instanceof cDataProperty)) {
          iColumn column = ((cDataProperty) entry).getColumn(cur.getLevel());
          if (column != null)
            fSilColumnOrderList.getBaseList().add(column);
        }
      }
    }
  }

  /**
   * Reloads this entry from pEntry and leaves the child list empty, so updateHierarchy must run
   * afterwards to rebuild the tree.
   */
  void update(iPubMappedEntryIO pEntry) throws cUniquenessException, cReferenceException {
    super.update(pEntry);
    iPartClassIO pClass = (iPartClassIO) pEntry;
    // tree name
    fTreeName = null;
    iLocalizedStringIO[] treeName = pClass.getLocalizedNames();
    if (treeName != null) {
      // If several names have a null locale, the last one wins; getName(null) is the fallback when
      // none does.
      for (int i = 0; i < treeName.length; i++) {
        if (treeName[i].getLocale() == null) {
          fTreeName = treeName[i].getValue();
        }
      }
    }
    if (fTreeName == null) {
      fTreeName = getName(null);
    }
    // children refs
    fChildRef = pClass.getChildRef();
    fChildList.getBaseList().clear();
  }

  /**
   * Moves this class under pParent, then resolves the child ids saved by update or
   * addMergedChildren and recurses into each child. An unknown id, or one that is not a class,
   * throws cReferenceException. Clearing fChildRef afterwards keeps a second call from re-adding
   * the same children.
   */
  void updateHierarchy(cDataClass pParent) throws cReferenceException {
    // remove from old parent
    if (fParent != null) {
      fParent.fChildList.getBaseList().remove(this);
    }
    // add to new parent
    fParent = pParent;
    if (fParent != null) {
      fParent.fChildList.getBaseList().add(this);
    }
    // children
    if (fChildRef != null) {
      for (int i = 0; i < fChildRef.length; i++) {
        cDataClassificationEntry child = getDataManager().getEntryById(fChildRef[i]);
        if ((child == null) || !(child instanceof cDataClass)) {
          throw new cReferenceException(fChildRef[i]);
        }
        ((cDataClass) child).updateHierarchy(this);
      }
    }
    fChildRef = null;
  }

  /**
   * Requires a master, which is dereferenced without a check. The parent is resolved by the id of
   * the master's parent.
   */
  void overlay() {
    iPartClass masterDataClass = (iPartClass) getMasterEntry();
    iPartClass masterParent = masterDataClass.getParent();
    fParent = (masterParent == null) ? null : (cDataClass) getDataManager().getEntryById(masterParent.getID());
    Iterator dcl = fChildList.getBaseList().iterator();
    while (dcl.hasNext()) {
      // Local-only children, which have no master, stay attached.
      cDataClass curMyClass = (cDataClass) dcl.next();
      // detach children that have a master; they are re-added from the master's child list
      if (curMyClass.getMasterEntry() != null) {
        dcl.remove();
        curMyClass.fParent = null;
      }
    }
    // Each master child is looked up locally by id, detached from any current parent, overlaid
    // recursively and appended, so the child order follows the master.
    Iterator itr = masterDataClass.childClassList().iterator();
    while (itr.hasNext()) {
      iPartClass curClass = (iPartClass) itr.next();
      cDataClass clsToAdd = (cDataClass) getDataManager().getEntryById(curClass.getID());
      if (clsToAdd.fParent != null) {
        clsToAdd.fParent.fChildList.getBaseList().remove(clsToAdd);
      }
      clsToAdd.overlay();
      fChildList.getBaseList().add(clsToAdd);
    }
  }

  /**
   * The parent's set must be current before this runs, which the top-down recursion at the end
   * provides.
   */
  void refreshApplicableProperties() {
    fApplicableProperties.clear();
    if (fParent != null) {
      fApplicableProperties.addAll(fParent.fApplicableProperties);
    }
    // For example, if the parent applies {P} and this class lists [P, Q], P is dropped from the
    // list, leaving [Q], and the set becomes {P, Q}.
    Iterator curProp = fPropertyList.getBaseList().iterator();
    while (curProp.hasNext()) {
      iPartProperty nextProp = (iPartProperty) curProp.next();
      if (isApplicable(nextProp)) {
        curProp.remove();
      } else {
        fApplicableProperties.add(nextProp);
      }
    }
    // A property reached only through a class column becomes applicable here and is appended to
    // the property list.
    for (cClassColumn cls : (ArrayList<cClassColumn>) fColumnList) {
      if (cls != null) {
        cDataProperty property = (cDataProperty) cls.getPropertyColumn().getProperty();
        if (!isApplicable(property)) {
          fApplicableProperties.add(property);
          fPropertyList.getBaseList().add(property);
        }
      }
    }
    for (cDataClass curChild : (Iterable<cDataClass>) childClassList()) {
      curChild.refreshApplicableProperties();
    }
  }

  cClassColumn getClassColumn(cPropertyColumn pColumn) {
    return (cClassColumn) fColumnMap.get(pColumn);
  }

  cClassColumn getClassColumn(int pIndex) {
    return (cClassColumn) fColumnList.get(pIndex);
  }

  /**
   * Reuses the first slot that is null or holds a column no longer in use, invalidating that old
   * column first; otherwise it appends. For example, [c0, c1 unused, c2] gives the new column
   * index 1 and invalidates c1.
   */
  cClassColumn addClassColumn(cPropertyColumn pColumn) {
    saveHistory();
    int nextAvail;
    for (nextAvail = 0; nextAvail < fColumnList.size(); nextAvail++) {
      cClassColumn cur = getClassColumn(nextAvail);
      if (cur == null) {
        break;
      }
      if (!cur.isInUse()) {
        invalidateColumn(cur);
        break;
      }
    }
    cClassColumn retval = new cClassColumn(this, pColumn, nextAvail);
    fColumnMap.put(pColumn, retval);
    if (nextAvail < fColumnList.size()) {
      fColumnList.set(nextAvail, retval);
    } else {
      fColumnList.add(retval);
    }
    // The applicable-property refresh is skipped while the data manager is loading.
    if (!getDataManager().isLoading()) {
      if (!isApplicable(pColumn.getProperty())) {
        refreshApplicableProperties();
      }
    }
    return retval;
  }

  /**
   * Clears both the map entry and the slot before invalidating, so the slot becomes reusable by
   * addClassColumn.
   */
  private void invalidateColumn(cClassColumn pColumn) {
    fColumnMap.remove(pColumn.getPropertyColumn());
    fColumnList.set(pColumn.getIndex(), null);
    pColumn.invalidate();
  }

  private void saveHistory() {
    // Only the first change since the last clear is captured, so rollback restores the state from
    // before that change. The clone is shallow, so the list holds the same column objects.
    if (fColumnListHistory == null && getDataManager().isUndoEnabled()) {
      fColumnListHistory = (ArrayList) fColumnList.clone();
    }
  }

  void deleteHistory() {
    fColumnListHistory = null;
  }

  /**
   * Restores the snapshot and rebuilds the map from its non-null slots so the two structures match
   * again.
   */
  void rollback() {
    if (fColumnListHistory != null) {
      fColumnList = fColumnListHistory;
      fColumnListHistory = null;
      fColumnMap.clear();
      for (int i = 0; i < fColumnList.size(); i++) {
        cClassColumn cur = getClassColumn(i);
        if (cur != null) {
          fColumnMap.put(cur.getPropertyColumn(), cur);
        }
      }
    }
  }

  /**
   * afterModified fires once per removed list entry and once per invalidated column.
   */
  void propertyDeleted(cDataProperty pProperty) {
    Iterator nextProp = fPropertyList.getBaseList().iterator();
    while (nextProp.hasNext()) {
      if (pProperty == (cDataProperty) nextProp.next()) {
        nextProp.remove();
        afterModified();
      }
    }
    for (int i = 0; i < fColumnList.size(); i++) {
      cClassColumn cur = getClassColumn(i);
      if (cur != null && cur.getPropertyColumn().getProperty() == pProperty) {
        invalidateColumn(cur);
        afterModified();
      }
    }
  }

  /**
   * The tree name comes from the master, and each master property missing from the own list,
   * matched by id, is appended after being looked up by id. Own properties absent from the master
   * are kept.
   */
  void setMaster(iPubMappedEntry pMasterEntry) {
    super.setMaster(pMasterEntry);
    if (pMasterEntry == null)
      return;
    iPartClass masterClass = (iPartClass) pMasterEntry;
    fTreeName = masterClass.getTreeName(null);
    Map propMap = new HashMap(fPropertyList.size());
    for (cDataProperty currentProp : (Iterable<cDataProperty>) fPropertyList) {
      propMap.put(currentProp.getID(), currentProp);
    }
    for (iPartProperty currentProperty : (Iterable<iPartProperty>) masterClass.propertyList()) {
      String id = currentProperty.getID();
      cDataProperty currentDataProp = (cDataProperty) propMap.get(id);
      if (currentDataProp == null) {
        currentDataProp = (cDataProperty) getDataManager().getEntryById(id);
        fPropertyList.getBaseList().add(currentDataProp);
      }
    }
  }

  boolean isInUse() {
    return fInUse;
  }

  /**
   * A class is in use if it is a root, has parts, or has any descendant in use. For example, a
   * leaf with 0 parts under a parent with 0 parts makes both not in use, unless the parent is a
   * root.
   */
  void verifyUse() {
    fInUse = (fParent == null);
    fInUse |= getPartCount() != 0;
    for (cDataClass cls : (Iterable<cDataClass>) fChildList) {
      cls.verifyUse();
      fInUse |= cls.isInUse();
    }
  }

  public void setWindchillType(String p) {
    notModifiable();
  }

  public String getWindchillType() {
    iPartClass masterClass = (iPartClass) getMasterEntry();
    if (masterClass != null) {
      return masterClass.getWindchillType();
    } else {
      return null;
    }
  }

  /**
   * Keeps the part count used by getPartCount and verifyUse in step with row changes.
   */
  void rowDeleted(cRow pRow) {
    getDataManager().rowDeleted(pRow);
    fUseCounter.decrementCount();
    afterModified();
  }

  void rowAdded(cRow pRow) {
    getDataManager().rowAdded(pRow);
    fUseCounter.incrementCount();
    afterModified();
  }

  void afterModified() {
    getDataManager().getEventManager().classChanged(this);
  }

  /**
   * Appends to any pending child ids without removing duplicates; they are resolved later by
   * updateHierarchy.
   */
  void addMergedChildren(String[] pChildRef) {
    String[] childRef = null;
    if (fChildRef == null) {
      childRef = pChildRef;
    } else {
      List childList = new ArrayList(Arrays.asList(fChildRef));
      childList.addAll(Arrays.asList(pChildRef));
      childRef = new String[childList.size()];
      childList.toArray(childRef);
    }
    fChildRef = childRef;
  }

  void reduceToMaster() {
    super.reduceToMaster();
    if (!isDeleted()) {
    }
  }

  /**
   * Detaches this class from its parent and adopts pChild as a child. This does not touch any
   * parent list pChild was already in.
   */
  void makeNewRoot(cDataClass pChild) {
    if (fParent != null) {
      fParent.fChildList.getBaseList().remove(this);
      fParent = null;
    }
    pChild.fParent = this;
    fChildList.getBaseList().add(pChild);
  }

  void removeAllChildren() {
    fChildList.getBaseList().clear();
  }

  /**
   * Starts at the parent, so this class itself is not included.
   */
  private class cAncestorsIterator implements Iterator {
    iPartClass fClass;

    cAncestorsIterator() {
      fClass = getParent();
    }

    public boolean hasNext() {
      return (fClass != null);
    }

    public Object next() {
      iPartClass retval = fClass;
      fClass = fClass.getParent();
      return retval;
    }

    public void remove() {
      throw new RuntimeException("not modifiable");
    }
  }

  /**
   * For each direct child, cAppendIterator joins that child with the child's own descendants,
   * which covers the whole subtree below this class recursively.
   */
  private class cDescendantsIterator extends cTraverseIterator {
    protected Iterator getFirstLevel() {
      return childClassList().iterator();
    }

    protected Iterator getSecondLevel(Object pObject) {
      return new cAppendIterator(((cDataClass) pObject).getDescendants(), pObject);
    }

  }

  /**
   * Visits the properties of this class and all its ancestors, which matches the applicable set
   * once refreshApplicableProperties has pruned the inherited entries.
   */
  private class cApplicablePropertiesIterator extends cTraverseIterator {
    protected Iterator getFirstLevel() {
      return new cAppendIterator(new cAncestorsIterator(), cDataClass.this);
    }

    protected Iterator getSecondLevel(Object pObject) {
      return ((cDataClass) pObject).propertyList().iterator();
    }

    public Object next() {
      return (cDataProperty) super.next();
    }
  }

  /**
   * Visits the own property lists of every descendant class.
   */
  private class cUnionOfDescendentPropertiesIterator extends cTraverseIterator {
    protected Iterator getFirstLevel() {
      return getDescendants();
    }

    protected Iterator getSecondLevel(Object pObject) {
      return ((cDataClass) pObject).propertyList().iterator();
    }
  }

  @Override
  public boolean isSearchable() {
    // false until setIsSearchable is called, because the field is never set anywhere else.
    return fIsSearchable;
  }

  private boolean fIsSearchable;

  public void setIsSearchable(boolean isSearchable) {
    this.fIsSearchable = isSearchable;
  }

  /**
   * Child ids waiting to be resolved between update or addMergedChildren and updateHierarchy;
   * otherwise null.
   */
  private String[] fChildRef;

}
