package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iPrimaryUnitIO;

/**
 * Serializable copy of a primary unit's reference and name strings. The protected no-arg
 * constructor leaves all four fields null.
 */
class cPrimaryUnitIO implements iPrimaryUnitIO, Serializable
{
	private String units_ref;
    
	private String units_name;
    
	private String unit_system_ref;
    
	private String unit_system_name;
    
	protected cPrimaryUnitIO()
	{}

	/**
	 * Copies each string as given, with no check on it. A null argument throws
	 * NullPointerException.
	 */
	public cPrimaryUnitIO(iPrimaryUnitIO primaryUnitIO)
	{
		this.units_ref = primaryUnitIO.getUnitRef();
		this.units_name = primaryUnitIO.getUnitName();
		this.unit_system_ref = primaryUnitIO.getUnitSystemRef();
		this.unit_system_name = primaryUnitIO.getUnitSystemName();
	}

	/**
	 * Retrieve any unique identifiers for the role played by the associated primary unit
	 */
	@Override
	public String getUnitRef()
	{
		return this.units_ref;
	}

	/**
	 * Retrieve any human readable name for the role played by the associated primary unit.
	 */
	@Override
	public String getUnitName()
	{
		return this.units_name;
	}

	/**
	 * Retrieve any unique identifier for the unit system the associated primary unit belongs to.
	 */
	@Override
	public String getUnitSystemRef()
	{
		return this.unit_system_ref;
	}

	/**
	 * Retrieve any human readable name for the unit system the associated primary unit belongs to.
	 */
	@Override
	public String getUnitSystemName()
	{
		return this.unit_system_name;
	}
}
