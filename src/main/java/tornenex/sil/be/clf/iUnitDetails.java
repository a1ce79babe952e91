package tornenex.sil.be.clf;

import tornenex.sil.be.unit.iUnit;

/**
 * This interface defines the vector of units for a QOM.
 */
public interface iUnitDetails extends iClfConflict
{
    /**
        Returns the unit these details apply to.
    */
    public iUnit  getUnit();


    /**
     * String DisplayFormat: "d,ddd.ddd" decimaled,
     * point separated aka friendly.
     */

    public String getDisplayFormat();


    /** This method sets the display format.
     */

    public void setDisplayFormat(String value);


    /**
     * Precision is used by client UI displays to standardize
     * the internal to-screen representation of the units, and is
     * independent of any of the basic model or interchange rules.
     */

    public int getPrecision();


    /**
     * Precision is used by client UI displays to standardize
     * the internal to-screen representation of the units, and is
     * independent of any of the basic model or interchange rules.
     * @param value the new (pending) precision value.
     */

    public void setPrecision(int value);

}
// interface iUnitDetails
