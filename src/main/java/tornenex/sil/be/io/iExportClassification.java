package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.clf.iMasterClassificationManager;

/**
* A thing that can write out a classification.
*
* <P>See base interface for a high-level description of the export process.
*/
public interface iExportClassification extends iImportExport {
	/**
	 * Writes the whole classification held by the manager; failures surface as IOException.
	 */
	public void writeClassification(iMasterClassificationManager aClassification) throws IOException;
}
