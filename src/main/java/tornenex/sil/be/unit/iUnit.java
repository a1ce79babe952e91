package tornenex.sil.be.unit;

import tornenex.util.collection.iReorderableList;

/**
 * A Unit in a UnitFamily which can be converted into another Unit of the same
 * family.
 */
public interface iUnit extends iUnitEntry
{
    /**
     * Convert an amount of this Unit into an equivalent amount of another Unit.
     * If both Units are not in the same Family, there is no conversion.
     */
    double convert(double amt, iUnit dest);

    /**
     * Return the UnitFamily this belongs to.
     */
    iUnitFamily getFamily();

    /**
     * Return the List of UnitSystems this belongs to.
     * 
     * @return A List of UnitSystems.
     */
    iReorderableList getSystems();

    /**
     * The multiplicator used to convert this Unit into its BaseUnit.
     */
    double getConversionCoefficient();

    /**
     * The multiplicator used to convert this Unit into its BaseUnit.
     */
    void setConversionCoefficient(double value);

    /**
     * The additive constant used to convert this Unit into its BaseUnit.
     */
    double getConversionConstant();

    /**
     * The additive constant used to convert this Unit into its BaseUnit.
     */
    void setConversionConstant(double value);
}
