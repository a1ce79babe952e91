/*
 * Models one node of an editable part-classification tree: its child classes, locally assigned
 * properties, catalog column order, per-locale tree names, per-property constraint overrides and a
 * few descriptive strings. Edits to a single class go through beforeModified()/afterModified();
 * tree-wide edits use beforeSubtreeModified() inside the manager's bulk mode and end with one
 * bulkChange event. The applicable-property set is cached in fApplicableProperties and rebuilt
 * top-down by refreshApplicableProperties() from the parent's set after each structural change.
 * Loading takes two passes: update() copies flat data from an IO record and parks child IDs in
 * fChildRef, then updateHierarchy() resolves them into links, recursing down the tree.
 * detectConflicts() and its helpers assign conflict codes, and clone()/undo() take and restore
 * snapshots.
 */
package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.clf.iOPMOverride;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.cAppendIterator;
import tornenex.util.collection.cTraverseIterator;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.cUniqueIterator;
import tornenex.util.collection.iReorderableList;

/**
 * The four cTypedList fields wrap base lists whose public add/remove throw, so structural changes
 * inside this class go through getBaseList(), which skips those hooks.
 */
class cMasterClass extends cPubMappedEntry implements iPartClass, iPartClassIO {
  /**
   * Reordering through the public view calls beforeModified()/afterModified() so the change is
   * recorded and announced; add and remove throw because a child must be created by newClass() or
   * detached by delete()/adoptClass(), which also maintain fParent.
   */
  private cTypedList    fChildList                 = new cTypedList(cMasterClass.class) {
                                                     protected void beforeReorder() {
                                                       cMasterClass.this.beforeModified();
                                                     }

                                                     protected void afterReorder() {
                                                       cMasterClass.this.afterModified();
                                                     }

                                                     protected void beforeItemAdded(Object in) {
                                                       throw new RuntimeException("Use newClass()");
                                                     }

                                                     protected void beforeItemRemoved(int index) {
                                                       throw new RuntimeException("Use child.delete()");
                                                     }
                                                   };
  /**
   * Holds only the properties assigned directly to this class; inherited ones live in
   * fApplicableProperties. Adds and removes must go through addProperty()/removeProperty() so that
   * propertyAssigned/propertyRemoved keep the property's own record in step.
   */
  private cTypedList    fPropertyList              = new cTypedList(cMasterProperty.class) {
                                                     protected void beforeReorder() {
                                                       cMasterClass.this.beforeModified();
                                                     }

                                                     protected void afterReorder() {
                                                       cMasterClass.this.afterModified();
                                                     }

                                                     protected void beforeItemAdded(Object in) {
                                                       throw new RuntimeException(
                                                           "Use addProperty()");
                                                     }

                                                     protected void beforeItemRemoved(int index) {
                                                       throw new RuntimeException(
                                                           "Use removeProperty()");
                                                     }
                                                   };
  /**
   * Filled and pruned only by refreshApplicableProperties(), newClass() and update(); callers may
   * only reorder it.
   */
  private cTypedList    fCatalogPropertyOrderList  = new cTypedList(cMasterProperty.class) {
                                                     protected void beforeReorder() {
                                                       cMasterClass.this.beforeModified();
                                                     }

                                                     protected void afterReorder() {
                                                       cMasterClass.this.afterModified();
                                                     }

                                                     protected void beforeItemAdded(Object in) {
                                                       throw new RuntimeException(
                                                           "not modifiable");
                                                     }

                                                     protected void beforeItemRemoved(int index) {
                                                       throw new RuntimeException(
                                                           "not modifiable");
                                                     }
                                                   };

  // OPM constraints
  private cTypedList    fConstraintList            = new cTypedList(cOPMOverride.class) {
                                                     // Same hook pattern as the lists above; new
                                                     // overrides are added by newLocalOPM() and update(),
                                                     // and removed by removeConstraint() or
                                                     // removeConstraintOnProperty().
                                                     protected void beforeReorder() {
                                                       cMasterClass.this.beforeModified();
                                                     }

                                                     protected void afterReorder() {
                                                       cMasterClass.this.afterModified();
                                                     }

                                                     protected void beforeItemAdded(Object in) {
                                                       throw new RuntimeException(
                                                           "Use newConstraint()");
                                                     }

                                                     protected void beforeItemRemoved(int index) {
                                                       throw new RuntimeException(
                                                           "Use removeConstraint()");
                                                     }
                                                   };
  /**
   * Kept as a cUnitSystemRef so it can be re-resolved against a unit manager by
   * refreshUnitSystem() and update().
   */
  private cUnitSystemRef fPrimaryUnitSystem;
  private String        fPictureURL;
  private String        fSchematicURL;
  private String        fKeywords;
  /**
   * Keyed by Locale; the null key holds the default tree name, which the first constructor and
   * update() always fill in.
   */
  private Map           fTreeName                  = new HashMap();
  private String        fWindchillType;

  private cMasterClass  fParent;             // may be stale after this
                                             // class has been deleted
                                             // (the whole subtree is
                                             // deleted at once)

  private Set           fApplicableProperties      = new HashSet();
  /**
   * Child IDs read by update() and not yet turned into links; updateHierarchy() consumes them and
   * sets this back to null, and addMergedChildren() can append to them first.
   */
  private String[]      fChildRef;
  private boolean       fIsSearchable              = false;

  /**
   * Stores the tree name under the null key so getTreeName(null) answers at once; the base
   * constructor can throw cUniquenessException.
   */
  cMasterClass(cMasterClassificationManager in_parent, String name,
      String sTreeName) throws cUniquenessException {
    super(in_parent, name, sTreeName);
    fTreeName.put(null, sTreeName);
  }

  /**
   * Used when loading; the tree-name map stays empty until update() fills it.
   */
  cMasterClass(cMasterClassificationManager in_parent) {
    super(in_parent);
  }

  public iReorderableList childClassList() {
    return fChildList;
  }

  /**
   * Child IDs in current display order; this is the form update() later reads back into fChildRef.
   */
  public String[] getChildRef() {
    String[] s = new String[fChildList.size()];
    for (int i = 0; i < s.length; i++) {
      s[i] = ((cMasterClass) fChildList.get(i)).getID();
    }
    return s;
  }

