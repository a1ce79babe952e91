/*
 * Reads and writes SIL data in a plain XML file or a jar. When it writes a jar with attachments
 * enabled, it adds each attachment of the data as its own entry after content.xml.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.File;
import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.iExportData;
import tornenex.sil.be.io.iImportData;

/**
 * Save SIL data to a file.
 */
public class cSilFileDataSource 

extends cSilFileSource
implements iImportData,iExportData
{

	/**
	 * Initialize the file IO
	 *
	 */
	public void init(File file,boolean includeAttachments) {
		super.init(file);
		fIncludeAttachments = includeAttachments;
	}

	/**
	 * Read a data from the stream
	 */
	public iDataIO readData() throws IOException {
		// No ioComplete here: the returned cDataIO keeps the XML stream and this source, and
		// cSilSource.readData closes the streams only if reading the data tag fails.
		return readData(getContentInputStream(),getAttachments());
	}

	/**
	 * Write a data to the stream
	 */
	public void writeData(iDataManager data) throws IOException {
		
		try {
			iDataIO externalData = data.getExternalData();
			beforeContentWritten();
			writeData(externalData,getContentOutputStream());
			afterContentWritten();
			writeAttachments(externalData);
		}
		finally {
			ioComplete();
		}
	}

	private void writeAttachments(iDataIO data) throws IOException {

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
