/*
 * Top-level snapshot of the unit world, and the only public type among the unit copies here. It is
 * built from any iUnitWorldIO by rebuilding each family as cUnitFamilyIO and each system as
 * cUnitSystemIO, all with the same reset flag. Families, and through them their base and
 * alternative units, are copied before systems. A null array on either side leaves that field
 * null.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.sil.be.unit.iUnitWorldIO;

public class cUnitWorldIO implements iUnitWorldIO, Serializable {

	private cUnitFamilyIO[] family;

	private cUnitSystemIO[] system;

	protected cUnitWorldIO()
	{}

	public cUnitWorldIO(iUnitWorldIO uwio, boolean reset)
	{
		iUnitFamilyIO[] fio = uwio.getFamily();
		if (fio != null) {
			this.family = new cUnitFamilyIO[fio.length];
			for (int i = 0; i < fio.length; i++)
				this.family[i] = new cUnitFamilyIO(fio[i], reset);
		}

		iUnitSystemIO[] sio = uwio.getSystem();
		if(sio != null){
			this.system = new cUnitSystemIO[sio.length];
			for(int i = 0; i < sio.length; i++)
				this.system[i] = new cUnitSystemIO(sio[i], reset);
		}
	}

	/**
	 * Retrieve the set of unit families in the classification.
	 */
	@Override
	public iUnitFamilyIO[] getFamily()
	{
		return this.family;
	}

	/**
	 * Retrieve the set of unit systems in the classification.
	 */
	@Override
	public iUnitSystemIO[] getSystem()
	{
		return this.system;
	}
}
