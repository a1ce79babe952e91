/*
 * Reads and writes a master classification in a file that is either plain XML or a jar holding
 * content.xml plus attachment entries. It uses cSilSource for the XML and cSilFileSource for the
 * streams. Each read or write ends in ioComplete, which closes and clears the streams even when
 * the call fails.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.File;
import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.io.iExportClassification;
import tornenex.sil.be.io.iImportClassification;

/**
 * Read and write the classification from a file
 */
public class cSilFileClfSource 
extends cSilFileSource
implements iImportClassification,iExportClassification
{

	/**
	 * Initialize the file IO
	 */
	public void init(File file,boolean includeAttachments) {
		super.init(file);
		fIncludeAttachments = includeAttachments;
	}

	/**
	 * Read a classification from the stream
	 */
	public iMasterClassificationIO readClassification() throws IOException {
		try {
			return readClassification(getContentInputStream(),getAttachments());
		}
		finally {
			ioComplete();
		}
	}


	/**
	 * Write a classification to the stream
	 */
	public void writeClassification(iMasterClassificationManager classification) throws IOException {

		try {
			iMasterClassificationIO data = classification.getExternalData();
			// The content entry is opened and closed around the XML, and attachments are added as
			// separate entries only after that.
			beforeContentWritten();
			writeClassification(data,getContentOutputStream());
			afterContentWritten();
			writeAttachments(data);
		}
		finally {
			ioComplete();
		}

	}

	private void writeAttachments(iMasterClassificationIO data) throws IOException {
		// Attachments are written only when the output was opened as a jar, which happens when the
		// path ends in .zip or .jar, and when init was asked to include them.
		if (isJar() && fIncludeAttachments) {
			iAttachedContentIO attachment = data.getNextAttachment();
			while (attachment != null) {
				writeAttachment(attachment);
				attachment = data.getNextAttachment();
			}
		}

	}

	private boolean fIncludeAttachments;

}