  /**
   * The freshly reserved ID is passed in the name slot and the caller's name in the tree-name slot
   * of the three-argument overload. A fresh ID cannot clash, so the checked exception is rethrown
   * unchecked.
   */
  public iPartClass newClass(String sName) {
    try {
      return newClass(getClassificationManager().reserveId(), sName,
          false);
    } catch (cUniquenessException e) {
      throw new RuntimeException("must never happen: we just generated an ID");
    }
  }

  public iPartClass newClass(String sName, String sTreeName)
      throws cUniquenessException {
    return newClass(sName, sTreeName, false);
  }

  /**
   * Same as newClass(String) but can copy IBA-flagged properties into the new child.
   */
  public iPartClass newClass(String sName, boolean copyIBAProperties) {
    try {
      return newClass(getClassificationManager().reserveId(), sName,
          copyIBAProperties);
    } catch (cUniquenessException e1) {
      throw new RuntimeException("must never happen: we just generated an ID");
    }
  }

  /**
   * The child's fParent is set before any addProperty or refreshApplicableProperties call on it,
   * because the refresh starts from the parent's applicable set. Events fire only after the child
   * is fully built.
   */
  public iPartClass newClass(String sName, String sTreeName,
      boolean copyIBAProperties) throws cUniquenessException {
    beforeModified();

    // Can throw cUniquenessException from the base constructor when the name or tree name is
    // already taken.
    cMasterClass child = new cMasterClass(getClassificationManager(),
        sName, sTreeName);
    child.fParent = this;
    fChildList.getBaseList().add(child);
    // The child gets its own copy of this class's column order, so reordering one list leaves the
    // other alone; the child's refresh then prunes or extends the copy.
    child.fCatalogPropertyOrderList = (cTypedList) fCatalogPropertyOrderList
        .clone();

    // Only IBA-flagged properties in this class's local list are copied, not inherited ones; each
    // child.addProperty call runs its own bulk block and refresh.
    if (copyIBAProperties) {
      Iterator properties = fPropertyList.getBaseList().iterator();
      while (properties.hasNext()) {
        iPartProperty prop = (iPartProperty) properties.next();
        if (prop.isWindchillIBA())
          child.addProperty(prop);
      }
    }

    child.refreshApplicableProperties();
    getClassificationManager().getEventManager().classAdded(child);
    afterModified();
    return child;
  }

  /**
   * Rejects this class itself and any ancestor, because adopting either would put a cycle in the
   * tree. Example: for A > B > C, C.canAdoptClass(A) is false, while A.canAdoptClass(C) is true.
   */
  public boolean canAdoptClass(iPartClass clf) {
    cMasterClass in = (cMasterClass) clf;
    getClassificationManager().assertValid(in);

    // first check: do not adopt yourself
    if (clf == this) {
      return false;
    }

    // second check: do not adopt your ancestor
    Iterator ancestors = getAncestors();
    while (ancestors.hasNext()) {
      if (ancestors.next() == clf) {
        return false;
      }
    }
    return true;
  }

  /**
   * Moves clf and its whole subtree under this class. The old parent, the moved subtree and this
   * class are each marked before the lists change, and one bulkChange event is sent at the end of
   * bulk mode.
   */
  public void adoptClass(iPartClass clf) {
    if (!canAdoptClass(clf)) {
      throw new RuntimeException("can not adopt");
    }

    cMasterClass in = (cMasterClass) clf;
    // The old parent must be read before fParent is overwritten, since it is needed to detach clf
    // from its old child list.
    cMasterClass oldParent = in.fParent;

    getClassificationManager().startBulkMode();

    oldParent.beforeModified();
    in.beforeSubtreeModified();
    beforeModified();

    oldParent.fChildList.getBaseList().remove(in);
    in.fParent = this;
    fChildList.getBaseList().add(in);

    // The moved subtree now inherits from a new parent, so its applicable sets are rebuilt; the
    // refresh recurses into every descendant.
    in.refreshApplicableProperties();

    getClassificationManager().getEventManager().bulkChange();
    getClassificationManager().endBulkMode();
  }

  public iReorderableList propertyList() {
    return fPropertyList;
  }

  /**
   * Properties already in the local list are not added twice, but the recursive push to children
   * still runs. Recursion happens only when recursive is true and the property is IBA-flagged;
   * each child refreshes its own subtree, and this class refreshes again at the end.
   */
  public void addProperty(iPartProperty in, boolean recursive) {
    cMasterProperty prop = (cMasterProperty) in;
    getClassificationManager().assertValid(prop);

    getClassificationManager().startBulkMode();
    beforeSubtreeModified();

    if (!fPropertyList.contains(in)) {
      fPropertyList.getBaseList().add(in);
      prop.propertyAssigned(this);
    }

    if (prop.isWindchillIBA() && recursive) {
      Iterator it = fChildList.getBaseList().iterator();
      while (it.hasNext()) {
        iPartClass clazz = (iPartClass) it.next();
        clazz.addProperty(prop, recursive);
      }
    }

    refreshApplicableProperties();
    getClassificationManager().getEventManager().bulkChange();
    getClassificationManager().endBulkMode();
  }

  /**
   * Adds to this class only; the subtree is still refreshed so children see the new inherited
   * property.
   */
  public void addProperty(iPartProperty in) {
    addProperty(in, false);
  }

  public void removeProperty(iPartProperty prop) {
    removeProperty(prop, false);
  }

  /**
   * Matches by identity and removes at most one entry locally; a property not assigned here is
   * ignored locally. Unlike addProperty, recursion to children does not depend on the IBA flag.
   */
  public void removeProperty(iPartProperty prop, boolean recursive) {
    getClassificationManager().startBulkMode();
    beforeSubtreeModified();

    Iterator iter = fPropertyList.getBaseList().iterator();
    while (iter.hasNext()) {
      iPartProperty in = (cMasterProperty) iter.next();
      if (in == prop) {
        iter.remove();
        ((cMasterProperty) prop).propertyRemoved(this);
        break;
      }
    }

    if (recursive) {
      Iterator it = fChildList.getBaseList().iterator();
      while (it.hasNext()) {
        iPartClass clazz = (iPartClass) it.next();
        clazz.removeProperty(prop, recursive);
      }
    }

    refreshApplicableProperties();
    getClassificationManager().getEventManager().bulkChange();
    getClassificationManager().endBulkMode();
  }

