package tornenex.sil.be.clf;

/** This interface defines the state of a unit details
    object instance.
*/
public interface iUnitDetailsIO
{
    /**
        This method returns the reference ID of the unit.
        @return     a string with the Unit of the object.
    */
    public String   getUnitRef();


    /**
            This method returns the name or null if the designated
            unit object type does not have a name.
    */
    public String   getUnitName();


    /**
     * String DisplayFormat: "d,ddd.ddd" decimaled,
     * point separated aka friendly.
     */

    public String getDisplayFormat();


    /**
     * Precision is used only by client UI displays. It is independent of the model and interchange
     * rules.
     */
    public int getPrecision();

}
// interface iUnitDetailsIO
