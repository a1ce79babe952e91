/*
 * Read-only view of a family for loading or saving: its base unit data and its alternative units.
 */
package tornenex.sil.be.unit;

public interface iUnitFamilyIO extends iUnitEntryIO
{
    iUnitIO[] getAlternativeUnit();

    iUnitIO getBaseUnitData();
}
