package tornenex.sil.be.io.silxml;

import java.io.IOException;

import tornenex.sil.be.io.iExportUnit;
import tornenex.sil.be.io.iImportUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitWorldIO;

/**
 * Reads and writes the unit world in a file. Every call ends with ioComplete(), so the file is
 * closed after each operation.
 */
public class cSilFileUnitSource extends cSilFileSource implements iImportUnit,iExportUnit{
	/**
	 * Read the units data object  
	 */
	public iUnitWorldIO readUnits() throws IOException {
		try {
			return readUnits(getContentInputStream());
		} finally {
			ioComplete();
		}
	}
	/**
	 * Write the units meta data provided by the manager into the file.
	 */
	public void writeUnits(iUnitManager aManager) throws IOException {
		try {
			// Order matters: open the output and start the entry, write, close the entry, then
			// close the stream in finally.
			beforeContentWritten();
			writeUnits(aManager.getExternalData(), getContentOutputStream());
			afterContentWritten();
		} finally {
			ioComplete();
		}

	}
}
