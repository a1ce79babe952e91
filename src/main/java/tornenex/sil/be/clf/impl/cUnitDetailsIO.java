/*
 * A snapshot of one unit detail's display format, precision, unit ID and unit name, copied from a
 * source at construction. There are no setters, and the unit is kept only as ID and name, not as
 * an object.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iUnitDetailsIO;

class cUnitDetailsIO
implements iUnitDetailsIO
{
	private String fDisplayFormat;
	private int fPrecision;
	private String fUnitsRef;
	private String fUnitsName;
	

	public cUnitDetailsIO(iUnitDetailsIO source)
	{
		super();
		
		fDisplayFormat = source.getDisplayFormat();
		fPrecision = source.getPrecision();
		fUnitsRef = source.getUnitRef();
		fUnitsName = source.getUnitName();
	}
	
	public String getDisplayFormat()
	{
		return fDisplayFormat;
	}

	public int getPrecision()
	{
		return fPrecision;
	}
	
	public String getUnitRef()
	{
		return fUnitsRef;
	}
	
	public String getUnitName()
	{
		return fUnitsName;
	}

}
