package tornenex.sil.be.clf;

/** This interface defines the state of the Reference
 * type value in the classification tree entry IO object.
 */
public interface iReferenceTypeIO 
{
    /** This method returns the reference ID of the current default
     * referenced part class object, or null,
     * if the property is unconfigured.
     */

    public String   getRefClassRef();


    /** This method returns the reference ID of the current default
     * referenced part property object, or null,
     * if the property is unconfigured.
     */

    public String   getRefPropertyRef();

} // interface iReferenceTypeIO
