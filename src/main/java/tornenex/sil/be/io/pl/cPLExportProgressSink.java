/*
 * Discards messages and progress; getProgress always returns 0.0, whatever was set.
 */
package tornenex.sil.be.io.pl;

public class cPLExportProgressSink implements iPLExportProgress	
{
	public void 	setMessage(String msg) 
	{
	}
	
	public void	setProgress(double percent) throws cPLExportIOException
	{
	}
	
	public double	getProgress()
	{
		return(0.0);
	}	
}
