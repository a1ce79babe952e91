/*
 * String labels for four streams; as interface fields they are implicitly public, static and
 * final.
 */
package tornenex.sil.be.io.pl;

public interface iStreamLabel
{
	static String	PUBLIC_CLASSIFICATION_STREAM	= "PublicClassification";
	static String	MASTER_CLASSIFICATION_STREAM	= "MasterClassification";
	static String   UNITS_STREAM					= "Units";
	static String   CFDATA_STREAM					= "CFData";
}
