/*
 * Holds a reference to a unit. It can wrap a resolved iUnit and pass calls on to it. While
 * unresolved it holds only an ID or a default-locale name, and answers with fixed defaults: NaN,
 * null, read-only, new, conflict code 1. Setters on an unresolved reference do nothing. refresh
 * moves it between the two states. When the wrapped unit has been deleted, refresh saves the
 * unit's ID and default name and drops it. When unresolved, refresh looks the unit up by ID
 * through the unit manager, or, with no ID, by name in the given map.
 */
package tornenex.sil.be.data.impl;

import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.iReorderableList;

class cUnitRef implements iUnit {
  private iUnit fUnit;
  private String fName;
  private String fID;
  
  cUnitRef(iUnit pUnit) {
    // Copying another reference takes over its target and its saved ID and name, instead of
    // wrapping the other reference itself.
    if (pUnit instanceof cUnitRef) {
      cUnitRef lRef = (cUnitRef) pUnit;
      fUnit = lRef.fUnit;
      fName = lRef.fName;
      fID = lRef.fID;
    } else {
      fUnit = pUnit;
    }
  }

  /**
   * Builds an unresolved reference. pID may be null, in which case refresh resolves by name, so
   * the name is required.
   */
  cUnitRef(String pID, String pName) {
    fID = pID;
    fName = pName;
    if (fName == null)
      throw new NullPointerException();
  }

  //------ iUnit
  public double convert(double lValue, iUnit pTargetUnit) {
    return fUnit != null ? fUnit.convert(lValue, pTargetUnit) : Double.NaN;
  }

  public iUnitFamily getFamily() {
    return fUnit != null ? fUnit.getFamily() : null;
  }

  public iReorderableList getSystems() {
    return fUnit != null ? fUnit.getSystems() : null;
  }

  public double getConversionCoefficient() {
    return fUnit != null ? fUnit.getConversionCoefficient() : Double.NaN;
  }

  public void setConversionCoefficient(double pCoefficient) {
    if (fUnit != null)
      fUnit.setConversionCoefficient(pCoefficient);
  }

  public double getConversionConstant() {
    return fUnit != null ? fUnit.getConversionConstant() : Double.NaN;
  }

  public void setConversionConstant(double pConstant) {
    if (fUnit != null)
      fUnit.setConversionConstant(pConstant);
  }

  //------
  public String getID() {
    return fUnit != null ? fUnit.getID() : fID;
  }

  public String getName(Locale pLocale) {
    if (fUnit != null)
      return fUnit.getName(pLocale);

    // While unresolved, only the default (null) locale has a name, and any other locale gets null.
    return pLocale == null ? fName : null;
  }

  public void setName(Locale pLocale, String pName) {
    if (fUnit != null)
      fUnit.setName(pLocale, pName);
  }

  public String getName() {
    return getName(null);
  }

  public void setName(String pName) {
    setName(null, pName);
  }

  public String getDescription() {
    return fUnit != null ? fUnit.getDescription() : null;
  }

  public void setDescription(String pDescription) {
    if (fUnit != null)
      fUnit.setDescription(pDescription);
  }

  public boolean isReadOnly() {
    return fUnit != null ? fUnit.isReadOnly() : true;
  }

  public boolean canCopy() {
    return fUnit != null ? fUnit.canCopy() : false;
  }

  public iEntry createCopy() {
    return fUnit != null ? fUnit.createCopy() : null;
  }

  public boolean isNew() {
    return fUnit != null ? fUnit.isNew() : true;
  }

  public boolean isModified() {
    return fUnit != null ? fUnit.isModified() : false;
  }

  //------
  public iManager getManager() {
    return fUnit != null ? fUnit.getManager() : null;
  }

  public boolean isDeleted() {
    return fUnit != null ? fUnit.isDeleted() : false;
  }

  public boolean canDelete() {
    return fUnit != null ? fUnit.canDelete() : false;
  }

  public void delete() {
    if (fUnit != null)
      fUnit.delete();
  }

  //------
  public int getConflict() {
    // 1 is the value isInConflict treats as no conflict, so an unresolved reference is never in
    // conflict.
    return fUnit != null ? fUnit.getConflict() : 1;
  }

  public void setConflict(int pConflict) {
    if (fUnit != null)
      fUnit.setConflict(pConflict);
  }

  public void acknowledgeChange() {
    if (fUnit != null)
      fUnit.acknowledgeChange();
  }

  public boolean isInConflict() {
    return fUnit != null ? fUnit.getConflict() != 1 : false;
  }

  //------
  void refresh(iUnitManager pUnitManager, Map pCurrentMap) {
    // The branches exclude each other, so one call either detaches a deleted unit or tries to
    // resolve, never both. Re-resolving a detached reference needs a second call.
    if (fUnit != null) {
      if (fUnit.isDeleted()) {
        // ID and name are saved before the unit is dropped so that a later refresh can look up a
        // replacement. After this, lookup goes by ID even if the reference was first made by name.
        fID = fUnit.getID();
        fName = fUnit.getName((Locale) null);
        fUnit = null;
      }
    } else if (fID != null) {
      fUnit = pUnitManager.findUnitById(fID);
    } else if (pCurrentMap != null) {
      // Name lookup is used only when there is no ID. The map is keyed by default-locale name, and
      // a missing key leaves fUnit null.
      fUnit = (iUnit) pCurrentMap.get(fName);
    }
  }
}
