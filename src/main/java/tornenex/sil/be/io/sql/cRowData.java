package tornenex.sil.be.io.sql;

import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRowIO;

/**
 *  Implementation of iRowIO
 */
final class cRowData implements iRowIO
{
	/**
	 * An array of iCellIO which represent a row in the worksheet
	 */
	private cCellData[] fCellData;
	/**
	 * Never changed in this class, so isDeleted always returns false.
	 */
	private boolean fIsDeleted = false;
	private String fClassRef = null;

	public cRowData(cCellData[] pCellData)
	{
		fCellData = pCellData;
		// A null array is refused at construction, so getCell and toTestingString can rely on a
		// non-null array.
		if (fCellData == null)
		{
			throw new NullPointerException();
		}
	}

	public String getClassRef()
	{
		return fClassRef;
	}
	
	void setClassRef(String pClassRef)
	{
		fClassRef = pClassRef;
	}
	
	public iCellIO[] getCell()
	{
		return fCellData;
	}
	
	public boolean isDeleted()
	{
		return fIsDeleted;
	}
	
	public boolean isModified()
	{
		return false;
	}
	
	public boolean isNew()
	{
		return false;
	}
	
	public String getLockedBy()
	{
		return null;
	}
	
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 *  method to testing the contents of a cellarray
	 */
	 public String toTestingString(){

		// Reports only the cell count.
		String value = "cRowData: "+fCellData.length+" columns:";

		for(int i=0;i<fCellData.length;i++){

		}
		return value;
	 }

}
// EndClass: cRowData
//EndFile: cRowData.java
