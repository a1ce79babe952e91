package tornenex.sil.be.unit;

import tornenex.sil.be.core.iConflict;

/**
 * Extends the iConflict interface with new IDs specific for unit management.
 */
public interface iUnitConflict extends iConflict
{
    int ctUnitMetadataTooLong = 150;

    /**
     * Each unit conflict id is the previous one plus one, so this one is 151. Keep new ids
     * consecutive.
     */
    int ctUnitSystemDescription = ctUnitMetadataTooLong + 1;
}
