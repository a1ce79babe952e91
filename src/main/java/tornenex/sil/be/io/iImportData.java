package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.data.iDataIO;

/**
* A thing that can read in part data.
*
* <P>See base interface for a high-level description of the import process.
*/
public interface iImportData extends iImportExport {
	/**
	 * Returns the data read from the source; read failures surface as IOException.
	 */
	public iDataIO readData() throws IOException;
}
