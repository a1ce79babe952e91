/*
 * Copies a unit-details source's display format, precision, unit reference and unit name into
 * plain fields when constructed and hands them back unchanged from its getters; the protected
 * no-argument constructor leaves the strings null and precision 0.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iUnitDetailsIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * Holds the unit details of a part class or property.
 */
class cUnitDetailsIO implements iUnitDetailsIO, iXmlObject{
	private String display_format;
	private int precision;
	private String units_ref;
	private String units_name;

    protected cUnitDetailsIO(){}
	
	public cUnitDetailsIO(iUnitDetailsIO aSource){
		display_format = aSource.getDisplayFormat();
		precision = aSource.getPrecision();
		units_ref = aSource.getUnitRef();
		units_name = aSource.getUnitName();
	}

	public String getDisplayFormat() {
		return display_format;
	}

	public int getPrecision() {
		return precision;
	}

	public String getUnitRef() {
		return units_ref;
	}

	public String getUnitName() {
		return units_name;
	}
}