  /**
   * Drops every override whose property is the given one, compared by identity, without calling
   * the modification hooks.
   */
  void removeConstraintOnProperty(iPartProperty property) {
    Iterator iter = fConstraintList.getBaseList().iterator();
    while (iter.hasNext()) {
      iOPMOverride override = (cOPMOverride) iter.next();
      if (override.getProperty() == property)
        iter.remove();
    }
  }

  /**
   * Removes the given override object from this class's constraint list inside modification hooks;
   * an object that is not in the list leaves it unchanged.
   */
  void removeConstraint(cOPMOverride constraint) {
    beforeModified();
    fConstraintList.getBaseList().remove(constraint);
    afterModified();
  }

  /**
   * For conflict codes 705 or 750, first assigns already existing required properties recursively,
   * then creates and assigns any required alias that no property in the manager has yet. Under 705
   * only missing aliases from ptlReqAtt are assigned from existing properties; under 750 missing
   * aliases from sumaReqAtt are also assigned. The creation step covers aliases from both lists
   * whatever the code. The conflict is then set to 1.
   */
  public void acknowledgeChange() {
    beforeModified();

    super.acknowledgeChange();

    if (getConflict() == 705
        || getConflict() == 750) {
      // Both lists are computed once, before any additions, so assigning one property does not
      // change the membership tests in the loop below.
      ArrayList ptlPropsNotAssigned = getPtlReqPropertiesNotAssigned();
      ArrayList sumaPropsNotAssigned = getSumaReqPropertiesNotAssigned();

      Iterator itEP = getExistingReqPropsForAddingToIsSearchableClass()
          .iterator();
      while (itEP.hasNext()) {
        iPartProperty existingProperty = (iPartProperty) itEP.next();
        if (ptlPropsNotAssigned.contains(existingProperty.getAlias())) {
          addProperty(existingProperty, true);
        }
        if (getConflict() == 750
            && sumaPropsNotAssigned
                .contains(existingProperty.getAlias())) {
          addProperty(existingProperty, true);
        }
      }

      // create the required properties that do not exist yet
      List requiredPropsToCreate = getMissingReqAttributesInClassification();

      Iterator it = requiredPropsToCreate.iterator();
      while (it.hasNext()) {
        iPartProperty created = getClassificationManager()
            .createRequiredAttribute((String) it.next());
        addProperty(created, true);
      }
    }

    setConflict(1);

    afterModified();
  }

  /**
   * Returns the aliases from ptlReqAtt, in array order, that no applicable property carries.
   * Example: with ptlReqAtt {"a","b"} and applicable aliases {"b"}, the result is ["a"].
   */
  private ArrayList getPtlReqPropertiesNotAssigned() {
    ArrayList propsNotAssigned = new ArrayList();
    for (int i = 0; i < iPartClass.ptlReqAtt.length; i++) {
      boolean thisPropNotAssigned = true;
      Iterator it = fApplicableProperties.iterator();
      while (it.hasNext()) {
        iPartProperty prop = (iPartProperty) it.next();
        if (iPartClass.ptlReqAtt[i].equals(prop.getAlias())) {
          thisPropNotAssigned = false;
          break;
        }
      }
      if (thisPropNotAssigned) {
        propsNotAssigned.add(iPartClass.ptlReqAtt[i]);
      }
    }
    return propsNotAssigned;
  }

  /**
   * Same alias check as getPtlReqPropertiesNotAssigned, against sumaReqAtt.
   */
  private ArrayList getSumaReqPropertiesNotAssigned() {
    ArrayList propsNotAssigned = new ArrayList();
    for (int i = 0; i < iPartClass.sumaReqAtt.length; i++) {
      boolean thisPropNotAssigned = true;
      Iterator it = fApplicableProperties.iterator();
      while (it.hasNext()) {
        iPartProperty prop = (iPartProperty) it.next();
        if (iPartClass.sumaReqAtt[i].equals(prop.getAlias())) {
          thisPropNotAssigned = false;
          break;
        }
      }
      if (thisPropNotAssigned) {
        propsNotAssigned.add(iPartClass.sumaReqAtt[i]);
      }
    }
    return propsNotAssigned;
  }

  /**
   * Scans every property known to the manager and keeps those whose alias appears in either
   * required list.
   */
  private ArrayList getExistingReqPropsForAddingToIsSearchableClass() {
    ArrayList existingProps = new ArrayList();
    Iterator allProperties = getClassificationManager()
        .propertyIterator();
    List reqProps1 = Arrays.asList(iPartClass.ptlReqAtt);
    List reqProps2 = Arrays.asList(iPartClass.sumaReqAtt);
    List reqProps = new ArrayList();
    reqProps.addAll(reqProps1);
    reqProps.addAll(reqProps2);

    while (allProperties.hasNext()) {
      iPartProperty prop = (iPartProperty) allProperties.next();
      if (reqProps.contains(prop.getAlias())) {
        existingProps.add(prop);
      }
    }
    return existingProps;
  }

  /**
   * Starts from both required lists joined and strikes each alias that some manager property
   * carries; List.remove(Object) drops one occurrence per matching property, so an alias listed in
   * both arrays appears twice at the start.
   */
  private List getMissingReqAttributesInClassification() {
    Iterator allProperties = getClassificationManager()
        .propertyIterator();
    List reqProps1 = Arrays.asList(iPartClass.ptlReqAtt);
    List reqProps2 = Arrays.asList(iPartClass.sumaReqAtt);
    List reqProps = new ArrayList();
    reqProps.addAll(reqProps1);
    reqProps.addAll(reqProps2);

    while (allProperties.hasNext()) {
      iPartProperty prop = (iPartProperty) allProperties.next();
      if (reqProps.contains(prop.getAlias())) {
        reqProps.remove(prop.getAlias());
      }
    }
    return reqProps;
  }

