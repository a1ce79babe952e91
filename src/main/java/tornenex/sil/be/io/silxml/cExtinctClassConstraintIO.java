/*
 * Presents an older per-class constraint record through the iOPMOverrideIO interface, so that
 * cPartClassIO can turn it into a cOPMOverrideIO. The no-argument constructor assigns nothing.
 * Each field therefore keeps whatever is set after construction, or else the Java default of
 * false, 0.0 or null. The older record carries no max-length, immutability, default-value or
 * logical-ID data, so those answers are fixed: not constrained, Integer.MAX_VALUE, false, null and
 * null.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.util.xml.ser.iXmlObject;

// --------------------------------------------------------------------------
// cExtinctClassConstraintIO holds the older class constraint data of
// cPartClassIO objects, which cPartClassIO converts into cOPMOverrideIO
// objects when no OPM overrides are present.
// --------------------------------------------------------------------------

class cExtinctClassConstraintIO implements iOPMOverrideIO, iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cExtinctClassConstraintIO() {}

	// --------------------------------------------
	// Methods implementing the iOPMOverrideIO API.
	// --------------------------------------------

	public boolean isValueRequiredLocally() {
		return this.value_required;
	}

	public boolean isSingleValuedLocally() {
		return this.single_valued;
	}

	public boolean isConstrainedByRangeLocally() {
		return this.constrained_by_range;
	}

	public boolean isConstrainedByAllowedValuesLocally() {
		return this.constrained_by_allowed_values;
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

	public String getPropertyRef() {
		return this.property;
	}

	public boolean isConstrainedByMaxLengthLocally() {
		return false;
	}

	public int getLocalMaxStringLength() {
		return Integer.MAX_VALUE;
	}

	public boolean isImmutableLocally() {
		return false;
	}

	public String[] getLocalDefaultValues() {
		return null;
	}

	public String getLocalWindchillLogicalID() {
		return null;
	}

	// ----------------
	// Private fields.
	// ----------------

	private boolean value_required;
	private boolean single_valued;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	/**
	 * Bounds are primitive doubles, so an unset bound reads as 0.0 rather than the NaN used for
	 * absent bounds in the property-level records.
	 */
	private double legal_range_lo;
	private double legal_range_hi;
	private String[] allowed_values;
	private String property;
	
} // class cExtinctClassConstraintIO
