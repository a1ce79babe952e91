package tornenex.sil.be.io.sql;

import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 *  Implementation of iPartClassIO
 */
final class cClassData implements iPartClassIO
{
	//Instance variables
	private String                 fShortDefinition     = null;
	/**
	 * No code in this class assigns fPublicID or fShortDefinition, so their getters return null.
	 */
	private String                 fPublicID            = null;
	private cLocalizedStringData[] fName                = null;
	private String                 fID                  = null;
	/**
	 * Stays null until setChildClassRef is called; cClassificationData.setClasses sets it only on
	 * the root entry it builds.
	 */
	private String[]               fChildClassRef       = null;

	/**
	 *  Constructor
	 */
   cClassData(String pPreName, String pID)
   {
		fID = pID;
		// The given name becomes the only localized name; getPreferredName does not use it.
		fName = new cLocalizedStringData[1];
		fName[0] = new cLocalizedStringData(pPreName);
   }

	/**
	 *  Gets the appSpecific attribute of the iPartClassIO object not implemented
	 *
	 * @return    The appSpecific value
	 * @see       getAppSpecific
	 */
	public iAppSpecificIO[] getAppSpecific()
	{
		return null;
	}

	/**
	 *  Gets the catalogPropertyOrderRef attribute of the iPartClassIO object not implemented
	 *
	 * @return    The catalogPropertyOrderRef value
	 * @see       getCatalogPropertyOrderRef
	 */
	public String[] getCatalogPropertyOrderRef()
	{
		return null;
	}

	/**
	 *  Gets the changeDescription attribute of the iPartClassIO object not implemented
	 *
	 * @return    The changeDescription value
	 * @see       getChangeDescription
	 */
	public String getChangeDescription()
	{
		return null;
	}

	/**
	 *  Gets the customDUNS attribute of the iPartClassIO object not implemented
	 *
	 * @return    The customDUNS value
	 * @see       getCustomDUNS
	 */
	public String getCustomDUNS()
	{
		return null;
	}

	/**
	 *  Gets the description attribute of the iPartClassIO object not implemented
	 *
	 * @return    The description value
	 * @see       getDescription
	 */
	public iLocalizedStringIO[] getDescription()
	{
		return null;
	}

	/**
	 *  Gets the ID attribute of the iPartClassIO object
	 *
	 * @return    The ID value
	 * @see       getID
	 */
	public String getID()
	{
		// The ID given to the constructor; cClassificationData.setClasses collects it as a child
		// reference of the root.
		return fID;
	}

	/**
	 *  Gets the keywords attribute of the iPartClassIO object not implemented
	 *
	 * @return    The keywords value
	 * @see       getKeywords
	 */
	public String getKeywords()
	{
		return null;
	}

	/**
	 *  Gets the lockedBy attribute of the iPartClassIO object not implemented
	 *
	 * @return    The lockedBy value
	 * @see       getLockedBy
	 */
	public String getLockedBy()
	{
		return null;
	}

	/**
	 *  Gets the localizedNames attribute of the iPartClassIO object
	 *
	 * @return    The localizedNames value
	 * @see       getLocalizedNames
	 */
	public iLocalizedStringIO[] getLocalizedNames()
	{
		// Returns the held array itself, not a copy.
		return fName;
	}

	/**
	 *  Gets the pictureURL attribute of the iPartClassIO object not implemented
	 *
	 * @return    The pictureURL value
	 * @see       getPictureURL
	 */
	public String getPictureURL()
	{
		return null;
	}

	/**
	 *  Gets the preferredName attribute of the iPartClassIO object
	 *
	 * @return    The preferredName value
	 * @see       getPreferredName
	 */
	public String getPreferredName()
	{
		// Returns null even though a name was given to the constructor; getLocalizedNames holds
		// that name.
		return null;
	}

