package tornenex.sil.be.clf.impl;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;

/**
 * Utility class to return the double value of the property contained in it  the format
 * {double value}{space}{unit} or {double value}.
 * Throws an exception in cases of errors.
 *
 */
public class cClfUtil {
	
	/**
	 * Get the double value from the value string for the specified
	 * quantity of measure unit family. 
	 * 
	 * @param pValue property value as string data with unit
	 * @return Double value of property for a unit family specified.
	 * @throws Exception in case of value parsing errors, i.e not
	 * a valid unit and value.
	 */
	public static double getConvertedValue(String pValue, iPartProperty pProperty) throws Exception {
		double vDoubleValue = Double.NaN;
		try {
			// Without a space the text is a plain number and is taken to be in the data unit
			// already.
			if (pValue.indexOf(" ") == -1){
				vDoubleValue = Double.parseDouble(pValue);
			} else {
				// The text is split at the first space; everything after it is the unit name, so
				// "2.5 m m" gives the unit "m m".
				String vProperVal = pValue.substring(0, pValue.indexOf(" ")),
					   vInValidUnit = pValue.substring(pValue.indexOf(" ") + 1);	// Unit part of the value
				double vValueinDouble = Double.parseDouble(vProperVal);	// Throws exception for invalid double value
				
				// Convert this value to the data unit of measure
				iUnit vDataUnit = pProperty.getDataUnits();
				// The value is already in the data unit, so no conversion is needed.
				if (vDataUnit != null && vInValidUnit.equals(vDataUnit.getName())) {
					return vValueinDouble;
				}
				iUnitFamily vUnitFamily = vDataUnit == null ? null : vDataUnit.getFamily();
				if (vUnitFamily == null) {
					return vValueinDouble;
				} else {
					iUnit vBaseUnit = vUnitFamily.getBaseUnit();
					Iterator vIter = vUnitFamily.unitList().iterator();
					iUnit vUnit;
					// Find the unit named in the value
					do {
						if (!vIter.hasNext()) {
							throw new Exception("Invalid unit value " + vInValidUnit);
						}
						vUnit = (iUnit)vIter.next();
					} while (!vInValidUnit.equals(vUnit.getName()) || vDataUnit == null);
					// If the data unit is the base unit, convert in one step. Otherwise go through
					// the base unit, for example mm to base m, then m to cm.
					if (vDataUnit.getID().equals(vBaseUnit.getID())) {
						vDoubleValue = vUnit.convert(vValueinDouble, vDataUnit);
					} else {
						vDoubleValue = vBaseUnit.convert(vUnit.convert(vValueinDouble, vBaseUnit), vDataUnit);	
					}
				}
			}
		} catch (NumberFormatException e) {
			// NumberFormatException is rethrown as a plain Exception; other exceptions pass
			// through unchanged.
			throw new Exception("Not a valid value");
		}
		return vDoubleValue;
	}
	
	
	/**
	 * Get the value string from the value string for the specified
	 * quantity of measure unit family with precision upto 14 significant
	 * figures.
	 * 
	 * @param pValue property value as string data with unit
	 * @return Value of property with correction if precesion is more than
	 * 		   14 significant figures  .
	 * @throws Exception in case of value parsing errors, i.e not
	 * a valid unit and value.
	 */
	public static String getConvertedStringValue(String pValue, iPartProperty pProperty) throws Exception {
		double vDoubleValue = Double.NaN;
		try{
			if (pValue.indexOf(" ") == -1)	{			
				vDoubleValue = Double.parseDouble(pValue);				
				// The precision comes from the input text. Text without a dot, such as "12", gives
				// -1, which selects the shortest form with up to 14 figures.
				FloatingPoint vFloatingPoint = new FloatingPoint(vDoubleValue, FloatingPoint.countSigFigs(pValue));
				return vFloatingPoint.toString();
			} else {
				
				String vProperVal = pValue.substring(0, pValue.indexOf(" ")),
					   vInValidUnit = pValue.substring(pValue.indexOf(" ") + 1);	// Unit part of the value
				double vValueinDouble = Double.parseDouble(vProperVal);	// Throws exception for invalid double value
				
				// Convert this value to the data unit of measure
				iUnit vDataUnit = pProperty.getDataUnits();
				if(vDataUnit != null && vInValidUnit.equals(vDataUnit.getName())){
					// Significant figures are counted on the number part only, never on the unit.
					FloatingPoint vFloatingPoint = new FloatingPoint(vValueinDouble, FloatingPoint.countSigFigs(vProperVal));
					return vFloatingPoint.toString();
				}
				iUnitFamily vUnitFamily = vDataUnit == null ? null : vDataUnit.getFamily();
				if(vUnitFamily != null){
					iUnit vBaseUnit = vUnitFamily.getBaseUnit();
					Iterator vIter = vUnitFamily.unitList().iterator();
					iUnit vUnit;
					// Find the unit named in the value
					do {
						if (!vIter.hasNext()) {
							throw new Exception("Invalid unit value "+vInValidUnit);
						}
						vUnit = (iUnit)vIter.next();
					} while (!vInValidUnit.equals(vUnit.getName()) || vDataUnit == null);
					if(vDataUnit.getID().equals(vBaseUnit.getID())) {
						vDoubleValue = vUnit.convert(vValueinDouble, vDataUnit);
						FloatingPoint vFloatingPoint = new FloatingPoint(vDoubleValue, FloatingPoint.countSigFigs(vProperVal));
						return vFloatingPoint.toString();
					} else {
						vDoubleValue = vBaseUnit.convert(vUnit.convert(vValueinDouble, vBaseUnit), vDataUnit);
						FloatingPoint vFloatingPoint = new FloatingPoint(vDoubleValue, FloatingPoint.countSigFigs(vProperVal));
						return vFloatingPoint.toString();
					}
				} else {
					// Without a family, the text comes from Java's double conversion with no
					// figure handling, e.g. "12 x" gives "12.0".
					return vValueinDouble + "";
				}
			}
		}catch(NumberFormatException e){
			throw new Exception("Not a valid value");
		}
	}
	
