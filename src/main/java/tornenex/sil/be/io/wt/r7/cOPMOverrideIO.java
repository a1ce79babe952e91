/*
 * Serializable copy of a class-local override of a property's constraints. The constructor reads
 * the local flags, range bounds, allowed values, max length, default values and logical ID from an
 * iOPMOverrideIO, together with the referenced property, and each getter returns its stored field
 * unchanged.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iOPMOverrideIO;

class cOPMOverrideIO implements iOPMOverrideIO, Serializable 
{
	/**
	 * Unlike cOPMBaseIO, local allowed values are held as plain strings, not as copied
	 * allowed-value objects.
	 */
	private String[] allowed_values;
	private boolean value_required;
	private boolean single_valued;
	private boolean immutable;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	private boolean constrained_by_max_length;
	/**
	 * The range bounds are primitive doubles, so a NaN from the source is stored and returned as
	 * NaN, with none of the null mapping that cOPMBaseIO uses.
	 */
	private double legal_range_lo;
	private double legal_range_hi;
	/**
	 * This default survives only the no-argument constructor; the copying constructor replaces it
	 * with the source's local max length.
	 */
	private int max_string_length = Integer.MAX_VALUE;
	private String[] default_values;
	private String logical_id;
	private String property;

	protected cOPMOverrideIO(){}
	
	public cOPMOverrideIO(iOPMOverrideIO aIO)
	{
		// Both string arrays keep the references the source returns; a null source array stays
		// null.
		allowed_values = aIO.getLocalAllowedValues();
		value_required = aIO.isValueRequiredLocally();
		single_valued = aIO.isSingleValuedLocally();
		immutable = aIO.isImmutableLocally();
		constrained_by_range = aIO.isConstrainedByRangeLocally();
		constrained_by_allowed_values = aIO.isConstrainedByAllowedValuesLocally();
		constrained_by_max_length = aIO.isConstrainedByMaxLengthLocally();
		legal_range_lo = aIO.getLocalLegalRangeLo();
		legal_range_hi = aIO.getLocalLegalRangeHi();
		max_string_length = aIO.getLocalMaxStringLength();
		default_values = aIO.getLocalDefaultValues();
		logical_id = aIO.getLocalWindchillLogicalID();	
		// The property reference is the one value read from getPropertyRef rather than from a
		// local getter, and getPropertyRef returns it as stored.
		property = aIO.getPropertyRef();
	}
	
	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isValueRequiredLocally()
	 */
	public boolean isValueRequiredLocally() {
		return value_required;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isSingleValuedLocally()
	 */
	public boolean isSingleValuedLocally() {
		return single_valued;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isImmutableLocally()
	 */
	public boolean isImmutableLocally() {
		return immutable;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isConstrainedByRangeLocally()
	 */
	public boolean isConstrainedByRangeLocally() {
		return constrained_by_range;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isConstrainedByAllowedValuesLocally()
	 */
	public boolean isConstrainedByAllowedValuesLocally() {
		return constrained_by_allowed_values;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#isConstrainedByMaxLengthLocally()
	 */
	public boolean isConstrainedByMaxLengthLocally() {
		return constrained_by_max_length;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalLegalRangeLo()
	 */
	public double getLocalLegalRangeLo() {
		return legal_range_lo;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalLegalRangeHi()
	 */
	public double getLocalLegalRangeHi() {
		return legal_range_hi;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalAllowedValues()
	 */
	public String[] getLocalAllowedValues() {
		return allowed_values;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalMaxStringLength()
	 */
	public int getLocalMaxStringLength() {
		return max_string_length;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalDefaultValues()
	 */
	public String[] getLocalDefaultValues() {
		return default_values;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getPropertyRef()
	 */
	public String getPropertyRef() {
		return property;
	}

	/* (non-Javadoc)
	 * @see be.iOPMOverrideIO#getLocalWindchillLogicalID()
	 */
	public String getLocalWindchillLogicalID() {
		return logical_id;
	}

}
