package tornenex.sil.be.clf;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.iReorderableList;

/**
    This interface defines the properties and methods required
    for an entry in the classification tree.
*/
public interface iPartClass extends iPubMappedEntry
{

    /**
     * Attribute key strings. Changing a value changes the key itself, while renaming a constant
     * leaves the key text unchanged.
     */
    public final static String  ptc_oid             = "ptc_oid";
    public final static String  ptc_name            = "ptc_name";
    public final static String  ptc_number          = "ptc_number";
    /**
     * The key text is "ptc_preference", which is longer than the constant name ptc_pref, so any
     * lookup by text must use the full value.
     */
    public final static String  ptc_pref            = "ptc_preference";
    public final static String  ptc_part_type       = "ptc_part_type";

    /**
     * ptlReqAtt lists three of the keys above in the order ptc_oid, ptc_name, ptc_number. Any code
     * that reads this array by position depends on that order.
     */
    public final static String[]    ptlReqAtt       =
        {   ptc_oid, ptc_name, ptc_number };
    /**
     * sumaReqAtt holds the other two keys, ptc_pref and ptc_part_type. The two arrays together
     * cover all five ptc_ keys, and no key appears in both.
     */
    public final static String[]    sumaReqAtt      =
        {   ptc_pref, ptc_part_type };

    /**
        Returns the parent of this part class.
        @return The part class which is the parent of this part class,
            or <CODE>null</CODE> if this part class is the root class.
    */
    public iPartClass   getParent();

    /**
        Returns the list of the child classes of this class.
        @return The <CODE>iReorderableList</CODE> of the child classes of this class.
    */
    public iReorderableList childClassList();

    /**
        Returns an iterator of all the part classes
        which are ancestors of this part class.
    */
    public Iterator getAncestors();

    /**
        Returns an iterator of all the part classes
        which are descendants of this part class.
    */
    public Iterator getDescendants();

    /**
        This method adopts the passed part class
        into this part class.
        The adopted part class assumes that this part class
        is its parent and the child part class is removed from
        the former parent.

        @param childToAdopt   The part class to be adopted.
    */
    public void adoptClass(iPartClass childToAdopt);

    /**
        This method returns <CODE>true</CODE>
        if the passed part class can be adopted into
        this part class, and <CODE>false</CODE> otherwise.
        No side effects.

        @param childToAdopt     The child to potentially be adopted.
    */

    public boolean canAdoptClass(iPartClass childToAdopt);

    /**
        This method creates an additional child to this part class with the
        given name
        with no preferred or short definitions and returns it.
*/
        public iPartClass       newClass(String   name);

    /**
        This method creates an additional child to this part class with the
        given name and number
        with no preferred or short definitions and returns it.
        If the number is not unique then this method will throw an exception.
    */
        public iPartClass       newClass(String   name, String   number)
                        throws cUniquenessException;

        /**
            This method creates an additional child to this part class with the
            given name and searchability
            with no preferred or short definitions
             and returns it.
            @param  name                a string with the new name of the newly
                created object in the run time (local) application locale.
            @param  isSearchable        true if searchable, false otherwise.
            @return                     a reference to the new part class object.
        */
            public iPartClass   newClass(   String  name, boolean isSearchable);

        /**
            This method creates an additional child to this part class with the
            given name and number and searchability,
            with no preferred or short definitions and returns it.
            If the number is not unique then this method will throw an exception.
            @param  name                a string with the new name of the newly
                created object in the run time (local) application locale.
            @param  number              a string with the new number of the newly
                created object in the run time (local) application locale.
            @param  isSearchable        true if searchable, false otherwise.
            @return                     a reference to the new part class object.
        */
        public  iPartClass   newClass(
            String  name, String  number, boolean isSearchable)
                        throws cUniquenessException;

    /**
        This method returns the tree name of this object
        in the given locale, which is the person-friendly hierarchical name
        of the object under its parent, and NOT globally unique.
        @param locale   Requested naming locale.
    */
    public String getTreeName(Locale locale);

    /**
        This method sets the tree name of this object in the given locale.
        @param name  the new tree name.
        @param locale  the naming locale.
    */
    public void setTreeName(String name, Locale locale);