  // Releases the assignment of every property in the property list.
  private void removeAllPropertiesHelp() {
    // Only notifies each property. The list itself is not cleared here: update() clears it
    // afterwards and delete() discards the class.
    Iterator it = fPropertyList.iterator();
    while (it.hasNext()) {
      cMasterProperty prop = (cMasterProperty) it.next();
      // a property destroyed earlier in the same update has no manager to notify
      if (!prop.isDeleted()) {
        prop.propertyRemoved(this);
      }
    }
  }

  public iReorderableList getCatalogPropertyOrder() {
    return fCatalogPropertyOrderList;
  }

  // SIL columns are not tracked; always returns an empty list
  public iReorderableList getSilColumnOrder() {
    return new cTypedList(cColumn.class);
  }

  /**
   * IDs in local list order; refreshApplicableProperties() compares parent and child assignments
   * through these IDs.
   */
  public String[] getProperties() {
    String[] s = new String[fPropertyList.size()];
    int index = 0;
    Iterator it = fPropertyList.getBaseList().iterator();
    while (it.hasNext()) {
      s[index] = ((cMasterProperty) it.next()).getID();
      index++;
    }
    return s;
  }

  public String[] getCatalogPropertyOrderRef() {
    String[] s = new String[fCatalogPropertyOrderList.size()];
    for (int i = 0; i < s.length; i++) {
      s[i] = ((cMasterProperty) fCatalogPropertyOrderList.get(i))
          .getID();
    }
    return s;
  }

  public iPartClass getParent() {
    return fParent;
  }

  /**
   * Walks up from the parent until getParent() is null, nearest ancestor first; this class itself
   * is not returned.
   */
  private class cAncestorsIterator implements Iterator {
    iPartClass fClass = cMasterClass.this.getParent();

    public boolean hasNext() {
      return fClass != null;
    }

    public Object next() {
      iPartClass result = fClass;
      fClass = fClass.getParent();
      return result;
    }

    public void remove() {
      throw new RuntimeException("not modifiable");
    }
  }

  public Iterator getAncestors() {
    return new cAncestorsIterator();
  }

  /**
   * The first level is the direct children; each child contributes itself together with its own
   * descendants through cAppendIterator, so the traversal covers the whole subtree below this
   * class.
   */
  private class cDescendantsIterator extends cTraverseIterator {
    protected Iterator getFirstLevel() {
      return cMasterClass.this.childClassList().iterator();
    }

    protected Iterator getSecondLevel(Object in) {
      cMasterClass clazz = (cMasterClass) in;
      return new cAppendIterator(clazz.getDescendants(), clazz);
    }
  }

  public Iterator getDescendants() {
    return new cDescendantsIterator();
  }

  private class cApplicablePropertiesIterator extends cTraverseIterator {
    protected Iterator getFirstLevel() {
      return new cAppendIterator(cMasterClass.this.getAncestors(),
          cMasterClass.this);
    }

    protected Iterator getSecondLevel(Object in) {
      return ((cMasterClass) in).propertyList().iterator();
    }

    public Object next() {
      return (cMasterProperty) super.next();
    }
  }

  /**
   * Reads the cached set, which is valid only after refreshApplicableProperties() has run; HashSet
   * iteration order is not defined.
   */
  public Iterator getApplicableProperties() {
    return fApplicableProperties.iterator();
  }

  public boolean isApplicable(iPartProperty prop) {
    return fApplicableProperties.contains(prop);
  }

  public Iterator getDataProperties() {
    return new ArrayList().iterator();
  }

  /**
   * Yields every descendant's local property list, so a property assigned in several descendants
   * can appear more than once; getUnionOfDescendantsProperties() wraps it in cUniqueIterator.
   */
  private class cUnionOfDescendentPropertiesIterator extends
      cTraverseIterator {
    protected Iterator getFirstLevel() {
      return cMasterClass.this.getDescendants();
    }

    protected Iterator getSecondLevel(Object in) {
      cMasterClass clazz = (cMasterClass) in;
      return clazz.propertyList().iterator();
    }
  }

  public Iterator getUnionOfDescendantsProperties() {
    return new cUniqueIterator(new cUnionOfDescendentPropertiesIterator());
  }

  /**
   * Exact key lookup with no fallback: a locale with no entry gives null even when a default
   * exists under the null key.
   */
  public String getTreeName(Locale in) {
    return (String) fTreeName.get(in);
  }

  /**
   * Registers the locale with the manager before storing the name.
   */
  public void setTreeName(String s, Locale in) {
    beforeModified();
    getClassificationManager().localeUsed(in);
    fTreeName.put(in, s);
    afterModified();
  }
  
  /**
   * A root class, with no parent, is never deletable, and neither is a class whose parent is
   * read-only. Every class in the subtree must also pass canDelete(), since delete() removes them
   * all.
   */
  public boolean canDelete() {
    if (!super.canDelete())
      return false;

    if (fParent == null || fParent.isReadOnly())
      return false;

    Iterator it = childClassList().iterator();
    while (it.hasNext()) {
      cMasterClass clazz = (cMasterClass) it.next();
      if (!clazz.canDelete())
        return false;
    }

    return true;
  }

  /**
   * Children are deleted last first; each child.delete() removes itself from this fChildList, so
   * the loop re-reads the size until the list is empty. Then this class's property assignments are
   * released, it is unlinked from its parent and the base deletion runs, all inside one bulk
   * block.
   */
  public void delete() {
    if (!canDelete())
      return;

    cMasterClassificationManager manager = getClassificationManager();
    manager.startBulkMode();
    fParent.beforeModified();

    while (fChildList.size() > 0) {
      cMasterClass clazz = (cMasterClass) fChildList
          .get(fChildList.size() - 1);
      clazz.delete();
    }

    removeAllPropertiesHelp();
    fParent.fChildList.getBaseList().remove(this);
    super.delete();

    manager.getEventManager().bulkChange();
    manager.endBulkMode();
  }

