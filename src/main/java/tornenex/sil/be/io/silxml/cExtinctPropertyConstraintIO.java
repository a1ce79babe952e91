/*
 * Presents an older per-property constraint record through iOPMBaseIO, so that cPartPropertyIO can
 * copy it into a cOPMBaseIO when no current base is stored. The constructor sets no field, so
 * unset fields keep their declared defaults. Immutability, default values and logical ID do not
 * exist in this format and answer false, null and null.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.util.xml.ser.iXmlObject;

// --------------------------------------------------------------------------
// cExtinctPropertyConstraintIO holds the older constraint data of
// cPartPropertyIO objects, which cPartPropertyIO converts into a cOPMBaseIO
// object when no OPM base is present.
// --------------------------------------------------------------------------

class cExtinctPropertyConstraintIO implements iOPMBaseIO, iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cExtinctPropertyConstraintIO() {}

	// --------------------------------------------
	// Methods implementing the iOPMBaseIO API.
	// --------------------------------------------

	public boolean isValueRequired() {
		return this.value_required;
	}

	public boolean isSingleValued() {
		return this.single_valued;
	}

	public boolean isConstrainedByRange() {
		return this.constrained_by_range;
	}

	public boolean isConstrainedByAllowedValues() {
		return this.constrained_by_allowed_values;
	}

	public double getLegalRangeLo() {
		// A missing bound is held as a null Double and reported as NaN, the same absence marker
		// that cOPMBaseIO maps back to null when it copies this record.
		return this.legal_range_lo != null ? this.legal_range_lo.doubleValue() : Double.NaN;
	}
	
	public double getLegalRangeHi() {
		return this.legal_range_hi != null ? this.legal_range_hi.doubleValue() : Double.NaN;
	}
	
	public iAllowedValueIO[] getAllowedValues() {
		return this.allowed_value;
	}

	public boolean isConstrainedByMaxLength() {
		// Integer.MAX_VALUE is the no-limit sentinel: a stored 80 makes this true, and an
		// untouched field makes it false.
		return this.maxStringLength != Integer.MAX_VALUE;
	}

	public int getMaxStringLength() {
		return this.maxStringLength;
	}

	public boolean isImmutable() {
		return false;
	}

	public String[] getDefaultValues() {
		return null;
	}

	public String getWindchillLogicalID() {
		return null;
	}

	// ----------------
	// Private fields.
	// ----------------

	private cAllowedValueIO[] allowed_value;
	private boolean value_required;
	private boolean single_valued;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	private Double legal_range_lo;
	private Double legal_range_hi;
	private int maxStringLength = Integer.MAX_VALUE;
	
} // class cExtinctPropertyConstraintIO
