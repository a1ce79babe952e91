package tornenex.sil.be.clf;

/** This interface defines the state of a QOM
 * (Quantity of Measure) IO object.  A QOM is used to describe
 * generic properties of floating point Measures such as Length,
 * Mass etc.
 */
public interface iQuantityOfMeasureIO extends iPrivateClassificationEntryIO
{

    /** This method returns the unit details of this QOM.
     *
     * @return an array of unit details IO objects
     */

    public iUnitDetailsIO[]  getUnitDetails();


    /** @return A unique ID for this QOM's unit family
     */

    public String    getUnitFamilyId();

    
    /** Definition of the primary units associated with the qOM
    */
    public iPrimaryUnitIO[]  getPrimaryUnitsIO();

} // interface iQuantityOfMeasureIO
