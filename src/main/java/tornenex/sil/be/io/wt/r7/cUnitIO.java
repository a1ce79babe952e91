package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.unit.iUnitIO;

class cUnitIO extends cUnitEntryIO implements iUnitIO, Serializable {
	
	private double coefficient;
	private double constant;
	private String[] system_ref;

	protected cUnitIO()
	{
	}

	public cUnitIO(iUnitIO io, boolean reset)
	{
		super(io, reset);
		
		// Both doubles are copied unchecked. system_ref keeps the same array object as the source.
		this.coefficient = io.getConversionCoefficient();
		this.constant = io.getConversionConstant();
		this.system_ref = io.getSystemRef();
	}

	/**
	 * Retrieve the multiplying constant for the unit.
	 */
	@Override
	public double getConversionCoefficient()
	{
		return this.coefficient;
	}

	/**
	 * Retrieve the offset constant for the unit.
	 */
	@Override
	public double getConversionConstant()
	{
		return this.constant;
	}

	/**
	 * Retrieve the identities of the unit systems that the unit is part of.
	 */
	@Override
	public String[] getSystemRef()
	{
		return this.system_ref;
	}
}
