/*
 * One contract method, setupPublicClassification, which reports its result as a boolean.
 */
package tornenex.sil.be.io.pl;

public interface iPLExporter
{
	public boolean	setupPublicClassification();
}
