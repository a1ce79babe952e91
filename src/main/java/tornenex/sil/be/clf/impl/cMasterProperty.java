/*
 * Models one property in the master classification: its type, data units, quantity of measure,
 * alias, up to twelve level columns, catalog flags, reference target, overridable metadata and the
 * classes it is assigned to. Most setters bracket a change with beforeModified and afterModified,
 * and afterModified sends a property-changed event. Loading is two-phase: update copies an IO
 * record but keeps the referenced property only as an ID, and updateReferences must run afterwards
 * to resolve it once all entries exist. detectConflicts runs checks in a fixed order and stops at
 * the first code it sets, and acknowledgeChange repairs several of those codes. clone and undo let
 * the manager snapshot and restore the entry.
 */
package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBase;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.cAppendIterator;
import tornenex.util.collection.cSnapshotIterator;
import tornenex.util.collection.cTraverseIterator;

/**
 * A property entry owned by a cMasterClassificationManager, filed under a property folder and
 * assigned to classes.
 */
class cMasterProperty
extends cPubMappedEntry
implements iPartProperty, iPartPropertyIO, iPropertyConstants
{
  // state
  private cUnitRef               fDataUnits;
  private cQuantityOfMeasure     fQOM;
  private String                 fAlias;
  private int                    fType;
  /**
   * One slot per level, indexed through levelIndex (level 1 is slot 0, level 12 is slot 11); a
   * null slot means the level has no column.
   */
  private cColumn[]              fColumn                 = new cColumn[12];
  
  private int                    fUpgradeDirection;
  
  private boolean                fIsCatalogHelper;
  private boolean                fIsCatalogIndexed;
  private boolean                fIsWindchillIBA         = true;
  
  private String                 fRefClass;
  private cMasterProperty        fRefProperty;
  
  private cOPMBase               fConstraint;
  
  private cMasterPropertyFolder  fParent                 = null;
  /**
   * Holds the referenced property's ID between update and updateReferences, which resolves it into
   * fRefProperty and then clears it.
   */
  private String                 fRefPropertyID;

  // ref
  private String                 fVirtualSourceID;
  private String                 fVirtualLinkID;
  /**
   * Maintained only through propertyAssigned and propertyRemoved, which let the manager see the
   * entry before the set changes.
   */
  private Set /* cMasterClass */ fClassSet               = new HashSet();


  cMasterProperty (cMasterClassificationManager mgr, String id, String timeStamp, cMasterPropertyFolder parent)
                      throws cUniquenessException
  {
    super(mgr, id, timeStamp);
    // A new property starts as type 1 with upgrade direction 1 and a single column at level 1,
    // which satisfies the level 1 or level 4 rule that isQualifierConflict enforces.
    fType = 1;
    fUpgradeDirection = 1;
    fColumn[levelIndex(1)] = new cColumn(this, 1);
    fParent = parent;
    fConstraint = new cOPMBase(this); 
  }

  /**
   * To be used for deserialization only.
   */
  cMasterProperty (cMasterClassificationManager mgr)
  {
    // Type, columns and the other fields stay at their defaults for update to fill. The constraint
    // is created here so that fConstraint is never null, even before update runs.
    super(mgr);
    fConstraint = new cOPMBase(this);
  }

  //
  // accessors
  //
  public iOPMBase getOverridableMetadata()
  {
    // The same constraint object is also returned by getOPMBase, typed as the IO interface.
    return fConstraint;
  }

  public iOPMBaseIO getOPMBase()
  {
    return fConstraint;
  }

  public boolean canDelete()
  {
    // Deletion needs both the base entry's permission and a parent folder that is either absent or
    // writable.
    if (super.canDelete() && ((fParent == null) || !fParent.isReadOnly())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Also refuses when any read-only class has this property applicable or holds local metadata for
   * it, because delete would then have to change that class.
   */
  private boolean canReallyDelete()
  {
    if (!this.canDelete()) {
      return false;
    }
    
   cMasterClassificationManager mgr =  getClassificationManager();
   Iterator iterator = mgr.classIterator();
    while (iterator.hasNext()) {
      cMasterClass pc = (cMasterClass)iterator.next();
      if (pc.isReadOnly() && 
          (pc.isApplicable(this) || (pc.getLocalOPM(this) != null))) {
        return false;
      }
    }
    
    return true;
  }
  
  public void delete ()
  {
    if (!canReallyDelete()) {
      return;
    }

    cMasterClassificationManager mgr = getClassificationManager();
    // Bulk mode covers the whole cascade and is ended only after the deletion event has been sent.
    mgr.startBulkMode();
    // Iterates over a snapshot so that changes the removals make through the manager cannot
    // disturb the loop.
    Iterator i = new cSnapshotIterator(mgr.classIterator());
    while (i.hasNext()) {
      cMasterClass cls = (cMasterClass)i.next();
      cls.removeConstraintOnProperty(this);
      if (cls.isApplicable(this)) {
        cls.removeProperty(this);
      }
    }
    
    // Clears every other property's reference to this one, so that no entry points at a deleted
    // property.
    i = mgr.propertyIterator();
    while(i.hasNext()) {
      cMasterProperty p = (cMasterProperty)i.next();
      if (p.getRefProperty() == this) {
        p.setRefProperty(null);
      }
    }

    super.delete();
    // The folder is updated only after the base deletion, and it gets its own modification
    // bracket.
    if (fParent != null) {
      fParent.beforeModified();
      fParent.removeProperty(this);
      fParent.afterModified();
    }
    
    mgr.getEventManager().propertyDeleted(this);
    mgr.endBulkMode();
  }

  /**
   * Returns all Classes this Property is assigned to, together with
   * their descendants. Return value must not be modified.
   */
  public Iterator getRelatedClasses()
  {
    // For each assigned class, the second level yields that class's descendants followed by the
    // class itself.
    return new cTraverseIterator() {
      protected Iterator getFirstLevel () {
        return getAssignedClasses();
      }
      protected Iterator getSecondLevel (Object nodeObject) {
        cMasterClass node = (cMasterClass)nodeObject;
        return new cAppendIterator(node.getDescendants(), node);
      }
    };
  }

  /**
   * returns all Classes which have this Property assigned.
   * 
   * @return Iterator of cMasterClass, or an empty Iterator if none was found (never
   *         null).
   */
  public Iterator getAssignedClasses ()
  {
    // The unmodifiable view makes the iterator's remove throw UnsupportedOperationException, so
    // callers cannot alter the assignment set.
    return Collections.unmodifiableSet(fClassSet).iterator();
  }
  
  public String getAlias()
  {
    return fAlias;
  }

  public void setAlias(String alias)
  {
    // An invalid alias is silently ignored here: no change and no event. By contrast, update
    // replaces an invalid loaded alias with null.
    if (getClassificationManager().isAliasValid(alias)) {
      beforeModified();
      fAlias = alias;
      afterModified();
    }
  }

  public int getType()
  {
    return fType;
  }

  public void setType(int type)
  {
    beforeModified();
    fType = type;
    afterModified();
  }

  public int getUpgradeDirection()
  {
    return fUpgradeDirection;
  }

  public void setUpgradeDirection(int val)
  {
    beforeModified();
    fUpgradeDirection = val;
    afterModified();
  }

  public iUnit getDataUnits()
  {
    return fDataUnits;
  }

  public iUnit getOriginalDataUnits()
  {
    return getDataUnits();
  }

  public void setDataUnits(iUnit units)
  {
    beforeModified();
    // Wrapping the units in a cUnitRef lets refreshUnits rebind them later. A null argument clears
    // the units.
    fDataUnits = (units == null) ? null : new cUnitRef(units);
    afterModified();
  }

  public iQuantityOfMeasure getQuantityOfMeasure()
  {
    return fQOM;
  }

  public void setQuantityOfMeasure(iQuantityOfMeasure qom)
  {
    // The cast runs before the null check, so an argument that is not a cQuantityOfMeasure fails
    // with ClassCastException. Only non-null values are validated, and null clears the quantity.
    cQuantityOfMeasure internalQOM = (cQuantityOfMeasure)qom;
    if (qom != null) {
      getClassificationManager().assertValid(internalQOM);
    }
    
    beforeModified();
    fQOM = internalQOM;
    afterModified();
  }

  public String getQuantityOfMeasureRef()
  {
    return ((fQOM == null) ? null : fQOM.getID());
  }

  public iColumn getColumn(int level)
  {
    // Valid levels are 1 to 12; any other level falls outside the array and throws.
    return fColumn[levelIndex(level)];
  }

  public void addColumn(int level)
  {
    int index = levelIndex(level);
    
    // An existing column at that level is kept as it is, and no event is sent.
    if (fColumn[index] == null) {
      beforeModified();
      fColumn[index] = new cColumn(this, level);
      afterModified();
    }
  }
  
  /**
   * Counts occupied slots; with columns at levels 1 and 4 the result is 2.
   */
  int getColumnCount()
  {
    int current = 0;
    
    for (int level = 1; level <= 12; level++) {
      if (fColumn[levelIndex(level)] != null) {
        current++;
      }
    }
    
    return current;
  }

  private boolean isNumericLevelDefined ()
  {
    // Only levels 2 to 11 count; levels 1 and 12 are excluded.
    for (int level = 2; level <= 11; level++) {
      if (fColumn[levelIndex(level)] != null) {
        return true;
      }
    }
    return false;
  }
  
  void removeColumn(int level)
  {
    // Notifies even when the slot was already empty.
    beforeModified();
    
    int index = levelIndex(level);
    fColumn[index] = null;
    
    afterModified();
  }
  
  public boolean isCatalogHelper()
  {
    return fIsCatalogHelper;
  }

  public boolean isCatalogIndexed()
  {
    return fIsCatalogIndexed;
  }

  public void setIsCatalogHelper(boolean val)
  {
    beforeModified();
    fIsCatalogHelper = val;

    cMasterClassificationManager mgr = getClassificationManager();
    // The new flag is reported to every assigned class inside one bulk operation.
    mgr.startBulkMode();
    for (Iterator iter = fClassSet.iterator(); iter.hasNext();) {
      cMasterClass cls = (cMasterClass)iter.next();
      cls.propertyChanged(this);
    }
    mgr.endBulkMode();

    afterModified();
  }

  public void setIsCatalogIndexed(boolean val)
  {
    beforeModified();
    fIsCatalogIndexed = val;

    cMasterClassificationManager mgr = getClassificationManager();
    // Same propagation as setIsCatalogHelper, for the indexed flag.
    mgr.startBulkMode();
    for (Iterator iter = fClassSet.iterator(); iter.hasNext();) {
      cMasterClass cls = (cMasterClass)iter.next();
      cls.propertyChanged(this);
    }
    mgr.endBulkMode();
    
    afterModified();
  }

  public void acknowledgeChange ()
  {
    beforeModified();

    // The base acknowledgement runs first; the steps below then repair the entry according to its
    // current conflict code.
    super.acknowledgeChange();
    
    // Code 247 is set by detectConflicts when a type 4 property has no allowed values. This repair
    // adds exactly two values and switches to allowed-value mode, which also passes the two-value
    // check in isValuesConflict.
    if (getConflict() == 247 && fConstraint.getAllowedValuesList().isEmpty()) {
      fConstraint.setConstrainedByRange(false);
      fConstraint.setConstrainedByAllowedValues(true);
      fConstraint.newAllowedValue("true");
      fConstraint.newAllowedValue("false");
    }

    // Lets the manager adjust the entry with the reserved internal ID and reset its code. Every
    // property flagged 706 is then reset, and all of them except the one whose ID is "WTLocalID"
    // are deleted.
    if (getConflict() == 706) {
      getClassificationManager().adjustAttributeWithInternalID_as_WTLocalID(this).setConflict(1);
      // A snapshot is needed because delete removes properties from the manager's collection while
      // this loop runs.
      Iterator iterator = new cSnapshotIterator(getClassificationManager().propertyIterator());
      while (iterator.hasNext()) {
        iPartProperty property = (iPartProperty)iterator.next();
        if (property.getConflict() == 706) {
          property.setConflict(1);
          if (!"WTLocalID".equals(property.getID())) {
            property.delete();
          }
        }
      }
    }

    // Each listed code triggers its own repair and is then reset to 1, the value resetConflict
    // also uses. Any other code is left as it is.
    switch (getConflict()) {
    case 221:
      resolveRefAttConflict();
      setConflict(1);
      break;
    case 701:
      getClassificationManager().adjustAttributeWithAlias_ptc_oid(this);
      setConflict(1);
      break;
    case 702:
      getClassificationManager().adjustAttributeWithAlias_ptc_name(this);
      setConflict(1);
      break;
    case 703:
      getClassificationManager().adjustAttributeWithAlias_ptc_number(this);
      setConflict(1);
      break;
    case 751:
      getClassificationManager().adjustAttributeWithAlias_ptc_pref(this);
      setConflict(1);
      break;
    case 752:
      getClassificationManager().adjustAttributeWithAlias_ptc_part_type(this);
      setConflict(1);
      break;
    }
    afterModified();
  }
  
  private void resolveRefAttConflict ()
  {
    // Acts only when the reference class is the organization class: it creates a non-IBA property
    // with the logical ID "name" in the root folder and points the reference at it. For any other
    // reference class nothing changes, but code 221 is still reset by the caller.
    if ("wt.org.WTOrganization".equals(getRefClass())) {
      iPartProperty orgName = getClassificationManager().getRootPropertyFolder().newProperty("orgName");
      orgName.setAlias("orgName");
      orgName.setDescription(null, "Artificially created attribute to resolve the error");
      orgName.setIsWindchillIBA(false);
      orgName.getOverridableMetadata().setWindchillLogicalID("name");
      setRefProperty(orgName);
    }
  }
  
  public String getDataUnitsName()
  {
    return (getDataUnits() == null) ? null : getDataUnits().getName(null);
  }

  public String getDataUnitsRef()
  {
    return (getDataUnits() == null) ? null : getDataUnits().getID();
  }

  public iColumnIO [] getColumns()
  {
    // Collects columns in level order. The result is a new array, so changing it does not touch
    // fColumn.
    List tmp = new ArrayList();
    for (int level = 1; level <= 12; level++) {
      iColumn col = getColumn(level);
      if (col != null) {
        tmp.add(col);
      }
    }
    cColumn [] result = new cColumn[tmp.size()];
    tmp.toArray(result);
    
    return result;
  }

  void update (iPrivateClassificationEntryIO entry)
                  throws cUniquenessException, cReferenceException
  {
    super.update(entry);
    // If the entry is still marked modified after the base update, local edits win and nothing
    // below is copied from the record.
    if (isModified()) {
      return;
    }
    
    iPartPropertyIO me = (iPartPropertyIO)entry;
    
    String name = me.getDataUnitsName();
    // Units are replaced only when the record names them; otherwise the current units stay.
    if (name != null) {
      fDataUnits = new cUnitRef(me.getDataUnitsRef(), name);
    }
    
    String ref = me.getQuantityOfMeasureRef();
    if (ref != null) {
      cMasterClassificationEntry qomX = 
              getClassificationManager().getEntryById(ref);
      // The quantity reference must resolve to a cQuantityOfMeasure, or a cReferenceException is
      // thrown. Fields assigned before this point remain changed.
      if ((qomX != null) && (qomX instanceof cQuantityOfMeasure)) {
        fQOM = (cQuantityOfMeasure)qomX;
      } else {
        throw new cReferenceException(ref);
      }
    }

    fAlias = me.getAlias();
    // an invalid alias is dropped rather than rejected
    if ((fAlias != null) && !getClassificationManager().isAliasValid(fAlias)) {
      fAlias = null;
    }

    fType = me.getType();

    iColumnIO [] columns = me.getColumns();
    // Each loaded column goes into the slot for its own level. Slots the record does not mention
    // keep their current columns.
    for (int i=0; i<columns.length; i++) {
      cColumn tmp = new cColumn(this, columns[i]);
      fColumn[levelIndex(tmp.getLevel())] = tmp;
    }
    
    // The record's metadata is copied into a new constraint owned by this property, replacing the
    // old one.
    fConstraint = new cOPMBase(this, me.getOPMBase());

    fUpgradeDirection = me.getUpgradeDirection();
    fIsCatalogHelper = me.isCatalogHelper();
    fIsCatalogIndexed = me.isCatalogIndexed();
    fIsWindchillIBA = me.isWindchillIBA();
    
    fRefClass = me.getRefClassRef();
    // Only the ID is stored so that a record can refer to a property that is loaded later;
    // updateReferences resolves it.
    fRefPropertyID = me.getRefPropertyRef();
    
    String [] defaultValues = fConstraint.getDefaultValues();
    // For type 2 with a quantity of measure, each default value is rewritten by cClfUtil. This
    // relies on fQOM having been set earlier in this method.
    if (fType == 2 && fQOM != null && defaultValues != null) {
      for (int i = 0; i < defaultValues.length; i++) {
        defaultValues[i] = cClfUtil.getAdjustedValueForRealWithUnitAttribute(defaultValues[i], this);
      }
      fConstraint.setDefaultValues(defaultValues);
    }
  }

  void updateReferences () throws cReferenceException {
    // Resolving clears the ID, so a second call does nothing. When the ID cannot be resolved, it
    // is kept and a cReferenceException is thrown.
    if (fRefPropertyID != null) {
      cMasterClassificationEntry entry = 
         getClassificationManager().getEntryById(fRefPropertyID);
      if ((entry != null) && (entry instanceof cMasterProperty)) {
        fRefProperty = (cMasterProperty)entry;
        fRefPropertyID = null;
      } else {
        throw new cReferenceException(fRefPropertyID);
      }
    }
  }
  
  void refreshUnits (iUnitManager um, Map refreshed)
  {
    // Properties without data units have nothing to rebind.
    if (fDataUnits != null) {
      fDataUnits.refresh(um, refreshed);
    }
  }
  
  /**
   * The column array and class set are copied so the copy keeps its own slots and membership, and
   * the constraint so the copy keeps its settings; that copy belongs to this property, so changes
   * made to it after an undo still reach this property. The column objects and all other fields
   * are shared.
   */
  protected Object clone ()
  {
    cMasterProperty copy = (cMasterProperty)super.clone();
    copy.fColumn = (cColumn [])fColumn.clone();
    copy.fClassSet = (Set)((HashSet)fClassSet).clone();
    copy.fConstraint = new cOPMBase(this, fConstraint);
    return copy;
  }

  void undo(cMasterClassificationEntry diff)
  {
    // Every listed field is taken from the snapshot, including its column array, class set and
    // constraint objects, which this entry then shares with the snapshot. Fields not listed, such
    // as fRefPropertyID, keep their current values.
    super.undo(diff);
    cMasterProperty d = (cMasterProperty)diff;
    
    // copy state
    fParent               = d.fParent;
    fConstraint           = d.fConstraint;
    fDataUnits            = d.fDataUnits;
    fQOM                  = d.fQOM;
    fAlias                = d.fAlias;
    fType                 = d.fType;
    fUpgradeDirection     = d.fUpgradeDirection;
    fIsCatalogHelper      = d.fIsCatalogHelper;
    fIsCatalogIndexed     = d.fIsCatalogIndexed;
    fIsWindchillIBA       = d.fIsWindchillIBA;
    fColumn               = d.fColumn;
    fClassSet             = d.fClassSet;
    fRefClass             = d.fRefClass;
    fRefProperty          = d.fRefProperty;
  }
  
  public void afterModified ()
  {
    // Sends a property-changed event to the manager's event manager; the setters call this after
    // each change.
    getClassificationManager().getEventManager().propertyChanged(this);
  }

  void detectConflicts (Map ignoredMap, boolean [] ignored)
  {
    // Each check below sets one code and returns, so a run reports at most the first failing,
    // non-ignored check. For example, a type 8 property without a folder reports 224, not 790.
    super.detectConflicts(ignoredMap, ignored);
    if (!cConflict.isIgnorable(224, ignored)) {
      iPropertyFolder f = this.getPropertyFolder();
      if (f == null) {
        setConflict(224);
        return;
      }
    }
    if (!cConflict.isIgnorable(207, ignored)) {
      // The alias is checked in every run, including when it is null.
      if (!getClassificationManager().isAliasValid(fAlias)) {
        setConflict(207);
        return;
      }
    }
    if (isWindchillIBA()) {
      if (!cConflict.isIgnorable(262, ignored)) {
        if (!isWindchillLogicalIDValid(getOverridableMetadata().getWindchillLogicalID())) {
          setConflict(262);
          return;
        }
      }
    }
    if (isRequiredAttributesConflict(ignored)) {
      return;
    }
    int type = getType();
    if (!cConflict.isIgnorable(790, ignored)) {
      // Type -1 is caught here, so code 252 below can only be reported when 790 is ignored.
      if (type == -1 || type == 8 ) {
        setConflict(790);
        return;
      }
    }
    if (!cConflict.isIgnorable(252, ignored)) {
      if (type == -1 && isWindchillIBA()) {
        setConflict(252);
        return;
      }
    }
    if (!cConflict.isIgnorable(247, ignored)) {
      // The acknowledgeChange repair for 247 fills in the allowed values this check requires.
      if (type == 4 && fConstraint.allowedValuesList().isEmpty()) {
        setConflict(247);
        return;
      }
    }
    if (!cConflict.isIgnorable(251, ignored)) {
      if (((type == 2) || (type == 3)) && (fDataUnits != null)) {
        // Units whose reference has no manager count as unresolved for types 2 and 3.
        if (fDataUnits.getManager() == null) {
          setConflict(251);
          return;
        }
      }
    }
    if (isQOMConflict(ignored)) {
      return;
    }
    if (isQualifierConflict(ignored)) {
      return;
    }
    if (!cConflict.isIgnorable(227, ignored)) {
      if (fConstraint.isConstrainedByAllowedValues() && fConstraint.allowedValuesList().isEmpty()) {
        setConflict(227);
        return;
      }
    }
    
    if (isValuesConflict(ignored)) {
      return;
    }
    if (isReferenceTypeConflict(ignored)) {
      return;
    }
    if (!cConflict.isIgnorable(260, ignored)) {
      if (getType() == 7 && isWindchillIBA()) {
        setConflict(260);
        return;
      }
    }
    if (isDefaultValueConflict(ignored)) {
      return;
    }
    if (!cConflict.isIgnorable(502, ignored)) {
      // For IBA properties, the ID, alias, description and name (read with a null locale) must
      // each be at most 200 characters. A 201-character alias therefore gives code 502.
      int maxLength = 200;
      if (isWindchillIBA() && 
          ((getID().length() > maxLength) || (getAlias() == null && getID().length() > maxLength) || 
              (getAlias() != null && getAlias().length() > maxLength) || 
              (getDescription(null) != null && getDescription(null).length() > maxLength) || 
              (getName(null) != null && getName(null).length() > maxLength))) {
        setConflict(502);
        return;
      }
    }
  }

  /**
   * Each reserved alias requires type 1, the IBA flag off and metadata that is not immutable. Four
   * aliases also require the catalog helper flag off, while the part-type alias requires it on.
   * Three aliases also require a fixed logical ID, and the oid alias additionally requires the ID
   * "WTLocalID".
   */
  private boolean isRequiredAttributesConflict (boolean [] ignored)
  {
    if ("ptc_oid".equals(this.getAlias())) {
      if (!cConflict.isIgnorable(706, ignored)) {
        if (!"WTLocalID".equals(this.getID())) {
          setConflict(706);
          return true;
        }
      }
      if (!cConflict.isIgnorable(701, ignored)) {
        if ((this.getType() != 1) ||
                this.isWindchillIBA() ||
                this.isCatalogHelper() ||
                this.getOverridableMetadata().isImmutable() ||
                !"persistInfo.objectIdentifier".equals(this.getOverridableMetadata().getWindchillLogicalID())) {
          setConflict(701);
          return true;
        }
      }
    } else if ("ptc_name".equals(this.getAlias())) {
      if (!cConflict.isIgnorable(702, ignored)) {
        if ((this.getType() != 1) ||
                this.isWindchillIBA() ||
                this.isCatalogHelper() ||
                this.getOverridableMetadata().isImmutable() ||
                !"name".equals(this.getOverridableMetadata().getWindchillLogicalID())) {
          setConflict(702);
          return true;
        }
      }
    } else if ("ptc_number".equals(this.getAlias())) {
      if (!cConflict.isIgnorable(703, ignored)) {
        if ((this.getType() != 1) ||
                this.isWindchillIBA() ||
                this.isCatalogHelper() ||
                this.getOverridableMetadata().isImmutable() ||
                !"number".equals(this.getOverridableMetadata().getWindchillLogicalID())) {
          setConflict(703);
          return true;
        }
      }
    } else if ("ptc_preference".equals(this.getAlias())) {
      if (!cConflict.isIgnorable(751, ignored)) {
        if ((this.getType() != 1) ||
                this.isWindchillIBA() ||
                this.isCatalogHelper() ||
                this.getOverridableMetadata().isImmutable()) {
          setConflict(751);
          return true;
        }
      }
    } else if ("ptc_part_type".equals(this.getAlias())) {
      if (!cConflict.isIgnorable(752, ignored)) {
        if ((this.getType() != 1) ||
                this.isWindchillIBA() ||
                !this.isCatalogHelper() ||
                this.getOverridableMetadata().isImmutable()) {
          setConflict(752);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * For types 2 and 3: level 12 is not allowed (213), level 1 excludes levels 2 to 11 (214), and
   * levels 5 to 10 need level 4 (215). Other types may not use levels 2 to 11. Every type needs
   * level 1 or level 4 (503).
   */
  private boolean isQualifierConflict (boolean [] ignored)
  {
    int type = getType();
    switch (type) {
    case 2:
    case 3:
      if (!cConflict.isIgnorable(213, ignored)) {
        if (getColumn(12) != null) {
          setConflict(213);
          return true;
        }
      }
      if (!cConflict.isIgnorable(214, ignored)) {
        if ((getColumn(1) != null) && isNumericLevelDefined()) {
          setConflict(214);
          return true;
        }
      }
      if (!cConflict.isIgnorable(215, ignored)) {
        // For example, a type 2 property with columns at levels 1 and 6 stops at 214; with columns
        // at 6 only it gives 215, because level 4 is missing.
        if (((getColumn(7) != null) || (getColumn(5) != null)
                      || (getColumn(8) != null) || (getColumn(9) != null)
                      || (getColumn(10) != null) || (getColumn(6) != null))
                && (getColumn(4) == null)) {
          setConflict(215);
          return true;
        }
      }
      break;
    default:
      // Example: a type 1 property with only a level 12 column passes here, because 12 is outside
      // levels 2 to 11, and then fails with 503.
      if (!cConflict.isIgnorable(213, ignored)) {
        if (isNumericLevelDefined()) {
          setConflict(213);
          return true;
        }
      }
    }
    
    if (!cConflict.isIgnorable(503, ignored)) {
      if ((getColumn(1) == null) && (getColumn(4) == null)) {
        setConflict(503);
        return true;
      }
    }
    return false;
  }
  
  private boolean isValuesConflict (boolean [] ignored)
  {
    boolean constrByAllowedValues = fConstraint.isConstrainedByAllowedValues();
    boolean constrByRange = fConstraint.isConstrainedByRange();
    int type = getType();
    if (!cConflict.isIgnorable(230, ignored)) {
      // A range constraint is accepted only for types 2 and 3 and only without allowed values.
      // Because of the else-if, a type 4 property that uses a range is caught by this first
      // branch.
      if (constrByRange &&
          ((type != 2 &&
          type != 3) || constrByAllowedValues)) {
        setConflict(230);
        return true;
      } else if (type == 4) {
        // Type 4 otherwise needs allowed-value mode with exactly two values; three values, for
        // example, give 230.
        if (!constrByAllowedValues ||
                fConstraint.allowedValuesList().size() != 2) {
          setConflict(230);
          return true;
        }
      }
    }
    // A range exists only when both bounds are numbers. Code 233 is set when a bound is NaN or
    // when low is greater than high (low 10, high 5). Equal bounds pass.
    boolean hasRange = ((!Double.isNaN(fConstraint.getLegalRangeLo()) 
                    && !Double.isNaN(fConstraint.getLegalRangeHi())));
    if (constrByRange && !cConflict.isIgnorable(233, ignored)) {
      if (!hasRange || (fConstraint.getLegalRangeLo() > fConstraint.getLegalRangeHi())) {
        setConflict(233);
        return true;
      }
    }
    if (constrByAllowedValues) {
      // maps each value to the first allowed value carrying it
      Map values = new HashMap();
      // Duplicates are matched on getValue(null). Both the first holder and the repeat are flagged
      // 225, and a third copy flags itself and the first value again.
      for (Iterator values_i = fConstraint.allowedValuesList().iterator(); values_i.hasNext();) {
        cAllowedValue value = (cAllowedValue)values_i.next();
        String locVal = value.getValue(null);
        if (!cConflict.isIgnorable(225, ignored)) {
          cAllowedValue other = (cAllowedValue)values.get(locVal);
          if (other != null) {
            value.setConflict(225);
            other.setConflict(225);
          } else {
            values.put(locVal, value);
          }
        }
        // Values already flagged skip their own checks.
        if (!value.isInConflict()) {
          value.detectConflicts(ignored);
        }
        if (!cConflict.isIgnorable(231, ignored)) {
          // Code 231 is set at most once, but the loop still goes on so that every value gets
          // checked.
          if (!isInConflict() && value.isInConflict()) {
            setConflict(231);
          }
        }
      }
    }
    return isInConflict();
  }
  
  private boolean isQOMConflict (boolean [] ignored)
  {
    if (getType() == 2 || getType() == 3) {
      if (!cConflict.isIgnorable(217, ignored)) {
        if (fQOM != null) {
          // Units and quantity must belong to the same family, compared by reference. A quantity
          // with no units also gives 217.
          if (fDataUnits == null || (fQOM.getUnitFamily() != fDataUnits.getFamily())) { 
            setConflict(217);
            return true;
          }
        }  
      }
      if (!cConflict.isIgnorable(246, ignored)) {
        // Units without a quantity of measure give 246.
        if (fDataUnits != null && fQOM == null) {
          setConflict(246);
          return true;
        }
      }
    }
    return false;
  }
  
  private boolean isDefaultValueConflict (boolean [] ignored)
  {
    boolean conflict = false;
    String[] defaultValues = fConstraint.getDefaultValues();
    int type = getType();

    // A null or empty defaults array yields no conflict. Otherwise 257, 245, 258 and 259 are tried
    // in turn, and only the first one that matches is set.
    if ((defaultValues != null) && (defaultValues.length > 0)) {
      // The flag is true for single-valued constraints and for type 4, so more than one default in
      // either case gives 257.
      boolean isMultiValued = fConstraint.isSingleValued() || (type == 4);
      if (!cConflict.isIgnorable(257, ignored)) {
        if (isMultiValued && (defaultValues.length > 1)) {
          conflict = true;
          setConflict(257);
        }
      }
      if (!conflict && !cConflict.isIgnorable(245, ignored)) {
        if (fConstraint.isBadDefaultValue(defaultValues)) {
          conflict = true;
          setConflict(245);
        }
      }
      if (!conflict && !cConflict.isIgnorable(258, ignored)) {
        if (fConstraint.isConstrainedByAllowedValues() && !fConstraint.isValueAllowed(defaultValues, fConstraint.allowedValuesList())) {
          conflict = true;
          setConflict(258);
        }
      }
      if (!conflict && !cConflict.isIgnorable(259, ignored)) {
        if (fConstraint.isConstrainedByRange() && !fConstraint.isInRange(defaultValues, fConstraint.getLegalRangeLo(), fConstraint.getLegalRangeHi())) {
          conflict = true;
          setConflict(259);
        }
      }
    }
    return conflict;
  }

  private boolean isReferenceTypeConflict (boolean [] ignored)
  {
    // All reference checks apply to type 6 only and return at the first code set.
    if (getType() == 6) {
      if (!cConflict.isIgnorable(221, ignored)) {
        if ((fRefClass == null) || (fRefProperty == null)) {
          setConflict(221);
          return true;
        }
      }
      
      if (!cConflict.isIgnorable(222, ignored)) {
        // A referenced property must itself be of type 1, 7 or 8.
        if (fRefProperty != null &&
            fRefProperty.getType() != 1 &&
            fRefProperty.getType() != 7 && 
            fRefProperty.getType() != 8) {
          setConflict(222);
          return true;
        }
      }
      if (!cConflict.isIgnorable(255, ignored)) {
        if (this.getOverridableMetadata().isConstrainedByAllowedValues()) {
          setConflict(255);
          return true;
        }
      }
      if (!cConflict.isIgnorable(504, ignored)) {
        // Because 221 already covers a null reference class, 504 can only be reported when 221 is
        // ignored.
        if (fRefClass == null) {
          setConflict(504);
          return true;
        }
      }
      if (!cConflict.isIgnorable(512, ignored)) {
        if (fRefClass.equals("wt.csm.navigation.ClassificationNode")) {
          setConflict(512);
          return true;
        }
      }
      if (!cConflict.isIgnorable(505, ignored)) {
        if (fRefProperty != null && fRefProperty.isWindchillIBA()) {
          setConflict(505);
          return true;
        }
      }
      if (this.isWindchillIBA() && !cConflict.isIgnorable(506, ignored)) {
        if (fRefProperty != null && fRefProperty.getOverridableMetadata().getWindchillLogicalID() == null) {
          setConflict(506);
          return true;
        }
      }
    }
    return false;
  }
  
  public boolean isWindchillLogicalIDValid(String logicalID)
  { 
    // A null or empty logical ID is accepted. Otherwise the ID must not end with a dot or start
    // with an underscore, may contain only letters, digits, underscores and dots, and a dot may
    // not be followed by another dot or an underscore. "a.b_c" passes, while "a..b", "a._b" and
    // "a-b" fail.
    if ((logicalID == null) || (logicalID.length() == 0)) {
      return true;
    }
    if (logicalID.charAt(logicalID.length() - 1) == '.') {
      return false;
    }
    if (logicalID.charAt(0) == '_') {
      return false;
    }
    for (int i = 0; i < logicalID.length(); i++) {
      char javaChar = logicalID.charAt(i);
      if (!(Character.isLetterOrDigit(javaChar) || 
          (javaChar == '_'))) {
        if (javaChar == '.') {
          if (i < logicalID.length() - 1) {
            char nextJavaChar = logicalID.charAt(i + 1);
            if ((nextJavaChar == '.') || (nextJavaChar == '_')) {
              return false;
            }
          }
        } else { 
          return false;
        }
      }
    }
    return true;
  }
  
  int getConflictCount()
  {
    int current = super.getConflictCount();
    // Adds one for each conflicting allowed value; a base count of 1 plus two duplicate values
    // gives 3.
    if (fConstraint.isConstrainedByAllowedValues()) {
      for (Iterator values_i = fConstraint.allowedValuesList().iterator(); values_i.hasNext();) {
        cAllowedValue value = (cAllowedValue)values_i.next();
        if (value.isInConflict()) {
          current++;
        }
      }
    }
    return current;
  }
  
  void resetConflict()
  {
    super.resetConflict();
    // Allowed values are reset only in allowed-value mode, matching the values that
    // getConflictCount counts.
    if (fConstraint.isConstrainedByAllowedValues()) {
      for (Iterator values_i = fConstraint.allowedValuesList().iterator(); values_i.hasNext();) {
        cAllowedValue value = (cAllowedValue)values_i.next();
        value.setConflict(1);
      }
    }
  }
  
  void propertyAssigned (cMasterClass cls)
  {
    // The manager is notified before the set changes, so the old state is visible to it.
    getClassificationManager().beforeEntryChanged(this);
    fClassSet.add(cls);
  }

  void propertyRemoved (cMasterClass cls)
  {
    getClassificationManager().beforeEntryChanged(this);
    fClassSet.remove(cls);
  }
  
  private int levelIndex(int level)
  {
    // Maps level 1 to slot 0 and level 12 to slot 11.
    return level - 1;
  }
  
  void setApprovedRevision (iPrivateClassificationEntryIO rev)
  {
    // The revision is stored as a new cPartPropertyIO built from the given record; null clears it.
    super.setApprovedRevision(rev == null ? null : new cPartPropertyIO((iPartPropertyIO)rev));
  }
  
  public String getRefClass()
  {
  	return fRefClass;
  }
  
  public iPartProperty getRefProperty() 
  {
    return fRefProperty;
  }
  
  public void setRefClass(String ref)
  {
    beforeModified();
    fRefClass = ref;
    afterModified();
  }
  
  public void setRefProperty(iPartProperty ref)
  {
    beforeModified();
    // The cast makes any argument that is not a cMasterProperty throw ClassCastException.
    fRefProperty = (cMasterProperty)ref;
    afterModified();
  }
  
  public String getRefClassRef()
  {
  	return fRefClass != null ? fRefClass : null;
  }
  
  public String getRefPropertyRef()
  {
    // Before updateReferences runs, fRefProperty is null, so this returns null even while
    // fRefPropertyID holds an ID.
    return fRefProperty != null ? fRefProperty.getID() : null;
  }

  public iPropertyFolder getPropertyFolder()
  {
    return fParent;
  }
  
  public void setPropertyFolder(cMasterPropertyFolder parent)
  {
    // Unlike the other setters, this sends no events and takes no modification bracket.
    fParent = parent;
  }

  public boolean isWindchillIBA()
  {
    return fIsWindchillIBA;
  }
  
  public void setIsWindchillIBA(boolean isWindchillIBA)
  {
    beforeModified();
    fIsWindchillIBA = isWindchillIBA;
    afterModified();
  }
  public iOverridablePropertyMetadata getOverridableMetadataForClass(
      iPartClass cls)
  {
    // Starts with the class's local metadata. If there is none, it recurses to the parent, but
    // only while the parent has this property applicable, and otherwise falls back to the
    // property's own metadata. Example: a child with no local metadata whose parent does not have
    // the property applicable gets the property's own metadata.
    iOverridablePropertyMetadata md = null;
    if (cls != null) {
      getClassificationManager().assertValid((cMasterClass) cls);
      md = cls.getLocalOPM(this);
      if (md == null) {
        iPartClass parent = cls.getParent();
        if ((parent != null) && parent.isApplicable(this)) {
          md = getOverridableMetadataForClass(parent);
        }
      }
    }  
    if (md == null) {
      md = getOverridableMetadata();
    }
    return md;
  }
}