    /**
        Returns the list of properties known to be applicable to this class.
    */
    public iReorderableList propertyList();

    /**
        Explicitly adds a property to this item.
        @param p     The property to add
    */
    public void addProperty(iPartProperty p);

    /**
     * Overload of addProperty(iPartProperty) that takes an extra sendMessages flag. The
     * one-argument form does not say which flag value it uses, so call this form when the choice
     * matters.
     */
    public void addProperty(iPartProperty p, boolean sendMessages);

    /**
        Explicitly removes a property from this item.
        @param p     The property to remove
    */
    public void removeProperty(iPartProperty p);

    /**
     * Overload of removeProperty(iPartProperty) with the same sendMessages flag as the matching
     * addProperty overload. Use matching flag values when one operation undoes the other.
     */
    public void removeProperty(iPartProperty p, boolean sendMessages);

    /**
        Method for access to the catalog property order.
    */
    public iReorderableList getCatalogPropertyOrder();

    /**
        Method for access to the silDB (IBA) table column order,
        which can be different than the catalog property order.
    */
    public iReorderableList getSilColumnOrder();

    /**
        Returns a collection of all the part properties
        which are applicable to this part class.
    */
    public Iterator getApplicableProperties();

    /**
     * Checks a single property against this class. Per the docs above, propertyList holds what is
     * known to apply and getApplicableProperties returns all that apply, so use this test instead
     * of searching propertyList.
     */
    public boolean isApplicable(iPartProperty p);

    //  Methods for handling Class Property symbol and unit overrides

    /**
        Returns a collection (List instance) of all the
        property metadata overrides (OPMs) defined locally on this part class.
        @return A collection of the OPM objects.
    */
    public List localOPMList();

    /**
        Creates a new local metadata override (OPM),
        recording that the metadata of a particular part property
        should be overridden for this part class.
            @param propertyToOverride   iPartProperty to override metadata for.
            @return The new iOPMOverride instance that represents the override metadata.
    */
    public iOPMOverride newLocalOPM(iPartProperty propertyToOverride);


    /**
        Returns the part class overrider for this property and this class, if one exists.
            @param propertyToOverride   iPartProperty to override metadata for.
            @return iOPMOverride instance if overriden, null otherwise.
            @see iPartProperty#getOverridableMetadataForClass(iPartClass)
    */
    public iOPMOverride getLocalOPM(iPartProperty propertyToOverride);

    /**
        Returns the relative picture file name.
    */
    public String getPictureURL();

    /**
        Sets the relative picture file name.
    */
    public void setPicureURL(String URL);

    /**
        Returns the relative schematic file name.
    */
    public String getSchematicURL();

    /**
        Sets the relative schematic file name.
    */
    public void setSchematicURL(String URL);

    /**
        Returns the keywords in a string separated with spaces.
    */
    public String getKeywords();

    /**
        Sets the keywords in a string separated with spaces.
    */
    public void setKeywords(String keywords);

    /**
        Returns the unit system in which the primary properties
        are kept.
    */
    public iUnitSystem getPrimaryUnitSystem();
    /**
        Set the unit system in which the primary properties
        are kept.
        @param us  The unit system.
    */
    public void setPrimaryUnitSystem(iUnitSystem us);


    /**
     * The type is a plain String. iPartClassIO persists it through its own getWindchillType. This
     * interface defines no set of allowed values.
     */
    public String getWindchillType();


    /**
     * Stores the string as given. This interface documents no null handling and no checks on the
     * value.
     */
    public void setWindchillType(String wcType);

    /**
            @return     true if searchable,false otherwise.
    */
    public boolean  isSearchable();

    /**
            Sets a boolean classification property that indicates
                whether the part class is searchable or not.
            @param  val                 true if searchable, false otherwise.
    */
    public void setIsSearchable(boolean val);

    /**
        This method returns the number of parts in this class and in this class only.
        @return the number of parts known to the BE in the class.
    */
    public int getPartCount();

    /**
        This method returns the number of parts in this class and all of its descentants.
        @return the total number of parts known in the BE in the class and all of its sub-classes.
    */
    public int getTotalPartCount();
} // interface iPartClass
