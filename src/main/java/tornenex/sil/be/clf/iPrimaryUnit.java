package tornenex.sil.be.clf;

import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitSystem;

/**
    Interface that supports iQuantityOfMeasure,
    a mechanism for describing a classifications primary (metric, imperial) units.
*/
public interface iPrimaryUnit   extends iClfConflict
{

    /**
            This method returns the quantity of measure
            this primary unit belongs to.
    */
    public iQuantityOfMeasure         getQOM();

    /**
        This method returns the unit system of this primary unit.
    */
    public iUnitSystem        getUnitSystem();


    /**
        This method returns the currently configured primary unit
        for the context of the unit system.
        @return     a handle to a unit object.
    */
    public iUnit  getUnit();

    /**
        This method sets the primary unit for the unit system.
        @param unt                     the new primary unit.
    */
    public void   setUnit(iUnit unt);

} // interface iPrimaryUnit