  /**
   * One entry per stored locale, including the null default, in HashMap iteration order.
   */
  public iLocalizedStringIO[] getTreeName() {
    iLocalizedStringIO[] in = new iLocalizedStringIO[fTreeName.size()];
    Iterator it = fTreeName.entrySet().iterator();
    for (int i = 0; i < in.length; i++) {
      Map.Entry entry = (Map.Entry) it.next();
      in[i] = new cLocalizedStringIO((Locale) entry.getKey(),
          (String) entry.getValue());
    }
    return in;
  }

  public String getPictureURL() {
    return fPictureURL;
  }

  public void setPicureURL(String url) {
    beforeModified();
    fPictureURL = url;
    afterModified();
  }

  public String getSchematicURL() {
    return fSchematicURL;
  }

  public void setSchematicURL(String url) {
    beforeModified();
    fSchematicURL = url;
    afterModified();
  }

  public String getKeywords() {
    return fKeywords;
  }

  public void setKeywords(String keywords) {
    beforeModified();
    fKeywords = keywords;
    afterModified();
  }

  public iUnitSystem getPrimaryUnitSystem() {
    return fPrimaryUnitSystem;
  }

  /**
   * Null clears the unit system; any other value is stored as a new cUnitSystemRef.
   */
  public void setPrimaryUnitSystem(iUnitSystem in) {
    beforeModified();
    fPrimaryUnitSystem = (in == null) ? null : new cUnitSystemRef(in);
    afterModified();
  }

  /**
   * Null when no primary unit system is set; otherwise that system's ID.
   */
  public String getPrimaryUnitSystemRef() {
    iUnitSystem in = getPrimaryUnitSystem();
    return (in == null) ? null : in.getID();
  }

  /**
   * Null when no primary unit system is set; otherwise its name for the null locale.
   */
  public String getPrimaryUnitSystemName() {
    iUnitSystem in = getPrimaryUnitSystem();
    return (in == null) ? null : in.getName(null);
  }

  // part counts are not tracked here
  public int getTotalPartCount() {
    return 0;
  }

  public int getPartCount() {
    return 0;
  }

  /**
   * Runs the base update first; if this class has unsaved local edits, everything else here is
   * left as is, child list included. Otherwise every field is replaced from the record, and
   * parent/child links are only prepared for updateHierarchy(), which must run after all entries
   * have been updated so child IDs resolve.
   */
  void update(iPrivateClassificationEntryIO in) throws cUniquenessException,
      cReferenceException {
    super.update(in);

    if (isModified())
      return;

    iPartClassIO pc = (iPartClassIO) in;

    // Assignments are released before the list is cleared so each property drops its record of
    // this class.
    removeAllPropertiesHelp();
    fPropertyList.getBaseList().clear();

    // Unknown property IDs are skipped silently, while unknown or wrongly typed references in the
    // catalog order and constraints throw cReferenceException.
    String[] prop = pc.getProperties();
    if (prop != null) {
      for (int i = 0; i < prop.length; i++) {
        cMasterProperty master = (cMasterProperty) getClassificationManager()
            .getPropertyById(prop[i]);
        // unknown properties are skipped
        if (master != null) {
          fPropertyList.getBaseList().add(master);
          master.propertyAssigned(this);
        }
      }
    }

    fCatalogPropertyOrderList.getBaseList().clear();
    String[] ref = pc.getCatalogPropertyOrderRef();
    if (ref != null) {
      for (int i = 0; i < ref.length; i++) {
        cMasterClassificationEntry entry = getClassificationManager()
            .getEntryById(ref[i]);
        if (entry == null || !(entry instanceof cMasterProperty)) {
          throw new cReferenceException(ref[i]);
        }
        fCatalogPropertyOrderList.getBaseList().add(entry);
      }
    }

    // Rebuilds the reference from the stored ID and name, then resolves it against the manager's
    // unit world.
    String primaryUnitSystemRef = pc.getPrimaryUnitSystemRef();
    String primaryUnitSystemName = pc.getPrimaryUnitSystemName();
    if (primaryUnitSystemRef != null) {
      fPrimaryUnitSystem = new cUnitSystemRef(primaryUnitSystemRef,
          primaryUnitSystemName);
      fPrimaryUnitSystem
          .refresh(getClassificationManager().getUnitWorld());
    }
    else {
      fPrimaryUnitSystem = null;
    }

    fPictureURL = pc.getPictureURL();

    fSchematicURL = pc.getSchematicURL();

    fKeywords = pc.getKeywords();
    // Tree names are replaced as a whole; if the record has no default entry, the class's
    // default-locale name becomes the null-key tree name.
    fTreeName.clear();
    iLocalizedStringIO[] treeName = pc.getTreeName();
    if (treeName != null) {
      for (int i = 0; i < treeName.length; i++) {
        Locale locale = treeName[i].getLocale();
        getClassificationManager().localeUsed(locale);
        fTreeName.put(locale, treeName[i].getValue());
      }
    }
    if (!fTreeName.containsKey(null)) {
      fTreeName.put(null, getName(null));
    }

    fConstraintList.getBaseList().clear();
    iOPMOverrideIO[] overrides = pc.getOPMOverride();
    if (overrides != null) {
      // Used as a set of property refs already seen; the values are never read.
      Map uniquenessMap = new HashMap();
      for (int i = 0; i < overrides.length; i++) {
        iOPMOverrideIO constraint = overrides[i];

        // ensure one constraint per property
        String propertyRef = constraint.getPropertyRef();
        // A second override for the same property ref throws before any new override for it is
        // built.
        if (propertyRef != null) {
          if (uniquenessMap.containsKey(propertyRef)) {
            throw new RuntimeException("Duplicate constraint "
                + propertyRef);
          }
          uniquenessMap.put(propertyRef, null);
        }

        cMasterClassificationEntry entry = getClassificationManager()
            .getEntryById(propertyRef);
        if (entry == null || !(entry instanceof cMasterProperty)) {
          throw new cReferenceException(propertyRef);
        }

        iOPMOverride newConstraint = new cOPMOverride(
            (cMasterProperty) entry, this, constraint);
        fConstraintList.getBaseList().add(newConstraint);
      }
    }

    // child references are resolved later in updateHierarchy()
    fChildList.getBaseList().clear();
    // Parent links are reset here and set again by updateHierarchy() from the parent side.
    fParent = null;
    fChildRef = pc.getChildRef();

    fWindchillType = pc.getWindchillType();
    fIsSearchable = pc.isSearchable();
  }

