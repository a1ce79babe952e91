/*
 * Import and export form of a property's base metadata: required and single-valued flags, range,
 * allowed-value and maximum-length constraints, immutability, default values and a logical ID.
 */
package tornenex.sil.be.clf;

public interface iOPMBaseIO{
	public boolean isValueRequired();
	public boolean isSingleValued();
	public boolean isConstrainedByRange();
	public double getLegalRangeLo();
	public double getLegalRangeHi();
	public boolean isConstrainedByAllowedValues();
	public iAllowedValueIO [] getAllowedValues();
	public boolean isConstrainedByMaxLength();
	public int getMaxStringLength();
	public boolean isImmutable();
	public String [] getDefaultValues();
    public String getWindchillLogicalID();

}
