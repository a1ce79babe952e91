package tornenex.sil.be.io;

import java.io.IOException;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.data.iDataManager;

/**
 * Holds the main components of a project for writing out to various formats
 */
public interface iExportProjectComponents {
	public iMasterClassificationManager getMasterClfManager();

	/**
	 * Each name returned here can be passed to getDataManager to load that data set.
	 */
	public String[] getDataNames();
	public iDataManager getDataManager(String aDataName) throws IOException;
}
