package tornenex.sil.be.io.genxml.plugin;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;

/**
 * This interface supports plugging in additional code to
 * write data files for export.
 */
public interface iExportPlugIn {
    
    /**
     * Export data.
     * 
     * @param xmlSource SAX source of export data
     * @param attachments attachments made to this SAX source
     * @param dataFile Data file to write
     */
    public void exportData(SAXSource xmlSource,
                           iAttachedContentIO[] attachments,
                           File dataFile) throws IOException;

}
