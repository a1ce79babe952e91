package tornenex.sil.be.clf;

import java.util.List;

import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.util.collection.iReorderableList;

/** This interface defines the top level of all
 * properties and methods required for QOMs.
 */

public interface iQuantityOfMeasure extends iPrivateClassificationEntry
{
    /** Method unitDetailsList
     * @return the list of iUnitDetails objects this object contains.
     */

    public iReorderableList  unitDetailsList();


    /**
     * Creates an iUnitDetails for the given unit. This QOM's unit details are held in
     * unitDetailsList.
     */
    public iUnitDetails  newUnitDetails(iUnit unit);


    /** This method returns a list of the iPrimaryUnit objects this qom contains.
     */

    public List  getPrimaryUnits();


    /**
     * iQuantityOfMeasureIO persists this as getUnitFamilyId.
     */
    public iUnitFamily    getUnitFamily();


    public void          setUnitFamily(iUnitFamily value);

} // interface iQuantityOfMeasure
