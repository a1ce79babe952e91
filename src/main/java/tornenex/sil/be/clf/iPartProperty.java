package tornenex.sil.be.clf;

import java.util.Iterator;

import tornenex.sil.be.unit.iUnit;

/**
 * This interface defines the properties and methods required
 * for the definition of part properties.
 */

public interface iPartProperty extends iPubMappedEntry, iReferenceType,
    iPropertyConstants
{

    /**
        Get the folder in which this property is organized
        @return The folder for this property,
            or null if there is no appropriate folder.
    */
    public iPropertyFolder getPropertyFolder();

    /**
        Returns an iterator of all classes to which
        this property has been explicitly assigned.
        This is a read only method, this call should not be
        used to assign/unassign a property from a class.        
        @return Iterator bearing all classes that have this part property assigned.
    */
    public Iterator getAssignedClasses();

    
    /**
        Returns an iterator of all classes to which
        this property has been either explicitly
        assigned or inherited.
        @return Iterator bearing all classes that have this property inherited or assigned.
    */
    public Iterator getRelatedClasses();
    
    
    /**
        This method returns the PDM short name.
        This value is similar in restrictions to the name binding for
            class properties (upper\lowercase underscore) but is NOT UNIQUE.
    */
    public String   getAlias();

    /** Method setAlias sets a new property alias.
        @param value    a string with the new alias.
    */
    public void setAlias(String value);

    /**
     * Returns a type code from iPropertyConstants. typeString to typeURL fall inside
     * kMinType..kMaxType (1..8), but typeVirtual (-1) and typeRealWithUnit (10) fall outside that
     * range.
     */
    public int getType();

    /** This method sets a new property datatype.
     *
     * @param value the new datatype.
     */

    public void setType(int value);

    /**
        Returns the upgrade direction of this property,
        one of upgradeNone, upgradeUp or upgradeDown.
        @see tornenex.sil.be.clf.iPartProperty#setUpgradeDirection(int)
    */
    public int getUpgradeDirection();
    /**
     * Counterpart of getUpgradeDirection. The value is expected to be upgradeNone (1), upgradeUp
     * (2) or upgradeDown (3).
     */
    public void setUpgradeDirection(int value);

    /** Method getDataUnits
        @return The user configured unit for this real property type
        or null, if the property is non-real or unconfigured.
    */
    public iUnit    getDataUnits();

    /**
     * Method getOriginalDataUnits
     * @return Originally configured unit for this real property type
     * or null if originally unconfigured or property is non-real.
     */
    public iUnit    getOriginalDataUnits();

    /** This method sets the SIL unit against which the underlying
     * data is recorded in the DB.
     * @param value     the new dataUnit instance.
     */

    public void setDataUnits(iUnit value);

    /**
     * Returns the linked iQuantityOfMeasure. iPartPropertyIO persists it only as a reference ID,
     * getQuantityOfMeasureRef, which may be null.
     */
    public iQuantityOfMeasure   getQuantityOfMeasure();

    public void setQuantityOfMeasure(iQuantityOfMeasure value);

    /**
     * This method returns the iColumn
     * that defines the catalog default's reference data column
     * at the Nth level (plain, min, max, nom, etc.).
     * @param level Level between 1 and 12 inclusive.
     */

    public iColumn  getColumn(int level);


    /**
     * This method initializes the iColumn property
     * at the Nth level (plain, min, max, nom, etc.).
     * @param level Level between 1 and 12 inclusive.
     */

    public void addColumn(int level);


    /**
     * Persisted by iPartPropertyIO.isCatalogHelper. Each of the three flag pairs below is a plain
     * boolean getter and setter.
     */
    public boolean  isCatalogHelper();

    public void     setIsCatalogHelper(boolean val);

    /**
     * Persisted by iPartPropertyIO.isCatalogIndexed.
     */
    public boolean  isCatalogIndexed();

    public void     setIsCatalogIndexed(boolean val);

    /**
     * Per iPartPropertyIO, true means the property represents a Windchill IBA.
     */
    public boolean  isWindchillIBA();

    public void     setIsWindchillIBA(boolean val);


/** Method getOverridableMetadata
    Retrieves the base overridable metadata of this property.
    @return The metadata, or null if the property is not present in the system
        (probably a deleted property).
    */
    public iOPMBase getOverridableMetadata();



/** Method getOverridableMetadataForClass
    @param klass    the class to override metadata for.
    @return The metadata object for the requested class instance,
        which may be inherited from its parent classes
        if the requested class object does not override it.
        @see iOPMOverrideIO
    */

    public iOverridablePropertyMetadata getOverridableMetadataForClass(iPartClass klass);

} // interface iPartProperty
