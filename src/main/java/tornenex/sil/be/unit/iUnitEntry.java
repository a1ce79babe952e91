package tornenex.sil.be.unit;

import java.util.Locale;

import tornenex.sil.be.core.iEntry;

/**
 * An Entry in a UnitFamily or UnitSystem. A UnitEntry has a localized name for
 * different languages.
 */
public interface iUnitEntry extends iEntry, iUnitConflict
{
    /**
     * Get the name for a specific locale. If the specified locale doesn't exist
     * here return null.
     * 
     * @param locale Specifies which translation to return.
     */
    String getName(Locale locale);

    /**
     * Set/Add the name in a specific locale. If a name for this locale already
     * exists it is replaced.
     * 
     * @param locale Specifies which translation to modify.
     * @param val The new value.
     */
    void setName(Locale locale, String val);

    /**
     * Return the description of this entry.
     * 
     * @return The description of this unit.
     */
    String getDescription();

    /**
     * Set the description of this unit.
     * 
     * @param val The new description.
     */
    void setDescription(String val);
}
