/*
 * Copies a unit family: its alternative units and its base unit are each rebuilt as cUnitIO. The
 * same reset flag reaches every nested unit. A null alternative array or a missing base unit
 * leaves the matching field null.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitIO;

class cUnitFamilyIO extends cUnitEntryIO implements iUnitFamilyIO, Serializable {

	private cUnitIO[] alternative_unit;
	
	private cUnitIO base_unit;

	protected cUnitFamilyIO()
	{}

	public cUnitFamilyIO(iUnitFamilyIO ueio, boolean reset)
	{
		super(ueio, reset);
		
		iUnitIO[] uio = ueio.getAlternativeUnit();
		if(uio != null){
			this.alternative_unit = new cUnitIO[uio.length];
			for(int i = 0;i < uio.length; i++)
				this.alternative_unit[i] = new cUnitIO(uio[i], reset);
		}
		
		iUnitIO bio = ueio.getBaseUnitData();
		if(bio != null){
			this.base_unit = new cUnitIO(bio, reset);
		}
	}

	/**
	 * Retrieve the alternative units of the owning unit family.
	 */
	@Override
	public iUnitIO[] getAlternativeUnit()
	{
		return this.alternative_unit;
	}

	/**
	 * Retrieve the base unit of the owning unit family.
	 */
	@Override
	public iUnitIO getBaseUnitData()
	{
		return this.base_unit;
	}
}
