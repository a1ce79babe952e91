package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.clf.iMasterClassificationIO;

/**
* A thing that can read in a classification.
*
* <P>See base interface for a high-level description of the import process.
*/
public interface iImportClassification extends iImportExport {
	/**
	 * Returns the classification read from the source; read failures surface as IOException.
	 */
	public iMasterClassificationIO readClassification() throws IOException;
}
