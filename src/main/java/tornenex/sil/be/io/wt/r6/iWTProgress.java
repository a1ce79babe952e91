/*
 * Declares the message and progress callbacks; setProgress may throw IOException.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;

public interface iWTProgress {

	public void setMessage(String aMsg);
	public void setProgress(double aPct) throws IOException;
	
}
