/*
 * Reads and writes a master classification through a SIL file source, optionally with attached
 * content. init must be called first because it sets the file and the attachments flag. A write
 * fetches the manager's external data, writes the content between the before- and after-content
 * hooks, then streams the attachments. Both read and write end with ioComplete, even when an
 * exception is thrown.
 */
package tornenex.sil.be.io.silxml;

import java.io.File;
import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.io.iExportClassification;
import tornenex.sil.be.io.iImportClassification;

public class cSilFileClfSource extends cSilFileSource
        implements iImportClassification, iExportClassification {

    private boolean fIncludeAttachments;

    public void init(File xml_file, boolean include_attachments) {
        super.init(xml_file);
        fIncludeAttachments = include_attachments;
    }

    public iMasterClassificationIO readClassification() throws IOException {
        try {
            return readClassification(getContentInputStream(),
                    getAttachments());
        } finally {
            ioComplete();
        }
    }

    public void writeClassification(iMasterClassificationManager clf)
            throws IOException {
        try {
            iMasterClassificationIO masterio = clf.getExternalData();
            beforeContentWritten();
            writeClassification(masterio, getContentOutputStream());
            afterContentWritten();
            writeAttachments(masterio);
        } finally {
            ioComplete();
        }
    }

    private void writeAttachments(iMasterClassificationIO io)
            throws IOException {
        /* Attachments are supported only when file is a Jar */
        if (isJar() && fIncludeAttachments) {
            // getNextAttachment is called until it returns null, each call giving the next
            // attachment, so attachments are written in the order it yields them.
            iAttachedContentIO attachment = io.getNextAttachment();
            while (attachment != null) {
                writeAttachment(attachment);
                attachment = io.getNextAttachment();
            }
        }
    }
}
