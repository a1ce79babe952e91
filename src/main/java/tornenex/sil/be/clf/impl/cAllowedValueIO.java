package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * Allowed value IO object.
 */
class cAllowedValueIO implements iAllowedValueIO {

	private cLocalizedStringIO fValue[];
	private String fPreferredValue;
	private String fDefinition;	



	/**
	 * Create allowedvalueIO by copying a template for "write-only" copy
	 */
	public cAllowedValueIO(iAllowedValueIO pValToCopy) {
		// This is a snapshot: later changes to the source do not show here. The values array stays
		// null if the source returned null.
		fDefinition = pValToCopy.getDefinition();
		fPreferredValue = pValToCopy.getPreferredValue();
		iLocalizedStringIO vValues[]= pValToCopy.getValues();
		if (vValues != null) { 
			fValue = new cLocalizedStringIO[vValues.length]; 
			for(int vIndex=0;vIndex<vValues.length;vIndex++) {
				// copies only relevant parameters
				fValue[vIndex] = new cLocalizedStringIO(vValues[vIndex]);
			}
		}
	}


	/**
	 * Get the definition.
	 * @return Definition, may be <code>null</code>
	 *  if it is undefined.
	 */
	public String getDefinition() {
		return fDefinition;
	}
	

	/**
	 * Get the preferred value.
	 * @return Preferred value, may be null.
	 */
	public String getPreferredValue() {
		return fPreferredValue;
	}

	/**
	 * The localized values of the allowed value.
	 * @return All values as localized strings in IO form.
	 */
	public iLocalizedStringIO[] getValues() {
		// This returns the internal array itself, so writing into it changes this object.
		return fValue;
	}


}
