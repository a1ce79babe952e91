package tornenex.sil.be.io.genxml.plugin;

import java.io.File;
import java.io.IOException;

/**
 * This interface supports plugging in additional code to
 * read data files for import.
 */
public interface iImportPlugIn {

    /**
     * Import data.
     *
     * @param dataFile File to open for import.
     * @return SAX source and attachments of the imported file.
     */
    public iImportContents importData(File dataFile) throws IOException;
    
}
