package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.unit.iUnitManager;

/**
* A thing that can write units.
*
* <P>See base interface for a high-level description of the export process.
*/
public interface iExportUnit extends iImportExport {
	/**
	 * Writes the units of the given manager; failures surface as IOException.
	 */
	public void writeUnits(iUnitManager aUnits) throws IOException;
}
