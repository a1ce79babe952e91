/*
 * Holds one property reference from an older per-class record; cPartClassIO collects these through
 * getPropertyRef when it has no current property list.
 */
package tornenex.sil.be.io.silxml;

import tornenex.util.xml.ser.iXmlObject;

class cExtinctPropertyDetailsData implements iXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cExtinctPropertyDetailsData() {}

	// --------------
	// Accessor API.
	// --------------

	protected String getPropertyRef() {
		return this.property_ref;
	}

	// ----------------
	// Private fields.
	// ----------------

	private String property_ref;
	
} // class cExtinctPropertyDetailsData
