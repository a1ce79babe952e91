/*
 * Short type keys; MASTER_TYPE names the classification zip entry, and ATTM_TYPE equals the
 * "attachments" text getName tests for.
 */
package tornenex.sil.be.io.pl;

public interface iStreamType
{
	static String	PROP_TYPE	= "props";
	static String	PUBLIC_TYPE	= "pub";
	static String	MASTER_TYPE	= "clf";
	static String	UNITS_TYPE	= "units";
	static String	DATA_TYPE	= "data";
	static String	ATTM_TYPE	= "attachments";
}
