package tornenex.sil.be.unit;

/**
 * Read and write interface for a unit system.
 */
public interface iUnitSystemIO extends iUnitEntryIO
{
}
