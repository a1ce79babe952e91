package tornenex.sil.be.clf;

/** This interface defines the state of a part property instance.
 */
public interface iPartPropertyIO extends iPubMappedEntryIO, iReferenceTypeIO,
    iPropertyConstants
{
    /** This method returns the alias.
     * This value is similar in restrictions to the name binding for
     * class properties (upper\lowercase underscore) but is NOT UNIQUE.
     * @return This property's alias.
     */
    public String   getAlias();

    /** This method returns the name of the user configured unit for
     * this real property type, or null, if the property is non-real
     * or unconfigured.
     */
    public String   getDataUnitsName();

    /** This method returns the reference ID of the user configured
     * unit for this real property type, or null, if the property
     * is non-real or unconfigured.
     */
    public String   getDataUnitsRef();

    /** 
     * @return a string with the reference to the QOM, or null.
     */
    public String   getQuantityOfMeasureRef();


    /**
     * @return the isCatalogHelper boolean value.
     */
    public boolean  isCatalogHelper();
    /**
     * @return the isCatalogIndexed boolean value.
     */
    public boolean  isCatalogIndexed();

    /**
     * @return the array of column records, or null if there is no
     * column information for this property.
     */
    public iColumnIO[]  getColumns();

    /**
     * Returns a type code from iPropertyConstants. A check against kMinType..kMaxType alone
     * rejects typeVirtual (-1) and typeRealWithUnit (10), so test those two codes separately.
     */
    public int          getType();

    /**
     * Returns one of upgradeNone (1), upgradeUp (2) or upgradeDown (3).
     */
    public int          getUpgradeDirection();
    
    /**
     * @return true if this property represents a Windchill IBA.
     */
    public boolean      isWindchillIBA();


    /**
     * @return the iOPMBaseIO object that describes the
     * override hierarchy for this particular property.
     */
    public iOPMBaseIO getOPMBase();

} // interface iPartPropertyIO
