package tornenex.sil.be.unit;

/**
 * Interface to load and store a Unit.
 */
public interface iUnitIO extends iUnitEntryIO
{
    /**
     * The multiplicator used to convert this Unit into its BaseUnit.
     */
    double getConversionCoefficient();

    /**
     * The additive constant used to convert this Unit into its BaseUnit.
     */
    double getConversionConstant();

    /**
     * An Array with IDs of the Systems this Unit belongs to. The
     * array may be empty if this Unit doesn't belong to any System.
     * 
     * @return An Array with IDs.
     */
    String[] getSystemRef();
}
