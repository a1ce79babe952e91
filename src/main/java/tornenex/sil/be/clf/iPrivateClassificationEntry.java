package tornenex.sil.be.clf;

import java.util.Locale;

import tornenex.sil.be.core.iVetoableEntry;

/** This interface defines the top level of all
 * properties and methods required for entries in the
 * private classification tree (properties, symbols, units, etc.).
 */

public interface iPrivateClassificationEntry extends iVetoableEntry,
    iClfConflict
{

    /**
     * Returns the entry name in the given locale.
     *
     * @param locale the requested naming locale.
     */

    public String getName(Locale locale);


    /** This method provides the mechanism for changing the name
     * of a particular object.
     * @param locale the requested naming locale.
     * @param name String with the new name of the selected object.
     */

    public void setName(Locale locale, String name);


    /**
     * This method returns a string containing the description or rationale or this object.
     *
     * @param locale the requested naming locale.
     * @return String containing the description, or null, if one has not been defined.
     */

    public String getDescription(Locale locale);


    /** This method provides the mechanism set the description for the selected object instance.
     * @param locale the requested naming locale.
     * @param description String with the new description.
     */

    public void setDescription(Locale locale, String description);


    /** This method looks for a App Specific value in the
     * app specific map.
     *
     * @param key String containing the AppSpecific key.
     * @return String containing the value of the keyed entry,
     * or null, if the key DNE (does not exist)
     */

    public String getAppSpecific(String key);


    /** This method provides an generic mechanism for the setting
     * of an object's application specific datums.
     * @param key String for this key.
     * @param value String with the value for this key.
     */

    public void setAppSpecific(String key, String value);

} // interface iPrivateClassificationEntry
