/*
 * Exposes a master classification and data managers looked up by the names that getDataNames
 * returns.
 */
package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.data.iDataManager;

public interface iDataSets {
	public iMasterClassificationManager getMasterClassification();

	public String[] getDataNames();
	public iDataManager getDataManager(String aDataName) throws IOException;
}
