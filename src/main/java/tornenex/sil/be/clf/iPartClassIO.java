package tornenex.sil.be.clf;

import tornenex.sil.be.core.iLocalizedStringIO;

/**
    This interface defines the state of a part class IO object.
    */
public interface iPartClassIO  extends iPubMappedEntryIO
{
    /**
        Method getChildRef returns an array of reference IDs of the direct childs
            of this part class.
    */
    public String[] getChildRef();

    /**
            This method retruns an array of tree name localizers
            for this part class.
    */
    public iLocalizedStringIO[] getTreeName();

    /**
        This method returns an array of strings with the reference IDs
            of the property instances that are assigned to the class.
    */
    public String[] getProperties  ();

    /**
        This method returns an array of reference IDs to part property instances
            in the catalog property order of this class.
    */
    public String[] getCatalogPropertyOrderRef();

    /**
        This method returns an array of
        metadata override objects (OPMs) for this class.
        @return An array of iOPMOverrideIO objects
        or <CODE>null</CODE>
        if there are no part class property overrides.
        @see tornenex.sil.be.clf.iOPMOverrideIO
    */
    public iOPMOverrideIO[] getOPMOverride();

    /**
        Returns the Windchill type for this part class.
    */
    public String   getWindchillType();

    /**
        Method getPictureURL returns the URL path and filename segment
            or null, if this part class has a no picture path.
    */
    public String   getPictureURL();

    /**
        Method getSchematicURL returns the URL path and filename segment
            or null, if this part class has a no schematic path.
    */
    public String   getSchematicURL();

    /**
        Method getKeywords returns a list of keywords,
            separated by a comma or white space,
            or null if this part class is not keyword defined.
    */
    public String   getKeywords();


    /**
        This method returns the reference ID of the primary unit system or null
        if none is set.
    */
    public String   getPrimaryUnitSystemRef     ();

    /**
        This method returns the name of the primary unit system or null
        if it does not have one.
    */
    public String   getPrimaryUnitSystemName    ();

    /**
        This method returns true if the object is searchable.
    */
    public boolean isSearchable();
} // interface iPartClassIO
