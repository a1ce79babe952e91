/*
 * Holds a property folder as serializable references to its child folders and to the properties it
 * contains, on top of the classification-entry fields. The constructor copies both reference
 * arrays by reference. Subclasses may replace them later through the protected setters. The
 * generic child reference array is set to null on construction.
 */
package tornenex.sil.be.io.pl621xml;

class cPropertyFolderIO extends cPrivateClassificationEntryIO
        implements tornenex.sil.be.clf.iPropertyFolderIO, tornenex.util.xml.ser.iXmlObject
{
    private String[] folder_ref;

    private String[] property_ref;

    private String[] child_ref;

    protected cPropertyFolderIO()
    {
    }

    public cPropertyFolderIO(tornenex.sil.be.clf.iPropertyFolderIO lObject, boolean lExportMode)
    {
        super(lObject,lExportMode);
        folder_ref = lObject.getChildFolderRef();
        property_ref = lObject.getPropertyRef();
        // Set to null explicitly, so getChildRef returns null unless the field is assigned some
        // other way.
        child_ref = null;
    }

    public String[] getChildFolderRef()
    {
        return folder_ref;
    }

    public String[] getPropertyRef()
    {
        return property_ref;
    }

    protected final String[] getChildRef()
    {
        return child_ref;
    }

    /**
     * Replaces the array outright; the getters then return the new array.
     */
    protected final void setChildFolderRef(String[] lValue)
    {
        folder_ref = lValue;
    }

    protected final void setPropertyRef(String[] lValue)
    {
        property_ref = lValue;
    }
}
