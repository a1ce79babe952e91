package tornenex.sil.be.clf;

/** This interface defines the state of the top level of a
 * property tree entry IO object.
 */
public interface iPropertyFolderIO extends iPrivateClassificationEntryIO
{
    /**
        This method returns an array of reference IDs
        to childs of this property folder.
    */
    public String[]             getChildFolderRef();

    /**
        This method returns an array of reference IDs
        to the properties of this property folder.
    */
    public String[]             getPropertyRef           ();

} // interface iPropertyFolderIO
