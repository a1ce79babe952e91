/*
 * Implements iWTProgress with methods that do nothing, so every update is ignored.
 */
package tornenex.sil.be.io.wt.r6;

class testProgress implements iWTProgress {

	public testProgress() {
	}

	public void setProgress(double aPct) {
	}

	public void setMessage(String aMsg) {
	}

}
