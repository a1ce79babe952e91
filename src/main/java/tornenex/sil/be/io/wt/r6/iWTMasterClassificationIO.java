/*
 * Adds an init step, which may throw IOException, to the classification reader interface.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;

import tornenex.sil.be.clf.iMasterClassificationIO;

public interface iWTMasterClassificationIO extends iMasterClassificationIO {

	public void init () throws IOException;
	
}
