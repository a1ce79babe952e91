/*
 * Reads and writes a data set through a SIL file source, with optional attached content; init sets
 * the file and the attachments flag and must come first. writeData keeps a fixed order: fetch the
 * manager's external data, run the before-content hook, write the content, run the after-content
 * hook, write the attachments, and in every case call ioComplete.
 */
package tornenex.sil.be.io.silxml;

import java.io.File;
import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.iExportData;
import tornenex.sil.be.io.iImportData;

public class cSilFileDataSource extends cSilFileSource
        implements iImportData, iExportData {

    private boolean fIncludeAttachments;

    public void init(File xml_file, boolean include_attachments) {
        super.init(xml_file);
        fIncludeAttachments = include_attachments;
    }

    public iDataIO readData() throws IOException {
        return readData(getContentInputStream(), getAttachments());
    }

    public void writeData(iDataManager manager) throws IOException {
        try {
            // get iDataIO
            iDataIO dataio = manager.getExternalData();
            beforeContentWritten();
            writeData(dataio, getContentOutputStream());
            afterContentWritten();
            writeAttachments(dataio);
        } finally {
            ioComplete();
        }
    }

    private void writeAttachments(iDataIO dataio) throws IOException {
        /* Attachments are supported only when file is a Jar */
        if (isJar() && fIncludeAttachments) {
            // Attachments are pulled from the data one at a time until getNextAttachment returns
            // null, and are written in that order.
            iAttachedContentIO attachment = dataio.getNextAttachment();
            while (attachment != null) {
                writeAttachment(attachment);
                attachment = dataio.getNextAttachment();
            }
        }
    }
}
