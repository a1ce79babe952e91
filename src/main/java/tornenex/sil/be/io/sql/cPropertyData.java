package tornenex.sil.be.io.sql;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 *  Implementation of iPartPropertyIO
 */
final class cPropertyData implements iPartPropertyIO
{
	/**
	 * Columns for the property data
	 */
	private static final cColumnData fColumnData[] = new cColumnData[] { new cColumnData() };
	/**
	 * Set only by the constructor. Because the class is final, protected grants no more than
	 * package access.
	 */
	protected String fName;
	protected String fID;
	
	/**
	 * Constructor
	 */
	protected cPropertyData(String pName, String pID) 
	{
		fName = pName;
		// No null check, so a null name yields a localized name with a null value.
		fID = pID;
		
	}
	
	/**
	 * Gets the appSpecific property
	 * Note: Not supported at this time
	 */
	public iAppSpecificIO[] getAppSpecific()
	{
		return null;
	}

	/**
	 * Gets the change description
	 * Note: Not supported at this time
	 */
	public String getChangeDescription()
	{
		return null;
	}

	/**
	 * Gets the custom DUNS
	 * Note: Not supported at this time
	 */
	public String getCustomDUNS()
	{
		return null;
	}

	/**
	 * Gets the ID
	 */
	public String getID()
	{
		return fID;
	}

	/**
	 * Gets the lockedBy attribute
	 * Note: Not supported at this time
	 */
	public String getLockedBy()
	{
		return null;
	}

	/**
	 * Gets the localized names
	 */
	public iLocalizedStringIO[] getLocalizedNames()
	{
		// Builds a new single-element array from the constructor name on each call.
		return new cLocalizedStringData[] { new cLocalizedStringData(fName) };
	}

	/**
	 * Gets the preferred name
	 */
	public String getPreferredName()
	{
		return fName;
	}

	/**
	 * Gets the public ID attribute of the iPartPropertyIO object
	 * 
	 * Note: Not supported at this time
	 */
	public String getPublicID()
	{
		return null;
	}

	/**
	 * Is currently approved
	 * Note: Not supported at this time
	 */
	public boolean isApproved()
	{
		return false;
	}

	/**
	 * This is the current revision
	 * Note: Not supported at this time
	 */
	public boolean isCurrentRevision()
	{
		return true;
	}

	/**
	 * Is the property readonly
	 * Note: Not supported at this time
	 */
	public boolean isReadOnly()
	{
		// Fixed at false here, while cClassData.isReadOnly returns true.
		return false;
	}

	/**
	 * Gets the Current minor revision
	 * Note: Not supported at this time
	 */
	public String getCurrentMinorRevision()
	{
		return null;
	}

	public String getCurrentMajorRevision()
	{
		return null;
	}

	public iEntryRevisionIO[] getRevisions() 	
	{
		return null;
	}

	/**
	 * Return null
	 */
	 public String getAlias()
	 {
		return null;
	 }

   /**
    * No allowed-value list is held; callers get null, not an empty array.
    */
   public iAllowedValueIO[] getAllowedValues()
   {
      return null;
   }
   
	/**
	 * Returns the single shared column
	 */
	public iColumnIO[] getColumns()
	{
		// Every property returns the same static array, so changing an element changes it for all
		// of them.
		return fColumnData;
	}

	/**
	 * Null. Not supported at this time
	 */
	public String getDataUnitsName()
	{
		return null;
	}

	/**
	 * Null. Not supported at this time
	 */
	public String getDataUnitsRef()
	{
		return null;
	}

	/**
	 * Null. Not supported at this time
	 */
	public iLocalizedStringIO[] getDescription()
	{
		return null;
	}

	/**
	 * Null. Not supported at this time
	 */
	public String getQuantityOfMeasureRef()
	{
		return null;
	}

	/**
	 * Null. Not supported at this time
	 */
	public String getShortDefinition()
	{
		return null;
	}

	/**
	 * Returns the type as text only
	 */
	public int getType()
	{
		return 1;
	}

	/**
	 * Return 1. Not supported at this time
	 */
	public int getUpgradeDirection()
	{
		return 1;
	}

	public boolean isCatalogHelper()
	{
		return false;
	}
	
	/**
	 * Neither a catalog helper nor indexed; both flags are fixed at false.
	 */
	public boolean isCatalogIndexed() 
	{
		return false;
	}
	/* Methods for reference properties */
	public String getRefClassRef() 
	{
		return null;
	}

	public iLocalizedStringIO[] getRefBackwardVerb() 
	{
		return null;
	}

	public String getRefPropertyRef() 
	{
		return null;
	}
	
	public boolean isNew()
	{
		return true; //we always will add them
	}
	
	public boolean isDeleted()
	{
		return false; //no way to delete them
	}
	
	public boolean isModified() {
		return false; //no way for them to modify
	}


  /**
   * Always null; no base object is held.
   */
  public iOPMBaseIO getOPMBase(){

      return null;

  }

	public boolean isWindchillIBA(){

		return true;
	};

	

    /**
     * No virtual link data is held: both refs are null and the direction is never in.
     */
    public String getVirtualSourceRef(){
		return null;
	}
	
	public String getVirtualLinkRef(){
		return null;
	}
	
	public boolean isVirtualDirectionIn(){
		return false;
	}
}
// EndClass: cPropertyData