	/**
	 * Returns the value string from value string for the property (with unit attribute).
	 * If String is empty, returns value with default unit String.
	 * Otherwise the value is converted to the data unit and the data unit
	 * is appended; if conversion fails, the value is returned unchanged.
	 * 
	 * @param pValue property value as string
	 * @return String value with unit attribute to the property
	 */
	public static String getAdjustedValueForRealWithUnitAttribute(String pValue, iPartProperty pProperty) {
		// Trimming before the split keeps outer spaces from adding parts; the length check below
		// uses the untrimmed text.
		String vValueSplit[] = pValue.trim().split(" " );
		int vValueSplitLength = vValueSplit.length;
		iUnit vDataUnit = pProperty.getDataUnits();
		String vUnitName = "";
		if (vDataUnit != null) {
			vUnitName = vDataUnit.getName();
		}
		if (pValue.length() == 0) {
			// Empty input gives a space plus the unit name, e.g. " mm", which detectConflicts
			// reports as 226.
			return (pValue + " " + vUnitName);
		} else {
			if (vValueSplitLength > 1) {
				try{
					// A value with a unit is converted to the data unit, and the data unit name is
					// appended.
					pValue = getConvertedStringValue(pValue.trim(),pProperty);
					return (pValue + " " + vUnitName);
				} catch (Exception e) {
					// On failure, the untrimmed input is returned below without any unit appended.
					e.printStackTrace();
				}
			}
			else {
				try {
					// A single number is taken to be in the data unit and gets its name appended,
					// e.g. "2.50" becomes "2.50 mm". Without a data unit the name is empty, which
					// leaves a trailing space.
					pValue = getConvertedStringValue(vValueSplit[0], pProperty);
					return (pValue + " " + vUnitName);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
				
		}
		
		// Reached only when the conversion threw.
		return pValue;
	}
	/**
	 * Floating point number class with precision attribute.
	 */
	private static class FloatingPoint {

		/**
		 * The floaingPoint value with all the precision.
		 */
		private double value;

		/**
		 * The number of digits guaranteed to be accurate.
		 */
		private int precision;
		
		/**
		 * The symbols to separate integer from non-integer part, etc.
		 */
		private final static DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);

		/**
		 * The decimal separator character
		 */
		private final static char DECIMAL_SEPARATOR = formatSymbols.getDecimalSeparator();
		/**
		 *The grouping separator character
		 */
		private final static char GROUPING_SEPARATOR = formatSymbols.getGroupingSeparator();
		/**
		 * The minus character
		 */
		private final static char MINUS_SIGN = formatSymbols.getMinusSign();

		/**
		 * The zero digit
		 */
		private final static char ZERO_DIGIT = formatSymbols.getZeroDigit();
		/**
		 * Indicates that the number of significant figures cannot be determined.
		 */
		private static final int UNKNOWN_SIG_FIGS = -1;

		/////////////////////
		// Constructors, initialization, etc //
		/////////////////////

		/**
		 * Constructor.
		 * @param pValue The floatingPoint number of which the tostring
		 * representation with said precision is wanted.
		 * @param pPrecision The number of digits guaranteed to be accurate.
		 */
		private FloatingPoint(double pValue, int pPrecision) {
			value = pValue;
			precision = pPrecision;
			// The precision is capped at 14. A negative precision (unknown) is kept and selects
			// the shortest form.
			if(precision > MAX_SIG_FIGS) {
				precision = MAX_SIG_FIGS;
			}
		}

		/**
		 * Retrieves the value of this object.
		 * @return The value of this object
		 */
		private double getValue() {
			return value;
		}

		/**
		 * Retrieves the precision of this object
		 * @return the precision of this object
		 */
		private int getPrecision() {
			return precision;
		}


		/////////////////////
		// Static helper stuff
		/////////////////////

		/**
		 * Counts the number of significant figures of a numberstring
		 * with an optional exponent.
		 *
		 * @param pString The number-string of which the sig-figs should
		 *        be counted.
		 * @return The number of significant figures, 
		 *         or UNKNOWN_SIG_FIGS if there is no decimal point.
		 */
		private static int countSigFigs(String pString) {

			int sigFigsCnt = 0;
			int digitCnt = 0;

			// Upper-casing lets a lower-case 'e' exponent match EXPONENT_CHAR.
			char [] strRep = pString.toUpperCase().toCharArray();
			boolean seenAny = false;
			boolean seenDot = false;
			for(int counter=0; counter<strRep.length; ++counter) {

				char currChar = strRep[counter];
				if (currChar == EXPONENT_CHAR) {
					// exponent; stuff after it does not matter to us.
					break;
				}
				if(currChar == MINUS_SIGN || currChar == GROUPING_SEPARATOR) {
					// These are not digits
					continue;
				}
				if (currChar == DECIMAL_SEPARATOR)  {
					seenDot = true;
					continue;
				}
				// Zeros before the first non-zero digit are not counted; zeros after it are. So
				// "0.00250" gives 3 and "12.0E3" gives 3.
				if (currChar != ZERO_DIGIT) {	
					// a non-zero digit
					seenAny = true;
				}
				if(seenAny) {
					// Count digits from the first non-zero digit on
					++sigFigsCnt;
				}
				++digitCnt;
			}
			if(seenDot) {
				// A dotted string of zeros counts every digit: "0.000" gives 4.
				if(!seenAny) {
					// only zeros: every digit counts
					return digitCnt;
				} else {
					return sigFigsCnt;
				}
			} else {
				// no decimal point: precision is unknown
				return UNKNOWN_SIG_FIGS;
			}
		}

		/////////////////////
		// toStirng and related
		/////////////////////

		/**
		 * Returns a "real" string representation of this property's value.
		 *
		 * @return A string representation of the property value.
		 */
		public String toString() {
			return doubleToString(getValue(), getPrecision());
		}

		/**
		 * Returns a "real" string representation of this property's value
		 * assuming at least the number of significant figures given. 
		 *
		 * @param pPrecision	The minimum number of significant figures
		 *			that the string should represent.
		 * @return A string representation of the property value.
		 */
		private String doubleToString(double pValue, int pPrecision) {

			/*
			 * The trivial case.
			 */
			if(pPrecision < 1) {
				// Precision below 1 (including -1, unknown) uses the 14-figure form with trailing
				// zeros stripped.
				return doubleToString(pValue);
			}
			if(pPrecision > MAX_SIG_FIGS) {
				pPrecision = MAX_SIG_FIGS;
			}
			/*
			 * Values very close to +/- 1.0 are snapped to exactly +/- 1.0.
			 */
			final double acceptedEquality = 1E-14;
			double oneValue = 1.0;
			// Snapping to 1.0 keeps a log10 just below 0 from flooring the exponent to -1.
			if(StrictMath.abs(oneValue - StrictMath.abs(pValue)) < acceptedEquality) {
				if(pValue < 0.0) {
					oneValue = -1.0;
				} else {
					oneValue = 1.0;
				}
				pValue = oneValue;
			}

			/*
			 * 
			 * Round pValue to the required precision
			 * 
			 */
			double ln10 = StrictMath.log(StrictMath.rint(10.0));
			double infinity = StrictMath.abs(pValue);
			// For 0 the log is negative infinity, so the exponent check below returns all zeros: 0
			// at 3 figures gives "0.00".
			double lognumber = StrictMath.log(infinity)/ln10;
			double lowerExp = StrictMath.rint(lognumber);
			// Nearest integer exponent, also used for the rounding tolerance below
			final double nearestExp = lowerExp;
			final double rounding = 1E-15;
			// If the log is within a relative 1e-15 of an integer, the rounded exponent is kept.
			// Then 1000, whose log10 can come out just below 3, still gets exponent 3.
			if(StrictMath.abs((lowerExp-lognumber)/lowerExp) >= rounding) {
				lowerExp = StrictMath.floor(lognumber);
			}
			lowerExp = StrictMath.rint(lowerExp);

			/*
			 * Extremely small values are shown as zero with the
			 * requested number of digits.
			 */
			final double tooManyDigitsExp = -300.0;
			if(lowerExp < tooManyDigitsExp) {
				StringBuffer val = new StringBuffer();
				val.append(ZERO_DIGIT);
				val.append(DECIMAL_SEPARATOR);
				for(int i=1; i<pPrecision; ++i) {
					val.append(ZERO_DIGIT);
				}
				return val.toString();
			}

			BigDecimal bd = new BigDecimal(1.0);
			// This scale turns the significant figures into the integer part: 2.5 at 3 figures
			// gives scale 2 and mantissa 250.
			int scale = pPrecision - 1 - (int) Math.round(lowerExp);
			double scalingFactor = bd.scaleByPowerOfTen(scale).doubleValue();

			/*
			 * Scale the value so that the significant figures form the integer
			 * part, then round it; values right at .5 are rounded up.
			 */
			double longMantissa = StrictMath.rint(pValue * scalingFactor);
			double originalMantissa = pValue * scalingFactor;
			double diff = StrictMath.abs(longMantissa - originalMantissa);
			if(pPrecision < 13 && StrictMath.abs(diff - 1.0/2.0) < StrictMath.pow(StrictMath.rint(10.0), StrictMath.rint(pPrecision - 16 + nearestExp - lowerExp))) {
				longMantissa = StrictMath.rint(StrictMath.floor(originalMantissa) + 1.0);
			}
			long mantissa = StrictMath.round(longMantissa);
			// Problem case is when we lose a place in rounding, e.g. rounding 99 to 2 sig figs becomes 100
			int expSubtr = 0;
			if(StrictMath.abs(longMantissa) == StrictMath.pow(StrictMath.rint(10.0), StrictMath.rint(pPrecision))) {
				expSubtr = 1;
			}
			int expon = (int) lowerExp + expSubtr;

			StringBuffer val = new StringBuffer(Long.toString(mantissa));
			// Drop the extra digit the carry produced. For example, 99.6 at 2 figures rounds to
			// 100, which is kept as "10" with exponent 2 and printed as "1.0E2".
			val.setLength(val.length() - expSubtr);

			/////////////////////////////
			// Now output the result as a string
			///////////////////////////////
			if(expon < 0 && 14 + expon >= pPrecision) {
				// We have a sub-zero exponent that is in synch with
				// the number of significant digits, so we outout this as
				//
				// 0.00000000xxxxx
				// or
				// -0.00000000xxxxx
				//
				// Insert the zeros (if needed)
				for(int i=expon; i<0; ++i) {
					// The offset of 1 for negative values keeps the zeros after the minus sign
					// that Long.toString produced.
					val.insert(pValue < 0 ? 1 : 0, ZERO_DIGIT);
				}
				// Now put the dot after the zero
				val.insert((pValue < 0 ? 1 : 0) + 1, DECIMAL_SEPARATOR);
			} else if(expon > -1 && expon < pPrecision-1) {
				// the dot lies within the digits
				val.insert((pValue < 0 ? 1 : 0) + 1 + expon, DECIMAL_SEPARATOR);
			} else if(expon == pPrecision-1) {
				// the dot follows the last digit
				val.insert((pValue < 0 ? 1 : 0) + 1 + expon, DECIMAL_SEPARATOR);
			} else {
				// insert the dot after the first digit and print the exponent
				val.insert((pValue < 0 ? 1 : 0) + 1, DECIMAL_SEPARATOR);
				// Example: 12345 at 3 figures has exponent 4, which is above 2, so it prints as
				// "1.23E4".
				val.append(EXPONENT_CHAR);
				val.append(expon);
			}
			return val.toString();
		}

		/**
		 * Helper function to generate string-rep of double with
		 * trailing zeros removed.
		 */
		private String doubleToString(double pValue) {
			String val = doubleToString(pValue, MAX_SIG_FIGS);

			// Strip trailing zeros
			int dotPos = val.indexOf(DECIMAL_SEPARATOR);
			if(dotPos >= 0) {
				int expPos = val.indexOf(EXPONENT_CHAR);
				int endNull;
				if(expPos<0) {
					// No exponent, the string goes to the very end
					endNull = val.length();
				} else {
					// We must leave the exponent value unaffected
					endNull = expPos;
				}
				// Find the last digit, going from the right
				int lastDigit = dotPos-1;
				// If it is a zero, kick it until a real digit
				// is found.
				int numZero = 0;
				// lastDigit starts before the dot, so an all-zero fraction drops the dot too:
				// "1.0000000000000" becomes "1".
				for(int i=endNull-1; i>dotPos; --i) {
					char c = val.charAt(i);
					if(c != ZERO_DIGIT) {
						lastDigit = i;
						break;
					}
					++numZero;
				}
				// Zeros before the exponent are removed by recomputing, so the mantissa stays
				// consistent: "1.2500000000000E20" becomes "1.25E20".
				if(expPos > 0 && numZero > 0) {
					// Trailing zeros before the exponent part
					// => recompute with fewer significant figures
					return doubleToString(pValue, MAX_SIG_FIGS - numZero);
				}
				StringBuffer newVal = new StringBuffer(val.substring(0,lastDigit+1));
				// Tail
				if(expPos>0) {
					newVal.append(val.substring(expPos,val.length()));
				}
				return newVal.toString();
			} else {
				return val;
			}
		}
		
		/////////////////////
		// Constants
		/////////////////////
		/**
		 * The maximum number of sig-figs that we handle.
		 * The double-precision corresponds to about 15 sig-figs...
		 */
		private static final int MAX_SIG_FIGS = 14;
		/**
		 * Compared against upper-cased input in countSigFigs and used when printing exponents.
		 */
		private static final char EXPONENT_CHAR = 'E';
	}
}
