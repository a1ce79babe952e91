/*
 * Snapshot of an override's own settings, copied once from any iOPMOverrideIO and read back
 * through the same interface. This lets cOPMOverride's constructor build an override from it.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iOPMOverrideIO;

class cOPMOverrideIO implements iOPMOverrideIO
{	
	String 	fPropertyRef;
	
	private String[] fAllowedValues;
	private boolean	 fValueRequired;
	private boolean  fSingleValued;

	/**
	 * NaN marks an unset bound, matching the check in cOPMOverride.detectConflicts. The
	 * constructor always overwrites both.
	 */
	private double fLegalRangeHi = Double.NaN;
	private double fLegalRangeLo = Double.NaN;
	private boolean fIsConstrainedByAllowedValues;
	private boolean fIsConstrainedByRange;
	private String[] fDefVals;
	private int fMaxStrLen;
	private boolean fIsConstrainedByMaxLength;
	private boolean fIsImmutable;
	private String fWindchillLogicalID;
    
	/**
	 * Reads only the Local getters, never the inherited-aware ones, so the snapshot keeps just
	 * what was set on the class itself. Arrays are stored as prof returns them.
	 */
	cOPMOverrideIO(iOPMOverrideIO prof)
	{
		fPropertyRef 		= prof.getPropertyRef();
		fAllowedValues 		= prof.getLocalAllowedValues();
		fLegalRangeHi 		= prof.getLocalLegalRangeHi();
		fLegalRangeLo 		= prof.getLocalLegalRangeLo();
		fValueRequired		= prof.isValueRequiredLocally();
		fSingleValued		= prof.isSingleValuedLocally();
		fIsConstrainedByAllowedValues = prof.isConstrainedByAllowedValuesLocally();
		fIsConstrainedByRange = prof.isConstrainedByRangeLocally();
		fDefVals = prof.getLocalDefaultValues();
		fMaxStrLen = prof.getLocalMaxStringLength();
		fIsConstrainedByMaxLength = prof.isConstrainedByMaxLengthLocally();
		fIsImmutable = prof.isImmutableLocally();
		fWindchillLogicalID = prof.getLocalWindchillLogicalID();
	}
	
	public String[] getLocalAllowedValues() { return fAllowedValues; }
	public String getPropertyRef() {	return fPropertyRef; } 

	public boolean isSingleValuedLocally() { return fSingleValued; }
	public boolean isValueRequiredLocally() { return fValueRequired; }
		
	public double getLocalLegalRangeLo() { return fLegalRangeLo; }
	public double getLocalLegalRangeHi() { return fLegalRangeHi; }

	public boolean isConstrainedByAllowedValuesLocally() { return fIsConstrainedByAllowedValues; }
	public boolean isConstrainedByRangeLocally() { return fIsConstrainedByRange; }
	
	public String[] getLocalDefaultValues()
	{
		return fDefVals;
	}
	
	public int getLocalMaxStringLength()
	{
		return fMaxStrLen;
	}

	public boolean isConstrainedByMaxLengthLocally()
	{		
		return fIsConstrainedByMaxLength;
	}

	public boolean isImmutableLocally()
	{	
		return fIsImmutable;
	}

	public String getLocalWindchillLogicalID()
	{
		return fWindchillLogicalID;
	}
}
