/*
 * Serializable copy of a property's base constraints. It holds the required, single-valued and
 * immutable flags, the range, allowed-value and max-length constraint flags, the legal range
 * bounds, the maximum string length, default values and a logical ID, plus each allowed value
 * copied into a cAllowedValueIO. The constructor reads them all from an iOPMBaseIO and the getters
 * return them.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;

class cOPMBaseIO implements iOPMBaseIO, Serializable 
{
	private cAllowedValueIO[] allowed_value;
	private boolean value_required;
	private boolean single_valued;
	private boolean immutable;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	private boolean constrained_by_max_length;
	/**
	 * The bounds are boxed so that an unset bound, NaN in the interface, is stored as null and
	 * turned back into NaN by the getters.
	 */
	private Double legal_range_lo;
	private Double legal_range_hi;
	/**
	 * This default survives only the no-argument constructor; the copying constructor overwrites
	 * it with the source value.
	 */
	private int max_string_length = Integer.MAX_VALUE;
	private String[] default_values;
	private String logical_id;
	
	protected cOPMBaseIO(){}
	
	public cOPMBaseIO(iOPMBaseIO aIO)
	{
		iAllowedValueIO[] vAllowedValues = aIO.getAllowedValues();
		// A null source array leaves allowed_value null, and getAllowedValues then returns null.
		if (vAllowedValues != null)
		{
			allowed_value = new cAllowedValueIO[vAllowedValues.length];
			for (int i = 0; i < vAllowedValues.length; i++)
			{
				allowed_value[i] = new cAllowedValueIO(vAllowedValues[i]);
			}
		}
		value_required = aIO.isValueRequired();
		single_valued = aIO.isSingleValued();
		immutable = aIO.isImmutable();
		constrained_by_range = aIO.isConstrainedByRange();
		constrained_by_allowed_values = aIO.isConstrainedByAllowedValues();
		constrained_by_max_length = aIO.isConstrainedByMaxLength();
		// A NaN bound is not stored. For example, lo 0.0 and hi NaN store 0.0 and null, and
		// getLegalRangeHi yields NaN again.
		if (!Double.isNaN(aIO.getLegalRangeLo())) legal_range_lo = new Double(aIO.getLegalRangeLo());
		if (!Double.isNaN(aIO.getLegalRangeHi())) legal_range_hi = new Double(aIO.getLegalRangeHi());
		max_string_length = aIO.getMaxStringLength();
		// The default values array reference is kept as returned, whereas allowed values are
		// copied one by one.
		default_values = aIO.getDefaultValues();
		logical_id = aIO.getWindchillLogicalID();	
	}
	
	/* (non-Javadoc)
	 * @see iOPMBaseIO#isValueRequired()
	 */
	public boolean isValueRequired() {
		return value_required;
	}

	/* (non-Javadoc)
	 * @see iOPMBaseIO#isSingleValued()
	 */
	public boolean isSingleValued() {
		return single_valued;
	}
	
	/* (non-Javadoc)
	 * @see iOPMBaseIO#isImmutable()
	 */
	public boolean isImmutable() {
		return immutable;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#isConstrainedByRange()
	 */
	public boolean isConstrainedByRange() {
		return constrained_by_range;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#isConstrainedByAllowedValues()
	 */
	public boolean isConstrainedByAllowedValues() {
		return constrained_by_allowed_values;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#isConstrainedByMaxLength()
	 */
	public boolean isConstrainedByMaxLength() {
		return constrained_by_max_length;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#getLegalRangeLo()
	 */
	public double getLegalRangeLo() {
		return (legal_range_lo != null) ? legal_range_lo.doubleValue() : Double.NaN;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#getLegalRangeHi()
	 */
	public double getLegalRangeHi() {
		return (legal_range_hi != null) ? legal_range_hi.doubleValue() : Double.NaN;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#getAllowedValues()
	 */
	public iAllowedValueIO[] getAllowedValues() {
		return allowed_value;
	}
	/* (non-Javadoc)
	 * @see iOPMBaseIO#getMaxStringLength()
	 */
	public int getMaxStringLength() {
		return max_string_length;
	}
	
	/* (non-Javadoc)
	 * @see iOPMBaseIO#getDefaultValues()
	 */
	public String[] getDefaultValues() {
		return default_values;
	}

	/* (non-Javadoc)
	 * @see iOPMBaseIO#getWindchillLogicalID()
	 */
	public String getWindchillLogicalID() {
		return logical_id;
	}
}