  /**
   * fParent is always set. Children are rebuilt from fChildRef only when edits may be overwritten
   * or this class is unmodified; otherwise the child list that update() left alone stays. A
   * resolved child still listed under another parent is detached from it first, so it sits in one
   * list only. fChildRef is cleared either way, then every current child is visited with this
   * class as its parent.
   */
  void updateHierarchy(cMasterClass parent, boolean overwriteEditsInProgress)
      throws cReferenceException {
    fParent = parent;

    if (overwriteEditsInProgress || !isModified()) {

      if (fChildRef != null) {
        for (int i = 0; i < fChildRef.length; i++) {
          cMasterClassificationEntry entry = getClassificationManager()
              .getEntryById(fChildRef[i]);
          if (entry == null || !(entry instanceof cMasterClass)) {
            throw new cReferenceException(fChildRef[i]);
          }
          cMasterClass masterClass = (cMasterClass) entry;

          if (masterClass.fParent != null) {
            masterClass.fParent.fChildList.getBaseList().remove(
                masterClass);
          }
          fChildList.getBaseList().add(masterClass);
        }
      }
    }
    fChildRef = null;

    Iterator children = fChildList.iterator();
    while (children.hasNext()) {
      ((cMasterClass) children.next()).updateHierarchy(this,
          overwriteEditsInProgress);
    }
  }

  /**
   * Rebuilds fApplicableProperties from the parent's set plus the local list, then syncs the
   * catalog order and recurses to children. The parent must be refreshed first, which holds
   * because the recursion runs top-down.
   */
  void refreshApplicableProperties() {
    fApplicableProperties.clear();
    if (fParent != null) {
      fApplicableProperties.addAll(fParent.fApplicableProperties);
    }
    Iterator iter;
    cMasterProperty prop;

    for (Iterator it = fPropertyList.getBaseList().iterator(); it
        .hasNext();) {
      cMasterProperty pProperty = (cMasterProperty) it.next();
      fApplicableProperties.add(pProperty);
    }

    // IBA-flagged properties assigned directly on the parent but not on this class are taken out
    // of the inherited set; other parent properties stay inherited. Example: parent local {P1 IBA,
    // P2 non-IBA}, child local {P3}: the child's set is the parent's set without P1, plus P3, and
    // P2 stays.
    if (fParent != null) { // reconcile the inherited properties with
      // the properties of this class

      List listForParent = Arrays.asList(fParent.getProperties());
      List listForMine = Arrays.asList(this.getProperties());
      List listForMerge = new ArrayList();

      // treat groups that are intersected
      listForMerge.addAll(listForParent);
      listForMerge.retainAll(listForMine);
      List kept = listForMerge; // save those

      // treat those parent attributes that are not intersected.
      listForMerge = new ArrayList(listForParent);
      listForMerge.removeAll(kept); // those only to subtract from
      // the parent

      for (iter = fApplicableProperties.iterator(); iter.hasNext();) {
        cMasterProperty pProperty = (cMasterProperty) iter.next();
        if (listForMerge.contains(pProperty.getID())
            && pProperty.isWindchillIBA()) {
          iter.remove(); // from the parent - they will have been
          // added back again from our list
        }
      }

      // treat those child attributes that are not intersected.
      listForParent = Arrays.asList(this.getProperties());
      listForMerge = new ArrayList(listForParent);
      listForMerge.removeAll(kept); // those only to add to the
      // parent
      for (iter = fPropertyList.getBaseList().iterator(); iter
          .hasNext();) {
        cMasterProperty prop1 = (cMasterProperty) iter.next();
        if (listForMerge.contains(prop1.getID())) {
          fApplicableProperties.add(prop1);
        }
      }
    }

    {
      // remove attributes from the property order if they are no
      // longer applicable or are catalog helpers
      for (Iterator it = fCatalogPropertyOrderList.getBaseList()
          .iterator(); it.hasNext();) {
        // Entries that are no longer applicable, or are catalog helpers, leave the order; the rest
        // keep their relative positions.
        prop = (cMasterProperty) it.next();
        if (isApplicable(prop) && !prop.isCatalogHelper()) {
          continue;
        }
        it.remove();
      }
      // add new attributes that have become applicable
      
      Set shadow = new HashSet(fCatalogPropertyOrderList);
      for (Iterator it = fApplicableProperties.iterator(); it
          .hasNext();) {
        prop = (cMasterProperty) it.next();
        // skip entries already in the order, and catalog helpers
        if (shadow.contains(prop)) {
          continue;
        }
        if (prop.isCatalogHelper()) {
          continue;
        }
        fCatalogPropertyOrderList.getBaseList().add(prop);

      }
    }

    // Children start from this class's new set, so the recursion must come after it is complete.
    Iterator children = fChildList.iterator();
    while (children.hasNext()) {
      ((cMasterClass) children.next()).refreshApplicableProperties();
    }
  }

  /**
   * A property's flags can change which properties are inherited, so the whole subtree is marked
   * and recomputed inside one bulk block.
   */
  void propertyChanged(cMasterProperty in) {
    // could affect applicability
    getClassificationManager().startBulkMode();
    beforeSubtreeModified();

    refreshApplicableProperties();

    afterModified();
    getClassificationManager().endBulkMode();
  }

  /**
   * Re-resolves the stored reference against the given unit manager; no-op when no unit system is
   * set.
   */
  void refreshUnitSystem(iUnitManager manager) {
    if (fPrimaryUnitSystem != null) {
      fPrimaryUnitSystem.refresh(manager);
    }
  }

