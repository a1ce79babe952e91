package tornenex.sil.be.io.pl621xml;

import java.io.IOException;

import tornenex.sil.be.io.iExportUnit;
import tornenex.sil.be.io.iImportUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitWorldIO;

/**
 * Read and write units from a file
 */
public class cSilFileUnitSource 
extends cSilFileSource
implements iImportUnit,iExportUnit
{

	/**
	 * Read the units from the stream
	 */
	public iUnitWorldIO readUnits() throws IOException {
		// Parses the content, then closes the streams on success and on failure.
		try {
			return readUnits(getContentInputStream());
		}
		finally {
			ioComplete();
		}
	}

	/**
	 * Write the units to the stream
	 */
	public void writeUnits(iUnitManager units) throws IOException {
		try {
			// Units have no attachments, so only the content entry is opened and closed.
			beforeContentWritten();
			writeUnits(units.getExternalData(),getContentOutputStream()); 
			afterContentWritten();
		}
		finally {
			ioComplete();
		}
	}

}
