package tornenex.sil.be.clf;

import tornenex.sil.be.core.iManagerIO;

/** This interface defines the state of a part Private
 * Classification Manager IO object.
 */
public interface iPrivateClassificationIO extends iManagerIO
{

    /**
     * This method returns the reference ID
     * of the tree/forest root.
     */

    public String getRootClassRef();


    /**
     * This method returns an array of iPartClassIO object
     * instances for this tree, or null if not supported or
     * if there is no list at this location.
     *
     * @return Array of IOclass instances.
     */

    public iPartClassIO[] getClasses();


    /**
     * This method returns an array of
     * IO property objects, or null if there are no children.
     *
     * @return Array of iPartPropertyIO instances.
     */

    public iPartPropertyIO[] getProperties();
} // interface iPrivateClassificationIO
