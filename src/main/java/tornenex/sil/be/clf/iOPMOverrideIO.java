/*
 * Holds the local settings of one property override as plain values. The property is named by a
 * reference string, and local allowed values are strings rather than the iAllowedValueIO objects
 * used by iOPMBaseIO.
 */
package tornenex.sil.be.clf;

/**
 * Representation of an imported property override
 */
public interface iOPMOverrideIO {
	public String getPropertyRef();
	public boolean isValueRequiredLocally();
	public boolean isSingleValuedLocally();
	public boolean isConstrainedByRangeLocally();
	public double getLocalLegalRangeLo();
	public double getLocalLegalRangeHi();
	public boolean isConstrainedByAllowedValuesLocally();
	public String [] getLocalAllowedValues();
	public boolean isConstrainedByMaxLengthLocally();
	public int getLocalMaxStringLength();
	public boolean isImmutableLocally();
	public String [] getLocalDefaultValues();
    public String getLocalWindchillLogicalID();
}
