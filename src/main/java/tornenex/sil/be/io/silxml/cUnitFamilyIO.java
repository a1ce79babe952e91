package tornenex.sil.be.io.silxml;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * A unit family holding a base unit and alternative units, plus the names and description from
 * cUnitEntryIO.
 */
class cUnitFamilyIO extends cUnitEntryIO
	implements iUnitFamilyIO, iXmlObject{
	private cUnitIO[] alternative_unit;
	private cUnitIO base_unit;

    protected cUnitFamilyIO(){}

	/**
	 * Construction from an interface provided by another source.
	 */
	public cUnitFamilyIO(iUnitFamilyIO aSource, boolean aExport){
		super(aSource,aExport);
		iUnitIO[] theAltUnit = aSource.getAlternativeUnit();
		// A null list stays null. Each unit is converted with the same export flag.
		if(theAltUnit != null){
			alternative_unit = new cUnitIO[theAltUnit.length];
			for(int aInd= 0; aInd < alternative_unit.length;aInd++){
				alternative_unit[aInd]= new cUnitIO(theAltUnit[aInd],aExport);
			}
		}
		iUnitIO theBaseUnit = aSource.getBaseUnitData();
		// A missing base unit stays null.
		if(theBaseUnit != null) base_unit = new cUnitIO(theBaseUnit, aExport);
	}

	/**
	 * Returns a list of units that are in the same family.
	 */
	 public iUnitIO[] getAlternativeUnit(){
		return alternative_unit;
	}
	/**
	 * Returns the base unit data.
	 */
	 public iUnitIO getBaseUnitData(){
		return base_unit;
	}

}
