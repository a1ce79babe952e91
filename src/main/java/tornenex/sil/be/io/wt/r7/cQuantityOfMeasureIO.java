/*
 * Snapshots a quantity of measure. Unit details are rebuilt element by element as cUnitDetailsIO,
 * primary units as cPrimaryUnitIO, and the unit family id is copied as a plain string. Everything
 * cPrivateClassificationEntryIO copies, including names, descriptions and revision data, is
 * handled first by the superclass. Null source arrays stay null, and the getters return the stored
 * arrays.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.clf.iUnitDetailsIO;

class cQuantityOfMeasureIO extends cPrivateClassificationEntryIO implements iQuantityOfMeasureIO, Serializable {

	private cUnitDetailsIO[] unit_details;
	
	private String family_ref;

	private cPrimaryUnitIO[] primary_units;

	protected cQuantityOfMeasureIO()
	{}
	
	public cQuantityOfMeasureIO(iQuantityOfMeasureIO qom, boolean reset)
	{
		super(qom, reset);
		
		iUnitDetailsIO[] uio = qom.getUnitDetails();
		
		if(uio != null){
			this.unit_details = new cUnitDetailsIO[uio.length];
			for(int i = 0;i < uio.length; i++)
				this.unit_details[i] = new cUnitDetailsIO(uio[i]);
		}

		iPrimaryUnitIO[] pio = qom.getPrimaryUnitsIO();
		
		if(pio != null){
			this.primary_units = new cPrimaryUnitIO[pio.length];
			for(int i = 0; i < pio.length; i++)
				this.primary_units[i] = new cPrimaryUnitIO(pio[i]);
		}
		
		this.family_ref = qom.getUnitFamilyId();
	}

	@Override
	public iUnitDetailsIO[] getUnitDetails()
	{
		return this.unit_details;
	}

	@Override
	public String getUnitFamilyId()
	{
		return this.family_ref;
	}

	@Override
	public iPrimaryUnitIO[] getPrimaryUnitsIO()
	{
		return this.primary_units;
	}

}
