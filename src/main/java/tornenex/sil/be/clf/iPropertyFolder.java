package tornenex.sil.be.clf;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.util.collection.iReorderableList;

/** This interface defines the top level of all
 * properties and methods required for folders in properties
 * tree or elsewhere (units, symbols, etc.).
 */

public interface iPropertyFolder extends iPrivateClassificationEntry
{
    /** Method getParent
        @return The folder which is the parent of this folder, or <CODE>null</CODE> if this
            folder is the root folder.
    */
    public iPropertyFolder getParent();


    /**
        Returns the list of the child folders of this folder.
        @return The <CODE>iReorderableList</CODE> of the child folders of this folder.
    */
    public iReorderableList childFolderList();


    /** This method returns true if the passed property folder
     * can be adopted into this folder, and false otherwise.
     *
     * @param childToAdopt The folder to potentially be adopted.
     */

    public boolean canAdoptFolder(iPropertyFolder childToAdopt);


    /** This method adopts the passed property folder into this folder.
     * The adopted folder assumes that this folder is its parent and the child folder is removed from the former parent.
     *
     * @param childToAdopt The folder to be adopted.
     */

    public void adoptFolder(iPropertyFolder childToAdopt);


    /** This method creates an additional child to this folder with the given name
     * with no preferred or short definitions and returns it.
     */

    public iPropertyFolder newFolder(String name);

    /**
     * Variant that also takes an id. It declares cUniquenessException, so callers must handle an
     * id that is already taken.
     */
    public iPropertyFolder newFolder(String name, String id)
    throws cUniquenessException;


    /**
     * Returns a collection of all the part properties assigned to this property folder.
     */

    public iReorderableList propertyList();

    /**
     * Check this before adoptProperty, in the same way canAdoptFolder pairs with adoptFolder.
     */
    public boolean   canAdoptProperty(iPartProperty p);


    /**
     * Moves the property into this folder's propertyList.
     */
    public void   adoptProperty(iPartProperty p);


    /**
     * Creates a property in this folder. The new property's getPropertyFolder should then return
     * this folder.
     */
    public iPartProperty    newProperty(String name);
    /**
     * Same as newProperty(name), but an id already in use raises cUniquenessException.
     */
    public iPartProperty    newProperty(String name, String id)
    throws cUniquenessException;


} // interface iPropertyFolder
