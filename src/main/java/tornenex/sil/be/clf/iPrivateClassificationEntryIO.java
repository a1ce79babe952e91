package tornenex.sil.be.clf;

import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.iVetoableEntryIO;

/** This interface defines the state of the top level of a
 * private classification tree entry IO object.
 */
public interface iPrivateClassificationEntryIO extends iVetoableEntryIO
{
    /**
        This method returns an array of localized names
        which represent the localized name of the entry.
    */
    public iLocalizedStringIO[] getLocalizedNames();

    /**
            This method returns the localized descriptions
            of the entity,
            or null if one has not been defined.
    */
    public iLocalizedStringIO[] getDescription();


    /**
        This method returns an array of generic key/value objects
        which represent the application specific data of the entity.
        In the case where this array
        is zero-length or null, then there is no application specific data
        at this level.
    */
    public iAppSpecificIO[]     getAppSpecific                  ();
} // interface iPrivateClassificationEntryIO
