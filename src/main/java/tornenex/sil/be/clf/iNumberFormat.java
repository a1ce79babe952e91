package tornenex.sil.be.clf;

import java.io.Serializable;

/**
 * Serializable, so fields of implementing classes must be serializable or transient. In
 * numberToString, a precision of 2 allows at most two fractional digits.
 */
public interface iNumberFormat extends Serializable {
	/**
	 * @return name of this number format
	 */
	String getName();
	/**
	 * @param value to format
	 * @param precision max number of fractational digits
	 * @return a localized String
	 */
	String numberToString( double value, int precision );
	
	/**
	 * Returns the maximum error which can occur for a given
	 * precision and input value.
	 * @param input
	 * @param digits
	 * @return maximum error
	 */
	double getInputError(String input, int digits);

	/**
	 * @param str to parse
	 * @return parsed value
	 */
	double stringToNumber( String str );
}
