package tornenex.sil.be.io.genxml;

import tornenex.sil.be.clf.iColumnIO;

/**
 * This class implements the iColumnIO interface for import files, returning
 * static values from the interface.
 */
final class cGenIXImportColumnIO implements iColumnIO
{

    /**
     * Constructs a cGenIXImportColumnIO object.
     */
    cGenIXImportColumnIO()
    {
        // nothing to do

    }   // constructor

    // implementations of required methods

    /**
     * Get level configuration method; always level 1.
     */
    public int getLevel() { return 1; }

}   // cGenIXImportColumnIO
