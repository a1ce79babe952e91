package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.unit.iUnitWorldIO;

/**
* A thing that can read in part units.
*
* <P>See base interface for a high-level description of the import process.
*/
public interface iImportUnit extends iImportExport {
	/**
	 * Returns the units read from the source; read failures surface as IOException.
	 */
	public iUnitWorldIO readUnits() throws IOException;
}
