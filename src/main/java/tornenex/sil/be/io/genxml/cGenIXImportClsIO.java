package tornenex.sil.be.io.genxml;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;

/**
 * The classification read from an import file.
 */
final class cGenIXImportClsIO implements iPrivateClassificationIO
{
    // Root class reference
    private String            fRootClassRef = "";

    private iPartClassIO[]    fClasses;
    private iPartPropertyIO[] fProperties;

    /**
     * Constructs a cGenIXImportClsIO object.
     */
    public cGenIXImportClsIO( String refName,
                               iPartClassIO[]    classes,
                               iPartPropertyIO[] properties )
    {
        // pass reference arrays to data member
        fRootClassRef = refName;
        // The arrays are kept as passed, not copied, so later changes made by the caller show
        // through the getters.
        fClasses      = classes;
        fProperties   = properties;

    }   // constructor(String, iPartClassIO[], iPartPropertyIO[])

    // implementations of required methods

    public String              getRootClassRef()  { return fRootClassRef; }
    public iPartClassIO[]    getClasses()        { return fClasses;      }
    public iPartPropertyIO[] getProperties()     { return fProperties;   }

}   // cGenIXImportClsIO
