/*
 * Adapts a wrapped iOPMBaseIO constraint to the iOPMOverrideIO interface and pairs it with a
 * property reference ID. Apart from getPropertyRef, each Local accessor forwards straight to the
 * matching method of the wrapped constraint. Only the allowed values are converted, from
 * iAllowedValueIO objects to plain strings.
 */
package tornenex.sil.be.io.wt.r6;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iOPMOverrideIO;

/**
 * A class constraint overrides some of the local constraint
 */
class cClassConstraintIO
    implements iOPMOverrideIO {
  private String             fID;
  private iOPMBaseIO fConstraint;

  cClassConstraintIO(String ID, iOPMBaseIO constraint) {
    fID          = ID;
    fConstraint  = constraint;
  }
  
  public String getPropertyRef() { return fID; }  
  public boolean isSingleValuedLocally() { return fConstraint.isSingleValued(); }  
  public double getLocalLegalRangeLo() { return fConstraint.getLegalRangeLo(); }  
  public double getLocalLegalRangeHi() { return fConstraint.getLegalRangeHi(); }  
  
  public boolean isValueRequiredLocally() {
    return fConstraint.isValueRequired();
  }
  
  public boolean isConstrainedByAllowedValuesLocally() {
    return fConstraint.isConstrainedByAllowedValues();
  }
  public boolean isConstrainedByRangeLocally() {
    return fConstraint.isConstrainedByRange();
  }
  public String[] getLocalAllowedValues() {
    // A null array from the constraint is returned as null, not as an empty array. Otherwise each
    // entry gives only the first string of its getValues() result, so two allowed values give a
    // two-element array; every entry must hold at least one value.
    iAllowedValueIO   avs[] = fConstraint.getAllowedValues();
    if (avs == null) return null;
    String               vs[] = new String[avs.length];
    for (int i = 0; i < vs.length; ++i) 
      vs[i] = avs[i].getValues()[0].getValue();
    
    return vs;
  }
  public boolean isConstrainedByMaxLengthLocally() {
    return fConstraint.isConstrainedByMaxLength();
  }
  public int getLocalMaxStringLength() {
    return fConstraint.getMaxStringLength();
  }
  public boolean isImmutableLocally() {
    return fConstraint.isImmutable();
  }
  public String[] getLocalDefaultValues() {
    return fConstraint.getDefaultValues();
  }
  
  public String getLocalWindchillLogicalID() {
    return fConstraint.getWindchillLogicalID();
  }
  
  }
