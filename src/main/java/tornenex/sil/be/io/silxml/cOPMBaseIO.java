/*
 * Holds the base constraint data of a property, copied from any iOPMBaseIO source. cPartPropertyIO
 * uses the copy constructor both to store a current base and to convert an older constraint
 * record, so both reach callers through the same getters.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.util.xml.ser.iXmlObject;

class cOPMBaseIO implements iOPMBaseIO, iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cOPMBaseIO() {}

	/**
	 * Allowed values are copied one by one into new cAllowedValueIO objects, while the
	 * default-values array is kept as the same reference the source returned.
	 */
	public cOPMBaseIO(iOPMBaseIO orig) {
		iAllowedValueIO[] av = orig.getAllowedValues();
		if (av != null) {
			this.allowed_value = new cAllowedValueIO[av.length];
			for (int i = 0; i < av.length; i++)
				this.allowed_value[i] = new cAllowedValueIO(av[i]);
		}
		this.value_required					= orig.isValueRequired();
		this.single_valued					= orig.isSingleValued();
		this.immutable						= orig.isImmutable();
		this.constrained_by_range			= orig.isConstrainedByRange();
		this.constrained_by_allowed_values	= orig.isConstrainedByAllowedValues();
		this.constrained_by_max_length		= orig.isConstrainedByMaxLength();
		// A NaN bound means no bound, so it is stored as a null Double and the getters turn null
		// back into NaN; for example, a source low of 0.5 and high of NaN keeps 0.5 and reports
		// NaN for the high.
		if (!Double.isNaN(orig.getLegalRangeLo()))
			this.legal_range_lo = new Double(orig.getLegalRangeLo());
		if (!Double.isNaN(orig.getLegalRangeHi()))
			this.legal_range_hi = new Double(orig.getLegalRangeHi());
		this.max_string_length = orig.getMaxStringLength();
		this.default_values = orig.getDefaultValues();
		this.logical_id = orig.getWindchillLogicalID();
	}

	// --------------------------------------------
	// Methods implementing the iOPMBaseIO API.
	// --------------------------------------------

	public boolean isValueRequired() {
		return this.value_required;
	}

	public boolean isSingleValued() {
		return this.single_valued;
	}

	public boolean isImmutable() {
		return this.immutable;
	}

	public boolean isConstrainedByRange() {
		return this.constrained_by_range;
	}

	public boolean isConstrainedByAllowedValues() {
		return this.constrained_by_allowed_values;
	}

	public boolean isConstrainedByMaxLength() {
		return this.constrained_by_max_length;
	}

	public double getLegalRangeLo() {
		return this.legal_range_lo != null ? this.legal_range_lo.doubleValue() : Double.NaN;
	}

	public double getLegalRangeHi() {
		return this.legal_range_hi != null ? this.legal_range_hi.doubleValue() : Double.NaN;
	}

	public iAllowedValueIO[] getAllowedValues() {
		return this.allowed_value;
	}

	public int getMaxStringLength() {
		return this.max_string_length;
	}

	public String[] getDefaultValues() {
		return this.default_values;
	}

	public String getWindchillLogicalID() {
		return this.logical_id;
	}

	// ----------------
	// Private members.
	// ----------------

	private cAllowedValueIO[] allowed_value;
	private boolean value_required;
	private boolean single_valued;
	private boolean immutable;
	private boolean constrained_by_range;
	private boolean constrained_by_allowed_values;
	private boolean constrained_by_max_length;
	private Double legal_range_lo;
	private Double legal_range_hi;
	/**
	 * With the no-argument constructor the length stays Integer.MAX_VALUE unless it is set later.
	 */
	private int max_string_length = Integer.MAX_VALUE;
	private String[] default_values;
	private String logical_id;

} // class cOPMBaseIO
