package tornenex.sil.be.io.silxml;

import tornenex.sil.be.unit.iUnitIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * A unit with its conversion coefficient and constant and the references to its unit systems.
 */
class cUnitIO extends cUnitEntryIO
	implements iUnitIO, iXmlObject{
	private double coefficient;
	private double constant;
	private String[] system_ref;

    protected cUnitIO(){}

	/**
	 * Construction from an interface provided by another source.
	 */
	public cUnitIO(iUnitIO aSource, boolean aExport){
	    super(aSource,aExport);
	    coefficient = aSource.getConversionCoefficient();
	    constant = aSource.getConversionConstant();
		// The same array reference is stored; no copy is made.
		system_ref = aSource.getSystemRef();
	}

	/**
	 * Discribes how the data of one unit can be converted into another unit.
	 */
	 public double getConversionCoefficient(){
		return coefficient;
	}
	/**
	 * Discribes how the data of one unit can be converted into another unit.
	 */
	 public double getConversionConstant(){
		return constant;
	}
	/**
	 * Returns the system references of this unit.
	 */
	 public String[] getSystemRef(){
		return system_ref;
	}

}
