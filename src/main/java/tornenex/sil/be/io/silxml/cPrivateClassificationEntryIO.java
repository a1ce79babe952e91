/*
 * Extends the vetoable-entry copy with localized names, localized descriptions and
 * application-specific data. The copy constructor first lets the superclass copy its part, passing
 * the snapshot flag on, then converts each of the three arrays into this package's concrete types.
 * Folder, published-mapped and quantity-of-measure entries build on this constructor.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cPrivateClassificationEntryIO extends cVetoableEntryIO
        implements iPrivateClassificationEntryIO {
    private cLocalizedStringIO[] name;
    private cLocalizedStringIO[] description;
    private cAppSpecificIO[] app_specific;

    protected cPrivateClassificationEntryIO() {
        // do nothing
    }

    public cPrivateClassificationEntryIO(iPrivateClassificationEntryIO entry,
            boolean snapshot) {
        // copy constructor
        super(entry, snapshot);
        iLocalizedStringIO[] names = entry.getLocalizedNames();
        // Each array keeps its source's shape: a null source leaves the field null, and an empty
        // one gives an empty array.
        if (names != null) {
            name = new cLocalizedStringIO[names.length];
            for (int i = 0; i < names.length; i++) {
                name[i] = new cLocalizedStringIO(names[i]);
            }
        }
        iLocalizedStringIO[] desc = entry.getDescription();
        if (desc != null) {
            description = new cLocalizedStringIO[desc.length];
            for (int i = 0; i < desc.length; i++) {
                description[i] = new cLocalizedStringIO(desc[i]);
            }
        }
        iAppSpecificIO[] app_spec = entry.getAppSpecific();
        if (app_spec != null) {
            app_specific = new cAppSpecificIO[app_spec.length];
            for (int i = 0; i < app_spec.length; i++) {
                app_specific[i] = new cAppSpecificIO(app_spec[i]);
            }
        }
    }

    public iLocalizedStringIO[] getLocalizedNames() {
        return name;
    }

    public iLocalizedStringIO[] getDescription() {
        return description;
    }

    public iAppSpecificIO[] getAppSpecific() {
        return app_specific;
    }
}