  /**
   * The collections are copied so that later edits to this class do not reach the snapshot; list
   * elements, the parent link and the unit system reference are shared.
   */
  protected Object clone() {
    cMasterClass pc = (cMasterClass) super.clone();
    pc.fChildList = (cTypedList) fChildList.clone();
    pc.fPropertyList = (cTypedList) fPropertyList.clone();
    pc.fCatalogPropertyOrderList = (cTypedList) fCatalogPropertyOrderList
        .clone();
    pc.fTreeName = (Map) ((HashMap) fTreeName).clone();
    pc.fApplicableProperties = (Set) ((HashSet) fApplicableProperties)
        .clone();
    pc.fConstraintList = (cTypedList) fConstraintList.clone();
    // no changes to primary unit system
    return pc;
  }

  /**
   * Restores state by taking over the snapshot's own collections rather than copying them;
   * fChildRef is not restored.
   */
  void undo(cMasterClassificationEntry in) {
    super.undo(in);
    cMasterClass mc = (cMasterClass) in;
    fChildList = mc.fChildList;
    fPropertyList = mc.fPropertyList;
    fCatalogPropertyOrderList = mc.fCatalogPropertyOrderList;
    fTreeName = mc.fTreeName;
    fApplicableProperties = mc.fApplicableProperties;
    fPrimaryUnitSystem = mc.fPrimaryUnitSystem;
    fPictureURL = mc.fPictureURL;
    fSchematicURL = mc.fSchematicURL;
    fKeywords = mc.fKeywords;
    fParent = mc.fParent;
    fConstraintList = mc.fConstraintList;
    fWindchillType = mc.fWindchillType;
    fIsSearchable = mc.fIsSearchable;
  }

  /**
   * Sends classChanged for this class to the manager's event manager.
   */
  void afterModified() {
    getClassificationManager().getEventManager().classChanged(this);
  }

  /**
   * Marks every descendant and then this class, for edits whose effect flows down through
   * inheritance.
   */
  private void beforeSubtreeModified() {
    Iterator it = getDescendants();
    while (it.hasNext()) {
      ((cMasterClass) it.next()).beforeModified();
    }
    beforeModified();
  }

  /**
   * Depth-first: each child is checked before this class reads its state, so conflicts propagate
   * upward level by level. Example: for A > B > C with C in conflict, B gets code 2 and then A
   * gets code 2. This class keeps any conflict it already has.
   */
  void detectChildConflict(boolean[] aWarningFilter) {
    if (cConflict.isIgnorable(2, aWarningFilter))
      return;
    Iterator childReordered = childClassList().iterator();
    while (childReordered.hasNext()) {
      cMasterClass child = (cMasterClass) childReordered.next();
      child.detectChildConflict(aWarningFilter);
      if (!isInConflict() && child.isInConflict()) {
        setConflict(2);
      }
    }
  }

  /**
   * Runs the checks in a fixed order, each skipped when its code is ignorable in the filter. Codes
   * 253, 250 and 234 stop at the first hit; the child loop can flag several things; then an
   * existing conflict ends the method before the constraint, attachment and length checks.
   */
  void detectConflicts(Map aAttachmentDir, Map idMap,
      boolean[] aWarningFilter) {
    super.detectConflicts(idMap, aWarningFilter);

    // check treename present
    if (!cConflict.isIgnorable(253, aWarningFilter)) {
      if (getTreeName(null) == null
          || getTreeName(null).trim().length() == 0) {
        setConflict(253);
        return;
      }
    }

    // check primary unit system exists
    if (!cConflict.isIgnorable(250,
        aWarningFilter)) {
      // A set unit system whose getManager() is null counts as conflict 250.
      if (fPrimaryUnitSystem != null
          && fPrimaryUnitSystem.getManager() == null) {
        setConflict(250);
        return;
      }
    }

    // check the parent also has a windchilltype if one is specified
    if (!cConflict.isIgnorable(234,
        aWarningFilter)) {
      // Flagged when this class has a type value but its parent has none.
      if (getParent() != null && getWindchillType() != null
          && getParent().getWindchillType() == null) {
        setConflict(234);
        return;
      }
    }

    // Maps each default tree name to the first child using it, so both the first holder and each
    // later duplicate get 205. Example: children X, Y, Z with tree names "a", "b", "a" flag X and
    // Z.
    Map treeNameUsed = new HashMap();
    boolean havetyped = false;
    boolean haveuntyped = false;
    Iterator childReordered = childClassList().iterator();
    while (childReordered.hasNext()) {
      cMasterClass child = (cMasterClass) childReordered.next();

      // test duplicate treename (over children)

      String treeName = child.getTreeName(null);
      if (!cConflict
          .isIgnorable(205, aWarningFilter)) {
        cMasterClass first = (cMasterClass) treeNameUsed.get(treeName);
        if (first == null) {
          treeNameUsed.put(treeName, child);
        }
        else {
          child.setConflict(205);
          first.setConflict(205);
        }
      }

      // check mix of typed at level
      if (!cConflict.isIgnorable(235, aWarningFilter)) {
        // Code 235 is set on this class, not the children, as soon as both typed and untyped
        // children have been seen among its children.
        if (child.getWindchillType() == null) {
          haveuntyped = true;
          if (havetyped) {
            setConflict(235);
            continue;
          }
        }
        else {
          havetyped = true;
          if (haveuntyped) {
            setConflict(235);
            continue;
          }
        }
      }
    }

    if (isInConflict())
      return;

    // check constraints
    if (isConstraintsConflict(aWarningFilter))
      return;

    if (isAttachmentConflict(getPictureURL(), aAttachmentDir,
        aWarningFilter))
      return;
    if (isAttachmentConflict(getSchematicURL(), aAttachmentDir,
        aWarningFilter))
      return;

    // check for wt class numbers exceeding the length
    if (!cConflict.isIgnorable(502,
        aWarningFilter)) {
      // Length limits apply only to untyped classes: ID over 200, description over 200, default
      // tree name over 100 or default name over 200 characters.
      if (getWindchillType() == null) {
        if (getID().length() > 200
            || (getDescription(null) != null && getDescription(null)
                .length() > 200)
            || (getTreeName(null) != null && getTreeName(null).length() > 100)
            || (getName(null) != null && getName(null).length() > 200)) {
          setConflict(502);
          return;
        }
      }
    }
  }

