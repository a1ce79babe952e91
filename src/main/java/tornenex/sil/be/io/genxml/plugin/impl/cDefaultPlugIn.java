/*
 * Serves both directions with helpers in this package. Export hands the source, attachments and
 * target file to cDefaultSAXPrinter. Import lets cDefaultSAXReader choose between jar and plain
 * XML and returns what it prepared.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.io.genxml.plugin.iExportPlugIn;
import tornenex.sil.be.io.genxml.plugin.iImportContents;
import tornenex.sil.be.io.genxml.plugin.iImportPlugIn;

/**
 * Default implementation of iImportPlugIn and iExportPlugIn.
 */
public class cDefaultPlugIn implements iImportPlugIn, iExportPlugIn {
    /**
     * @see tornenex.sil.be.io.genxml.plugin.iExportPlugIn#exportData(SAXSource, iAttachedContentIO[], File)
     */
    @Override
    public void exportData( SAXSource xmlSource, iAttachedContentIO[] attachments, File dataFile ) throws IOException {
        // The instance is discarded, because the constructor performs the whole write and throws
        // any IOException itself.
        new cDefaultSAXPrinter( xmlSource, attachments, dataFile );
    }

    /**
     * @see tornenex.sil.be.io.genxml.plugin.iImportPlugIn#importData(File)
     */
    @Override
    public iImportContents importData( File dataFile ) throws IOException {
        cDefaultSAXReader reader = new cDefaultSAXReader( dataFile );
		return reader.getImportContents();
    }

}
