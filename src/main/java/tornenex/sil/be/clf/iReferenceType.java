package tornenex.sil.be.clf;

/** This interface defines the top level of all
 * properties and methods required for definition entries in the
 * reference type values in the classification tree.
 */

public interface iReferenceType  
{  
    /** This method returns the referenced class.
     */

    public String getRefClass();


    /**
     * The referenced class is held as a String, unlike getRefProperty, which returns an object.
     */
    public void setRefClass(String value);


    /** This method returns the referenced property.
     */

    public iPartProperty getRefProperty();


    /**
     * iReferenceTypeIO persists this as a reference ID.
     */
    public void setRefProperty(iPartProperty value);


} // interface iReferenceType
