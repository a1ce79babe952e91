/*
 * Holds string tables indexed by numeric codes for property types, value types, upgrade directions
 * and data levels. Index 0 of each table is null.
 */
package tornenex.sil.be.io;

/**
* Property constants class - used to hold important, architectually significant strings
*/
public final class cEnumerationConstants {
	private cEnumerationConstants() {};

	public static final String kPropertyType[] = {
		null,
		"string",
		"real",
		"int",
		"boolean",
		"time",
		"recordref",
		"attachmentref",
		"url",
		null
	};

	public static final String kValueType[] = {
		null, 
		"string",
		"long",
		"double",
		"range",
		"null"
	};

	public static final String kUpgrade[] = {
		null, 
		"none",
		"up",
		"down"
	};

	/**
	 * Same order as the level suffixes that cExternalizeData puts in column headers: Plain at 1
	 * through Pattern at 12.
	 */
	public static final String kLevel[] = {
		null, 
		"Plain",
		"Min",
		"Max",
		"Nom",
		"TolAbs",
		"TolPer",
		"PtolAbs",
		"NtolAbs",
		"PtolPer",
		"NtolPer",
		"Typ",
		"Pattern"
	};

}
