/*
 * A mostly inert iWTExportContainer: constraint export is off, host, image directories and date
 * are null, most callbacks do nothing, and only write prints each message with a newline to
 * standard output.
 */
package tornenex.sil.be.io.wt.r6;

public final class cWTDefaultExportContainer implements iWTExportContainer {
    public void close() { }

    /**
     * Returning false makes the class node exporter leave IBA default values empty and skip all
     * constraint lines.
     */
    public boolean exportConstraint() {
        return false;
    }

    public String getImageDir() {
        return null;
    }

    public String getWTHost() {
        return null;
    }

    public void write(String msg) {
        System.out.print(msg + "\n");
    }

	public void setProgress(double prog) {
	}

	public String getWTImageDir() {
		return null;
	}

	public void writeToLog(String msg) {
	}

	public String getDate() {
		return null;
	}

	public void setMessage(String msg) {
	}

	public void writeException(Exception e) {
	}

}
