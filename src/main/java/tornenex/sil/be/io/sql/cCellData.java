package tornenex.sil.be.io.sql;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;

/**
 *  Implementation of iCellIO
 */
final class cCellData implements iCellIO
{
	//Instance variables
	private boolean  fIsRange   = false;
	
	private iLocalizedStringIO[]  fLocalizedStringData  = null;
	private String         fPropertyRef       = null;

	//Methods

	/**
	 *  Constructor
	 */
	cCellData(iLocalizedStringIO[] pStringData)
	{
		// The caller's array is kept as is, not copied.
		fLocalizedStringData = pStringData;
	}

   cCellData(iLocalizedStringIO pStringData)
   {
      // The array's runtime type is cLocalizedStringData[], so storing any other
      // iLocalizedStringIO here throws ArrayStoreException.
      fLocalizedStringData = new cLocalizedStringData[1];
      fLocalizedStringData[0] = pStringData;
   }

	/**
	 *  Gets the level of the iCellIO. not implemented.
	 */
	public int getLevel()
	{
		return 1;
	}

	/**
	 *  Gets the propertyRef attribute of the iCellIO object
	 *
	 * @return    The propertyRef value
	 * @see       getPropertyRef
	 */
	public String getPropertyRef()
	{
		return fPropertyRef;
	}

	/**
	 *  Sets the propertyRef attribute of the iCellIO object
	 *
	 * @param  pString  The new propertyRef value
	 * @see             setPropertyRef
	 */
	void setPropertyRef(String pString)
	{
		fPropertyRef = pString;
	}

	/**
	 *  Gets the type attribute of the iCellIO object
	 *
	 * @return    The type value
	 * @see       getType
	 */
	public int getType()
	{
		return 1;
	}

	/**
	 *  unit remains unused
	 *
	 * @return    The unit value
	 * @see       getUnit
	 */
	public String getUnit()
	{
		return null;
	}

	/**
	 *  Gets the value attribute of the iCellIO object
	 *
	 * @return    The value value
	 * @see       getValue
	 */
	public iLocalizedStringIO[] getValue()
	{
		// Returns the held array itself, so changes made by the caller show through.
		return fLocalizedStringData;
	}

	/**
	 *  testing method for output.
	 */

	public String toTestingString(){

		// Requires a non-null array whose elements are all non-null.
		String value = new String("cCellData:"+fLocalizedStringData.length+" values:");
		for(int i=0;i<fLocalizedStringData.length;i++){

			value += fLocalizedStringData[i].toString()+":";

		}

		return value;
	}

   public String toString()
   {
      // Requires at least one element; only the first value is shown.
      return fLocalizedStringData[0].getValue();
   }


}
// EndClass: cCellData
//EndFile: cCellData.java