	/**
	 *  Gets the primaryUnitSystemRef attribute of the iPartClassIO object not implemented
	 *
	 * @return    The primaryUnitSystemRef value
	 * @see       getPrimaryUnitSystemRef
	 */
	public String getPrimaryUnitSystemRef()
	{
		return null;
	}

	/**
	 *  Gets the primaryUnitSystemName attribute of the iPartClassIO object
	 *
	 * @return    The primaryUnitSystemName value
	 * @see       getPrimaryUnitSystemName
	 */
	public String getPrimaryUnitSystemName()
	{
		return null;
	}

	/**
	 *  Gets the properties attribute of the iPartClassIO object
	 *
	 * @return    The properties value not implemented
	 * @see       getProperties
	 */
	public String[] getProperties()
	{
		return null;
	}

	/**
	 *  Gets the publicID attribute of the iPartClassIO object
	 *
	 * @return    The publicID value
	 * @see       getPublicID
	 */
	public String getPublicID()
	{
		return fPublicID;
	}

	/**
	 *  Gets the schematicURL attribute of the iPartClassIO object not implemented
	 *
	 * @return    The schematicURL value
	 * @see       getSchematicURL
	 */
	public String getSchematicURL()
	{
		return null;
	}

	/**
	 *  Gets the shortDefinition attribute of the iPartClassIO object not implemented
	 *
	 * @return    The shortDefinition value
	 * @see       getShortDefinition
	 */
	public String getShortDefinition()
	{
		return fShortDefinition;
	}

	/**
	 *  Gets the treeName attribute of the iPartClassIO object not implemented
	 *
	 * @return    The treeName value
	 * @see       getTreeName
	 */
	public iLocalizedStringIO[] getTreeName()
	{
		return null;
	}

	/**
	 *  Gets the approved attribute of the iPartClassIO object not implemented
	 *
	 * @return    The approved value
	 * @see       isApproved
	 */
	public boolean isApproved()
	{
		return false;
	}

	/**
	 *  Gets the currentRevision attribute of the iPartClassIO object not implemented
	 *
	 * @return    The currentRevision value
	 * @see       isCurrentRevision
	 */
	public boolean isCurrentRevision()
	{
		// Fixed at true; together with isNew and isDeleted below, these flags never change.
		return true;
	}

	/**
	 *  Gets the readOnly attribute of the iPartClassIO object not implemented
	 *
	 * @return    The readOnly value
	 * @see       isReadOnly
	 */
	public boolean isReadOnly()
	{
		// Fixed at true, unlike cPropertyData and cPropertyFolderData, whose isReadOnly returns
		// false.
		return true;
	}

   /*
    * set the Child class reference. called by cClassificationData.setClasses
   */
	void setChildClassRef(String[] pChildClassRef){

		// The array is kept, not copied, so later changes by the caller show in getChildRef.
		fChildClassRef = pChildClassRef;

	}

	/**
	 *  Gets the childRef attribute of the iPartClassIO object
	 *
	 * @return    The childRef value
	 * @see       getChildRef
	 */
	public String[] getChildRef()
	{
		return fChildClassRef;
	}

	/**
	 *  Gets the searchable attribute of the iPartClassIO object
	 *
	 * @return    The searchable value
	 * @see       isSearchable
	 */
	public boolean isSearchable()
	{
		// Fixed at false, so no class here is reported as searchable.
		return false;
	}

	/**
	 * No revision data is kept: both revision getters and getRevisions return null.
	 */
	public String getCurrentMajorRevision()
	{
		return null;
	}

	public boolean isModified()
	{
		return false;
	}


	public String getWindchillType()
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
		// Fixed at true while isModified and isDeleted are false, so each class reads as a new
		// entry.
		return true;
	}

	public boolean isDeleted()
	{
		return false;
	}

	/**
	 * No overrides are held, so this is always null.
	 */
	public iOPMOverrideIO[] getOPMOverride()
	{
		return null;
	}


}
// EndClass: cClassData
//EndFile: cClassData.java
