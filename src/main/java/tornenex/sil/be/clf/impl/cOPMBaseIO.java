/*
 * Snapshot of an iOPMBaseIO: the constructor reads every value once and the getters return what it
 * stored. Each allowed value is wrapped in a new cAllowedValueIO, while the default value array is
 * kept as the same reference the source returned.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;

/**
 * A copy of the values of an {@link iOPMBaseIO}.
 */
class cOPMBaseIO implements iOPMBaseIO {
	/**
	 * Copies of the allowed values.
	 */
	private cAllowedValueIO[] fAllowedValues;
	/**
	 * These initial values never survive, because the only constructor overwrites every field with
	 * the source's values.
	 */
	private double fLegalRangeHi = Double.NaN;
	private double fLegalRangeLo = Double.NaN;
	private int fMaxStringLength = Integer.MAX_VALUE;
	private boolean fConstrainedByAllowedValues;
	private boolean fConstrainedByRange;
	private boolean fSingleValued;
	private boolean fValueRequired;
	private boolean fIsConstrainedByMaxLength;
	private boolean fIsImmutable;
	private String[] fDefVals;
	private String fWindchillLogicalID;

	/**
	 * Regular C'tor.
	 */
	cOPMBaseIO(iOPMBaseIO popm) {
		iAllowedValueIO[] allowed = popm.getAllowedValues();
		// A null allowed-value array from the source leaves fAllowedValues null, so
		// getAllowedValues then returns null rather than an empty array.
		if (allowed != null) {
			fAllowedValues = new cAllowedValueIO[allowed.length];
			for (int i = 0; i < allowed.length; i++) {
				fAllowedValues[i] = new cAllowedValueIO(allowed[i]);
			}
		}
		fLegalRangeHi = popm.getLegalRangeHi();
		fLegalRangeLo = popm.getLegalRangeLo();
		fMaxStringLength = popm.getMaxStringLength();
		fConstrainedByAllowedValues = popm.isConstrainedByAllowedValues();
		fConstrainedByRange = popm.isConstrainedByRange();
		fSingleValued = popm.isSingleValued();
		fValueRequired = popm.isValueRequired();
		fIsConstrainedByMaxLength = popm.isConstrainedByMaxLength();
		fIsImmutable = popm.isImmutable();
		// Stored as the array the source returned, without copying its elements.
		fDefVals = popm.getDefaultValues();
		fWindchillLogicalID = popm.getWindchillLogicalID();
	}

	public int getMaxStringLength() {
		return fMaxStringLength;
	}

	public iAllowedValueIO[] getAllowedValues() {
		// Returns the internal array itself, so a caller holding it shares it with this snapshot.
		return fAllowedValues;
	}

	public boolean isValueRequired() {
		return fValueRequired;
	}

	public boolean isSingleValued() {
		return fSingleValued;
	}

	public double getLegalRangeLo() {
		return fLegalRangeLo;
	}

	public double getLegalRangeHi() {
		return fLegalRangeHi;
	}

	public boolean isConstrainedByAllowedValues() {
		return fConstrainedByAllowedValues;
	}

	public boolean isConstrainedByRange() {
		return fConstrainedByRange;
	}

	public boolean isConstrainedByMaxLength() {
		return fIsConstrainedByMaxLength;
	}

	public boolean isImmutable() {
		return fIsImmutable;
	}

	public String[] getDefaultValues() {
		return fDefVals;
	}

	public String getWindchillLogicalID() {
		return fWindchillLogicalID;
	}

}
