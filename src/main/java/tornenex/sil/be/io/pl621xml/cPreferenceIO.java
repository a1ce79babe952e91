/*
 * Wraps a set of user preferences, column preferences and class preferences, in this package's
 * serializable IO classes. The constructor rebuilds each source entry as a cColumnPrefIO or
 * cClassPrefIO, and the two getters return the rebuilt arrays.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnPrefIO;

class cPreferenceIO implements tornenex.sil.be.data.iPreferenceIO, tornenex.util.xml.ser.iXmlObject
{
    private cColumnPrefIO[] column_pref;

    private cClassPrefIO[] class_pref;

    protected cPreferenceIO()
    {
    }

    /**
     * Each list is handled on its own: a null source array leaves that field null, and an empty
     * one gives an empty array. Element order is kept.
     */
    public cPreferenceIO(tornenex.sil.be.data.iPreferenceIO lObject)
    {
        tornenex.sil.be.data.iColumnPrefIO[] lColumnPref = lObject.getColumnPreferences();
        if (lColumnPref != null)
        {
            column_pref = new cColumnPrefIO[lColumnPref.length];
            for (int i = 0; i < lColumnPref.length; i++)
            {
                column_pref[i] = new cColumnPrefIO(lColumnPref[i]);
            }
        }
        tornenex.sil.be.data.iClassPrefIO[] lClassPref = lObject.getClassPreferences();
        if (lClassPref != null)
        {
            class_pref = new cClassPrefIO[lClassPref.length];
            for (int i = 0; i < lClassPref.length; i++)
            {
                class_pref[i] = new cClassPrefIO(lClassPref[i]);
            }
        }
    }

    public iColumnPrefIO[] getColumnPreferences()
    {
        return column_pref;
    }

    public iClassPrefIO[] getClassPreferences()
    {
        return class_pref;
    }
}
