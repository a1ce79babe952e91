/*
 * Copies the localized names, descriptions and application-specific data of a classification entry
 * into arrays of this package's wrapper types. This happens after cVetoableEntryIO has copied
 * approval, revision and inherited entry data. Each array is rebuilt one element at a time, and a
 * null source array leaves its field null. The getters hand back the stored arrays themselves.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cPrivateClassificationEntryIO extends cVetoableEntryIO implements iPrivateClassificationEntryIO, Serializable {
	
	private cLocalizedStringIO[] name;

	private cLocalizedStringIO[] description;

	private cAppSpecificIO[] app_specific;

	protected cPrivateClassificationEntryIO()
	{}
	
	public cPrivateClassificationEntryIO(iPrivateClassificationEntryIO pcentry, boolean reset)
	{
		super(pcentry, reset);
		
		iLocalizedStringIO[] lsio = pcentry.getLocalizedNames();
		if(lsio != null){
			this.name = new cLocalizedStringIO[lsio.length];
			for(int i = 0; i < lsio.length; i++ ) {
				this.name[i] = new cLocalizedStringIO(lsio[i]);
			}
		}

		// lsio is reused for descriptions; as with names, null leaves the field null and an empty
		// array gives an empty copy.
		lsio = pcentry.getDescription();
		if(lsio != null){
			this.description = new cLocalizedStringIO[lsio.length];
			for(int i = 0; i < lsio.length; i++) {
				this.description[i] = new cLocalizedStringIO(lsio[i]);
			}
		}

		iAppSpecificIO[] asio = pcentry.getAppSpecific();
		if (asio != null) {
			this.app_specific = new cAppSpecificIO[asio.length];
			for (int i = 0; i < asio.length; i++) {
				this.app_specific[i] = new cAppSpecificIO(asio[i]);
			}
		}
	}

	@Override
	public iLocalizedStringIO[] getLocalizedNames()
	{
		return this.name;
	}
	
	@Override
	public iLocalizedStringIO[] getDescription()
	{
		return this.description;
	}
	
	@Override
	public iAppSpecificIO[] getAppSpecific()
	{
		return this.app_specific;
	}
}
