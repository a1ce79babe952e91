/*
 * Override of one property's metadata within a single part class. Besides the shared metadata
 * settings, it exposes the metadata it inherits and a local getter for each setting, so a value
 * set on this class can be told apart from the one the override reports through the shared
 * getters.
 */
package tornenex.sil.be.clf;

import tornenex.util.collection.iReorderableList;

public interface iOPMOverride extends iOverridablePropertyMetadata, iClfConflict {
	public iPartClass getPartClass();
	public iOverridablePropertyMetadata getInheritedMetadata();
	public void delete();
	public boolean isConstrainedByAllowedValuesLocally();
	public iReorderableList localAllowedValuesList();
	public boolean isValueRequiredLocally();
	public boolean isSingleValuedLocally();
	public boolean isConstrainedByRangeLocally();
	public double getLocalLegalRangeLo();
	public double getLocalLegalRangeHi();
	public boolean isConstrainedByMaxLengthLocally();
	public int getLocalMaxStringLength();
	public boolean isImmutableLocally();
	public String [] getLocalDefaultValues();
	public String getLocalWindchillLogicalID();
}
