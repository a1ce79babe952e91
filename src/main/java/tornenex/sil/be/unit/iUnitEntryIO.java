package tornenex.sil.be.unit;

import tornenex.sil.be.core.iEntryIO;
import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * Interface to load or save a UnitEntry.
 */
public interface iUnitEntryIO extends iEntryIO
{
    /**
     * Get an array with iLocalizedStringIOs (for localized names). The array
     * will contain only defined values.
     * 
     * @return Names, Locales and Values.
     */
    iLocalizedStringIO[] getLocalizedNames();

    /**
     * The description of this Unit.
     * 
     * @return The description of this Unit.
     */
    String getDescription();
}
