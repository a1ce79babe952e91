package tornenex.sil.be.io.silxml;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.sil.be.unit.iUnitWorldIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * Holds the unit families and unit systems of a unit world.
 */
class cUnitWorldIO implements iUnitWorldIO, iXmlObject{
	private cUnitFamilyIO[] family;
	private cUnitSystemIO[] system;

	 /**
	  * readUnits() passes a new instance of this class to readValue as the object to fill.
	  */
	 protected cUnitWorldIO(){}
	/**
	 * Construction from an interface provided by another source.
	 */
    public cUnitWorldIO(iUnitWorldIO aSource, boolean aExport){
		// Null family or system arrays stay null, and writeUnits() skips null arrays.
		iUnitFamilyIO[] theFamily = aSource.getFamily();
		if(theFamily != null) {
			family = new cUnitFamilyIO[theFamily.length];
			for(int aInd =0; aInd<theFamily.length;aInd++){
				// The export flag is passed down to every family and system.
				family[aInd] = new cUnitFamilyIO(theFamily[aInd],aExport);
			}
		}
		iUnitSystemIO[] theSystem = aSource.getSystem();
		if(theSystem != null) {
			system = new cUnitSystemIO[theSystem.length];
			for(int aInd =0; aInd<theSystem.length;aInd++){
				system[aInd] = new cUnitSystemIO(theSystem[aInd],aExport);
			}
		}
	}

	/**
	 * Returns the unit families.
	 */
	 public iUnitFamilyIO[] getFamily(){
		return family;
	}
	/**
	 * Returns the unit systems.
	 */
	 public iUnitSystemIO[] getSystem(){
		return system;
	}

}
