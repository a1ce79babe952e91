package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.unit.iUnitEntryIO;

/**
 * Base class for unit entries with localized names and a description.
 */
class cUnitEntryIO extends cEntryIO implements iUnitEntryIO{
    
	private cLocalizedStringIO[] name;
	private String description;

    /**
     * Leaves the names and description null.
     */
    protected cUnitEntryIO(){}
	/**
	 * Construction from an interface provided by another source.
	 */
	public cUnitEntryIO(iUnitEntryIO aSource, boolean aExport){
	    super(aSource,aExport);
		iLocalizedStringIO[] theName = aSource.getLocalizedNames();
		// A null name array stays null rather than empty. Each name is copied into a
		// cLocalizedStringIO.
		if(theName != null){
			name = new cLocalizedStringIO[theName.length];
			for(int aInd = 0; aInd< theName.length;aInd++) {
				name[aInd] = new cLocalizedStringIO(theName[aInd]);
			}
		}
		description = aSource.getDescription();
	}

	/**
	 * Names of an entry in different languages.
	 */
	 public iLocalizedStringIO[] getLocalizedNames(){
		return name;
	}
	/**
	 * Returns a string describing this entry
	 */
	 public String getDescription(){
		return description;
	}

}
