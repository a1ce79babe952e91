/*
 * Adds the localized names, descriptions and application-specific data that every classification
 * entry carries. It builds on the vetoable-entry fields set up by the superclass. Each of the
 * three source arrays is rebuilt element by element as this package's cLocalizedStringIO or
 * cAppSpecificIO. Part classes, properties, folders and quantities of measure all pass through
 * this constructor via their own super calls.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cPrivateClassificationEntryIO extends cVetoableEntryIO
        implements tornenex.sil.be.clf.iPrivateClassificationEntryIO
{
    private cLocalizedStringIO[] name;

    private cLocalizedStringIO[] description;

    private cAppSpecificIO[] app_specific;

    protected cPrivateClassificationEntryIO()
    {
    }

    public cPrivateClassificationEntryIO(iPrivateClassificationEntryIO lObject,
                                         boolean lExportMode)
    {
        // lExportMode travels up to cRecordIO, where it clears the record-state flags.
        super(lObject, lExportMode);
        // The three arrays follow one rule: null from the source stays null, an empty array
        // becomes an empty array, and element order is kept.
        iLocalizedStringIO[] lNames = lObject.getLocalizedNames();
        if (lNames != null)
        {
            name = new cLocalizedStringIO[lNames.length];
            for (int i = 0; i < lNames.length; i++)
            {
                name[i] = new cLocalizedStringIO(lNames[i]);
            }
        }
        iLocalizedStringIO[] lDescs = lObject.getDescription();
        if (lDescs != null)
        {
            description = new cLocalizedStringIO[lDescs.length];
            for (int i = 0; i < lDescs.length; i++)
            {
                description[i] = new cLocalizedStringIO(lDescs[i]);
            }
        }
        iAppSpecificIO[] lApps = lObject.getAppSpecific();
        if (lApps != null)
        {
            app_specific = new cAppSpecificIO[lApps.length];
            for (int i = 0; i < lApps.length; i++)
            {
                app_specific[i] = new cAppSpecificIO(lApps[i]);
            }
        }
    }

    public iLocalizedStringIO[] getLocalizedNames()
    {
        return name;
    }

    public iLocalizedStringIO[] getDescription()
    {
        return description;
    }

    public iAppSpecificIO[] getAppSpecific()
    {
        return app_specific;
    }
}
