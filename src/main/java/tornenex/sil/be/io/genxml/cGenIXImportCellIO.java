package tornenex.sil.be.io.genxml;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;

/**
 * A cell read from an import file, holding its localized values in the order they were added.
 */
final class cGenIXImportCellIO implements iCellIO
{
    private String  fPropertyRef;
    private int     fLevel;
    private int                 fStorageType;
    private iLocalizedStringIO[] fValue;

    /**
     * Constructs a cGenIXImportCellIO object.
     */
    cGenIXImportCellIO(String propertyRef, int level, int storageType)
    {
        fPropertyRef = propertyRef;
        fLevel = level;
        // Storage type 2 becomes 3 and 3 becomes 2; any other value, 1 included, becomes 1.
        fStorageType = (storageType == 2)
                            ? 3  :
                       (storageType == 3)
                            ? 2  :
                       1;

    }   // constructor(*)

    /**
     * Adds a localized value to the value list.
     */
    public void addValue( Locale locale, String value )
    {
        // Grows the array by exactly one on each call and copies the earlier values, so fValue
        // stays null until the first call.
        int          length = (fValue == null) ? 0 : fValue.length,
                     i;
        iLocalizedStringIO[] temp = fValue;

        // enlarge vector by one
        fValue = new cGenIXImportLocalizedStringIO[length + 1];

        // copy original array to enlarged one
        for ( i=0;i<length;i++ )
        {
            fValue[i] = temp[i];
        }

        // append value at EOF
        fValue[length] = new cGenIXImportLocalizedStringIO(locale, value);

    }   // addValue(Locale, String)

    // implementations of the iCellIO methods

    public int                 getLevel()        { return fLevel;       }
    public String              getPropertyRef()  { return fPropertyRef; }
    public int                 getType()         { return fStorageType; }
    public String              getUnit()         { return null;         }
    public iLocalizedStringIO[] getValue()        { return fValue;       }

    /**
     * Shows only the first value, so at least one addValue call must come first.
     */
    public String toString()  { return fValue[0].getValue(); }

}   // cGenIXImportCellIO
