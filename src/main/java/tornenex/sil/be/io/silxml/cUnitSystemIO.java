package tornenex.sil.be.io.silxml;

import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * Adds nothing to cUnitEntryIO beyond being a distinct unit system type.
 */
class cUnitSystemIO extends cUnitEntryIO
	implements iUnitSystemIO, iXmlObject{

    protected cUnitSystemIO(){}
	/**
	 * Construction from an interface provided by another source.
	 */
	public cUnitSystemIO(iUnitSystemIO aSource, boolean aExport){
		super(aSource,aExport);
	}

}
