package tornenex.sil.be.unit;

import tornenex.sil.be.core.iManagerIO;

/**
 * Interface to generate a full set of the data of one iUnitManager. For example
 * for a backup of the data. The sets retrieved should not be modified unless
 * really a change of the data is wanted.
 */
public interface iUnitWorldIO extends iManagerIO
{
    /**
     * This Array contains all iUnitFamilies managed by iUnitManager. You should
     * not modify the elements of this array.
     */
    iUnitFamilyIO[] getFamily();

    /**
     * This Array contains all iUnitSystems managed by iUnitManager. You should
     * not modify the elements of this array.
     */
    iUnitSystemIO[] getSystem();
}
