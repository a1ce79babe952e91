/*
 * Holds a class-level override of a property's constraints, naming the property it applies to,
 * copied field by field from any iOPMOverrideIO. cPartClassIO uses it both for current overrides
 * and to convert older class constraint records, so every override reaches callers through this
 * one type.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.util.xml.ser.iXmlObject;

class cOPMOverrideIO implements iOPMOverrideIO, iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cOPMOverrideIO() {}

	public cOPMOverrideIO(iOPMOverrideIO orig) {
		// Array values are stored as the same references the source returned; they are not copied.
		this.allowed_values = orig.getLocalAllowedValues();
		this.value_required = orig.isValueRequiredLocally();
		this.single_valued = orig.isSingleValuedLocally();
		this.immutable = orig.isImmutableLocally();
		this.constrained_by_range = orig.isConstrainedByRangeLocally();
		this.constrained_by_allowed_values = orig.isConstrainedByAllowedValuesLocally();
		this.constrained_by_max_length = orig.isConstrainedByMaxLengthLocally();
		// Bounds are primitive doubles, so a NaN from the source stays NaN and no null mapping is
		// needed, unlike in cOPMBaseIO; an older record with no bound set passes 0.0 through.
		this.legal_range_lo = orig.getLocalLegalRangeLo();
		this.legal_range_hi = orig.getLocalLegalRangeHi();
		this.max_string_length = orig.getLocalMaxStringLength();
		this.default_values = orig.getLocalDefaultValues();
		this.logical_id = orig.getLocalWindchillLogicalID();
		this.property = orig.getPropertyRef();
	}

	// --------------------------------------------
	// Methods implementing the iOPMOverrideIO API.
	// --------------------------------------------

	public boolean isValueRequiredLocally() {
		return this.value_required;
	}

	public boolean isSingleValuedLocally() {
		return this.single_valued;
	}

	public boolean isImmutableLocally() {
		return this.immutable;
	}

	public boolean isConstrainedByRangeLocally() {
		return this.constrained_by_range;
	}

	public boolean isConstrainedByAllowedValuesLocally() {
		return this.constrained_by_allowed_values;
	}

	public boolean isConstrainedByMaxLengthLocally() {
		return this.constrained_by_max_length;
	}

	public double getLocalLegalRangeLo() {
		return this.legal_range_lo;
	}

	public double getLocalLegalRangeHi() {
		return this.legal_range_hi;
	}

	public String[] getLocalAllowedValues() {
		return this.allowed_values;
	}

	public int getLocalMaxStringLength() {
		return this.max_string_length;
	}

	public String[] getLocalDefaultValues() {
		return this.default_values;
	}

	public String getPropertyRef() {
		return this.property;
	}

	public String getLocalWindchillLogicalID() {
		return this.logical_id;
	}

	// ----------------
	// Private members.
	// ----------------
	
	private String[] allowed_values;
	private boolean value_required;
	private boolean single_valued;
	private boolean immutable;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	private boolean constrained_by_max_length;
	private double legal_range_lo;
	private double legal_range_hi;
	/**
	 * With the no-argument constructor the length stays Integer.MAX_VALUE unless it is set later;
	 * the copy constructor always replaces it with the source's value.
	 */
	private int max_string_length = Integer.MAX_VALUE;
	private String[] default_values;
	private String logical_id;
	private String property;

} // class cOPMOverrideIO
