package tornenex.sil.be.clf.impl;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * 
 * The cLocalizedStringIO class is used to carry the persistent aspects of a localized String
 * 
 */

class cLocalizedStringIO implements iLocalizedStringIO
{
    private Locale fLocale;
    private String fValue;

    /**
     * Constructs an instance of myself
     * 
     * @param aLocale
     * @param aValue
     */
    public cLocalizedStringIO(Locale aLocale, String aValue)
    {
        // Both arguments are stored as given, without a null check.
        fLocale = aLocale;
        fValue = aValue;
    }

    /**
     * 
     * Constructs an instance of myself from another Localized String IO
     * 
     * @param io
     */

    public cLocalizedStringIO(iLocalizedStringIO io)
    {
        // Locale and value are read once; the source io is not retained, so later changes to it
        // are not seen here.
        fLocale = io.getLocale();
        fValue = io.getValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iLocalizedStringIO#getLocale()
     */
    public Locale getLocale()
    {
        return fLocale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iLocalizedStringIO#getValue()
     */
    public String getValue()
    {
        return fValue;
    }

}
