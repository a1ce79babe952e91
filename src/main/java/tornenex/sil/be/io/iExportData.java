package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.data.iDataManager;

/**
* A thing that can write out part data.
*
* <P>See base interface for a high-level description of the export process.
*/
public interface iExportData extends iImportExport {
	/**
	 * Writes the data of one data manager; failures surface as IOException.
	 */
	public void writeData(iDataManager aDataManager) throws IOException;
}
