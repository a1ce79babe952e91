/*
 * Preferences read back as arrays of column and class preferences.
 */
package tornenex.sil.be.data;

public interface iPreferenceIO {
    iColumnPrefIO[] getColumnPreferences();
    iClassPrefIO[] getClassPreferences();
}
