package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iUnitDetailsIO;

/**
 * Serializable copy of a property's unit display settings. Nothing here checks that the format and
 * precision are consistent.
 */
class cUnitDetailsIO implements iUnitDetailsIO, Serializable {
	private String display_format;
    
	private int precision;
    
	private String units_ref;
	
	private String units_name;
    
	protected cUnitDetailsIO()
	{}

	public cUnitDetailsIO(iUnitDetailsIO uio)
	{
		this.display_format = uio.getDisplayFormat(); 
		// Precision is a primitive int, so the protected constructor leaves it at 0 rather than
		// null.
		this.precision =  uio.getPrecision();
		this.units_ref = uio.getUnitRef();
		this.units_name = uio.getUnitName();
	}
	
	/**
	 * Retrieve the format used by the property to display the value of the unit.
	 */
	@Override
	public String getDisplayFormat()
	{
		return this.display_format;
	}

	/**
	 * Retrieve the number of decimal places that the property uses to display the value of the unit.
	 */
	@Override
	public int getPrecision()
	{
		return this.precision;
	}

	/**
	 * Retrieve the unique identifiers of the unit used by the property.
	 */
	@Override
	public String getUnitRef()
	{
		return this.units_ref;
	}

	/**
	 * Retrieve the human readable names of the unit used by the property.
	 */
	@Override
	public String getUnitName()
	{
		return this.units_name;
	}
}
