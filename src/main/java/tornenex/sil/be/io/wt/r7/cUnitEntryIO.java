/*
 * Base copy for unit data. After cEntryIO copies the shared entry data, the constructor rebuilds
 * each localized name as a cLocalizedStringIO and keeps the description as one plain string. A
 * null name array stays null. cUnitFamilyIO, cUnitIO and cUnitSystemIO extend this class.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.unit.iUnitEntryIO;

class cUnitEntryIO extends cEntryIO implements iUnitEntryIO, Serializable {
	
	private cLocalizedStringIO[] name;

	private String description;

	protected cUnitEntryIO()
	{}

	public cUnitEntryIO(iUnitEntryIO ueio, boolean reset)
	{
		super(ueio, reset);
		
		iLocalizedStringIO[] lsio = ueio.getLocalizedNames();
		if(lsio != null){
			this.name = new cLocalizedStringIO[lsio.length];
			for(int i = 0; i < lsio.length; i ++)
				this.name[i] = new cLocalizedStringIO(lsio[i]);
		}

		this.description = ueio.getDescription();
	}

	@Override
	public iLocalizedStringIO[] getLocalizedNames()
	{
		return this.name;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}
}
