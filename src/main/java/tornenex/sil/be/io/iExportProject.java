/*
 * Exporter that writes a project from its iExportProjectComponents pieces.
 */
package tornenex.sil.be.io;

import java.io.IOException;

public interface iExportProject extends iImportExport {
	public void writeProject(iExportProjectComponents aProjectPieces) throws IOException;
}
