/*
 * Metadata settings of a property, shared by base metadata and per-class overrides. Most
 * constraints pair a boolean switch with its value: allowed values with their list, range with low
 * and high bounds, and maximum length with its limit. Required, single-valued, immutable, default
 * values and a logical ID complete the set.
 */
package tornenex.sil.be.clf;

import java.util.List;

public interface iOverridablePropertyMetadata {
	public iPartProperty getProperty();
	public boolean isConstrainedByAllowedValues();
	public void setConstrainedByAllowedValues(boolean val);
	/** for iOPMBase | the list of iBasicAllowedValues
	 *  for iOPMOverride | the inherited
	 */
	public List getAllowedValuesList();
	/** for iOPMBase | iAllowedValue
	 *  for iOPMOverride | iBasicAllowedValue
	 */
	public iBasicAllowedValue newAllowedValue(String defaultValue);
	public boolean isValueRequired();
	public void setValueRequired(boolean val);
	public boolean isSingleValued();
	public void setSingleValued( boolean val );
	public boolean isConstrainedByRange();
	public void setConstrainedByRange(boolean val);
	/**
	 * The two bounds are read separately but written together through setLegalRange.
	 */
	public double getLegalRangeLo();
	public double getLegalRangeHi();
	public void setLegalRange( double lo, double hi );
	public boolean isConstrainedByMaxLength();
	public void setConstrainedByMaxLength(boolean val);
	public int getMaxStringLength();
	public void setMaxStringLength(int length);
	public boolean isImmutable();
	public void setIsImmutable( boolean val );
	public String [] getDefaultValues();
	public void setDefaultValues(String [] values);
    public String getWindchillLogicalID();
    public void setWindchillLogicalID(String newLogicalID);
}
