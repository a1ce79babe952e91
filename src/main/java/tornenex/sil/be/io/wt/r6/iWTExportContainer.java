/*
 * Receives output from the export classes: user messages, log lines, exceptions and progress. It
 * also supplies the host, date, image folder and constraint setting they query.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;

public interface iWTExportContainer {

	public String getWTImageDir();
	
	public boolean exportConstraint();

	public void write(String aMsg);

	public void writeToLog (String string);

	public void writeException(Exception e);

	public String getWTHost();

	public void setProgress(double aPct) throws IOException;

	public String getDate();

	public void setMessage (String aMessage);

}
