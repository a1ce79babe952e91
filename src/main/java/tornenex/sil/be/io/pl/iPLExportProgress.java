/*
 * Receives export status messages and progress values; setProgress is declared to throw
 * cPLExportIOException.
 */
package tornenex.sil.be.io.pl;

public interface iPLExportProgress
{
	public void 	setMessage(String msg);
	public void		setProgress(double percent) throws cPLExportIOException;
	public double	getProgress();
}
