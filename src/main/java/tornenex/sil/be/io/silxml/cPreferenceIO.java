/*
 * Holds a serializable copy of a preference set for the SIL XML format, made of column preferences
 * and class preferences. The copy constructor rebuilds each array element by element into this
 * package's concrete types so the XML serializer can handle them. The protected no-argument
 * constructor leaves both arrays null.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnPrefIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.util.xml.ser.iXmlObject;

class cPreferenceIO implements iPreferenceIO, iXmlObject {
    private cColumnPrefIO[] column_pref;
    private cClassPrefIO[] class_pref;

    protected cPreferenceIO() {
        // default
    }

    public cPreferenceIO(iPreferenceIO prefs) {
        // copy constructor
        iColumnPrefIO[] col_prefs = prefs.getColumnPreferences();
        // A null source array stays null here rather than becoming empty, so callers of both
        // getters must handle null.
        if (col_prefs != null) {
            column_pref = new cColumnPrefIO[col_prefs.length];
            for (int i = 0; i < col_prefs.length; i++) {
                column_pref[i] = new cColumnPrefIO(col_prefs[i]);
            }
        }
        iClassPrefIO[] class_prefs = prefs.getClassPreferences();
        if (class_prefs != null) {
            class_pref = new cClassPrefIO[class_prefs.length];
            for (int i = 0; i < class_prefs.length; i++) {
                class_pref[i] = new cClassPrefIO(class_prefs[i]);
            }
        }
    }

    public iColumnPrefIO[] getColumnPreferences() {
        return column_pref;
    }

    public iClassPrefIO[] getClassPreferences() {
        return class_pref;
    }

}
