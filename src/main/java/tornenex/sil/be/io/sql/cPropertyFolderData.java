package tornenex.sil.be.io.sql;

import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 *  Implementation of iPropertyFolderIO
 */
class cPropertyFolderData implements iPropertyFolderIO
{
	protected String fName;
	protected String fID;
	
	/**
	 * Null until setChildPropertyRefs runs, so getPropertyRef may return null rather than an empty
	 * array.
	 */
	private String[] fChildReferences = null;

	/**
	 * Constructor
	 */
	protected cPropertyFolderData(String pName, String pID) 
	{
		// Unlike the other data classes here, this class is not final, so subclasses may use this
		// protected constructor.
		fName = pName;
		fID = pID;
		
	}
	
	/**
	 * appSpecific is not implemented
	 */
	public iAppSpecificIO[] getAppSpecific()
	{
		return null;
	}

	/**
	 * changeDescription is not implemented
	 */
	public String getChangeDescription()
	{
		return null;
	}

	/**
	 * childPropertyRef is set in cClassificationData.setProperties
	 */
	public String[] getPropertyRef()
	{
		return fChildReferences;
	}

	/**
	 * childPropertyFolderRef is not implemented
	 */
	public String[] getChildFolderRef()
	{
		// No nested folders, so this is always null.
		return null;
	}

	/**
	 * description is not implemented
	 */
	public iLocalizedStringIO[] getDescription()
	{
		return null;
	}

	/**
	 * id returns fID
	 */
	public String getID()
	{
		return fID;
	}
	
	/**
	 * lockedBy is not implemented
	 */
	public String getLockedBy()
	{
		return null;
	}

	/**
	 * localizedName for property folder is just the preferred name 
	 * no other name is available (fName)
	 */
	public iLocalizedStringIO[] getLocalizedNames()
	{
		// Builds a new single-element array on each call.
		return new cLocalizedStringData[] { new cLocalizedStringData(fName) };
	}

	/**
	 * getApproved is not implemented
	 */
	public boolean isApproved()
	{
		return false;
	}

	/**
	 * isCurrentRevision is implemented. as all is is new, it allways return true
	 */
	public boolean isCurrentRevision()
	{
		return true;
	}

	/**
	 * isReadOnly is not implemented
	 */
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * setChildPropertyRefs is called in cClassificationData.setProperties. 
	 * it stores all the property ids.
	 */
	void setChildPropertyRefs(String[] pChildPropertyRefs){

		// Holds the caller's array, not a copy; cClassificationData.setProperties passes a freshly
		// built ID array.
		fChildReferences = pChildPropertyRefs;

	}

	public String getCurrentMajorRevision()
	{
		return null;
	}

	public iEntryRevisionIO[] getRevisions() 	
	{
		return null;
	}

	public String getCurrentMinorRevision()
	{
		return null;
	}

	public boolean isNew()
	{
		// Fixed at true while isDeleted and isModified are false, as in cPropertyData.
		return true;
	}
	
	public boolean isDeleted()
	{
		return false;
	}
	
	public boolean isModified() {
		return false;
	}

}
//Endclass: cPropertyFolderData

//EndFile: cPropertyFolderData.java
