/*
 * Importer whose readProject returns a project's components, with inherited configuration methods.
 */
package tornenex.sil.be.io;

import java.io.IOException;

public interface iImportProject extends iImportExport {
	public iImportProjectComponents readProject() throws IOException;
}
