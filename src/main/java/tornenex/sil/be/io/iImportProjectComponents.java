/*
 * Read-side view of an imported project: its units, its classification, a public classification as
 * raw bytes, and data readers looked up by name.
 */
package tornenex.sil.be.io;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.unit.iUnitWorldIO;

/**
 * Encapsulates core parts of a BClass project
 */
public interface iImportProjectComponents {
	public iUnitWorldIO getUnits();
	public iMasterClassificationIO getClassification();
	public byte[] getPublicClassification();

	public String[] getDataNames();
	public iDataIO getData(String aDataName);
}
