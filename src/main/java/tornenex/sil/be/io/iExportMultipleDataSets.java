/*
 * Exporter that writes an iDataSets collection, with inherited configuration methods.
 */
package tornenex.sil.be.io;

import java.io.IOException;

public interface iExportMultipleDataSets extends iImportExport {
	public void writeData(iDataSets dataSets) throws IOException;
}