  /**
   * Every constraint runs its own detection even when 208 is ignorable; this class gets 208 if any
   * constraint is in conflict and it has none yet. Code 509 is set on the property, not on this
   * class, so the return value reflects only this class's state.
   */
  private boolean isConstraintsConflict(boolean[] aWarningFilter) {
    Iterator constraints = fConstraintList.iterator();
    while (constraints.hasNext()) {
      cOPMOverride constraint = (cOPMOverride) constraints.next();
      constraint.detectConflicts(aWarningFilter);

      if (cConflict.isIgnorable(208,
          aWarningFilter))
        continue;
      if (isInConflict())
        continue;
      if (constraint.isInConflict()) {
        setConflict(208);
        continue;
      }
    }

    // check default values on leaf classes are present
    if (getWindchillType() == null
        && !cConflict
            .isIgnorable(509, aWarningFilter)) {

      for (Iterator iter = getApplicableProperties(); iter.hasNext();) {
        cMasterProperty prop = (cMasterProperty) iter.next();
        if (prop.isWindchillIBA() && !prop.isInConflict()) {
          // The metadata may be inherited rather than a local override; a property counts as
          // covered only when it has at least one default value.
          iOverridablePropertyMetadata constraint = getConstraint(prop);
          if (constraint.getDefaultValues() != null
              && constraint.getDefaultValues().length != 0) {
            continue;
          }
          prop.setConflict(509);
        }
      }
    }

    return isInConflict();
  }

  void resetConflict() {
    super.resetConflict();

    // Constraints carry their own conflict state, set by isConstraintsConflict(), so it is reset
    // along with this class's.
    Iterator constraints = fConstraintList.iterator();
    while (constraints.hasNext()) {
      cOPMOverride constraint = (cOPMOverride) constraints.next();
      constraint.resetConflict();
    }
  }

  /**
   * Null or external references never conflict. A local reference found in the attachment map is
   * marked in use, even when 201 is ignorable. A missing one raises 201 and returns true only if
   * this class is not already in conflict.
   */
  private boolean isAttachmentConflict(String imageURL, Map aAttachmentDir,
      boolean[] aWarningFilter) {
    if (imageURL == null)
      return false;
    if (isAttachmentExternal(imageURL))
      return false;

    iAttachment attachment = (iAttachment) aAttachmentDir.get(imageURL);
    if (cConflict.isIgnorable(201, aWarningFilter)) {
      if (attachment != null) {
        attachment.setInUse(true);
      }
      return false;
    }

    if (attachment == null && !isInConflict()) {
      setConflict(201);
      return true;
    }

    if (attachment != null) {
      attachment.setInUse(true);
    }

    return false;
  }

  /**
   * Any colon marks a reference as external: "c:pic.png" is not looked up, while "pics/a.png" is.
   */
  private boolean isAttachmentExternal(String fileRef) {
    return fileRef.indexOf(":") != -1;
  }

  /**
   * Stores a cPartClassIO copy of the record as the approved revision; null clears it.
   */
  void setApprovedRevision(iPrivateClassificationEntryIO in) {
    super
        .setApprovedRevision(in == null ? null
            : new cPartClassIO((iPartClassIO) in));
  }

  // this method is called to repair the hierarchy after a MERGE
  // operation
  // it will append the given child references to this class's
  // pending child references
  void addMergedChildren(String[] moreChildren) {
    // With no pending refs the given array is taken as is; otherwise a new array holds the old
    // refs followed by the new ones. This must run before updateHierarchy(), which consumes and
    // clears fChildRef.
    if (fChildRef == null) {
      fChildRef = moreChildren;
    }
    else {
      List mylist = new ArrayList(Arrays.asList(fChildRef));
      mylist.addAll(Arrays.asList(moreChildren));

      fChildRef = new String[mylist.size()];
      mylist.toArray(fChildRef);
    }
  }

  // windchill type support
  public String getWindchillType() {
    return fWindchillType;
  }

  public void setWindchillType(String newType) {
    beforeModified();
    this.fWindchillType = newType;
    afterModified();
  }

  // constraint support
  public List localOPMList() {
    return fConstraintList;
  }

  /**
   * A snapshot array in list order; later changes to the list do not change it.
   */
  public iOPMOverrideIO[] getOPMOverride() {
    iOPMOverrideIO[] constraints = new iOPMOverrideIO[fConstraintList
        .size()];
    fConstraintList.toArray(constraints);
    return constraints;
  }

  /**
   * Returns the existing override when there is one, so each property has at most one; the
   * modification hooks fire only when a new override is created.
   */
  public iOPMOverride newLocalOPM(iPartProperty prop) {
    iOPMOverride constraint = getLocalOPM(prop);
    if (constraint == null) {
      beforeModified();
      constraint = new cOPMOverride((cMasterProperty) prop, this);
      fConstraintList.getBaseList().add(constraint);
      afterModified();
    }
    return constraint;
  }

  /**
   * Looks only at overrides declared on this class, comparing properties by identity; null when
   * none exists.
   */
  public iOPMOverride getLocalOPM(iPartProperty prop) {
    Iterator constraints = fConstraintList.getBaseList().iterator();
    while (constraints.hasNext()) {
      iOPMOverride constraint = (iOPMOverride) constraints.next();
      if (constraint.getProperty() == prop)
        return constraint;
    }
    return null;
  }

  // returns the metadata that applies to the property in this class,
  // which may be inherited rather than declared locally
  public iOverridablePropertyMetadata getConstraint(iPartProperty prop) {
    iOverridablePropertyMetadata constraint = prop
        .getOverridableMetadataForClass(this);
    return constraint;
  }

  public boolean isSearchable() {
    return fIsSearchable;
  }

  /**
   * The hooks fire only on a real change, so setting the current value does not mark the class
   * modified.
   */
  public void setIsSearchable(boolean isSearchable) {
    if (isSearchable != fIsSearchable) {
      beforeModified();
      fIsSearchable = isSearchable;
      afterModified();
    }
  }
}
