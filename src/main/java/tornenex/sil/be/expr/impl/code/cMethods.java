package tornenex.sil.be.expr.impl.code;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import tornenex.sil.be.expr.cCompileError;
import tornenex.sil.be.expr.iRegexp;
import tornenex.sil.be.expr.impl.regexp.cFormatParser;
import tornenex.util.string.cStringBuffer;

/**
 *	Functions callable from Expressions.
 */
public class cMethods {
	private cRTEnvironment		fEnvironment;

    /**
     *  A Map whose keys are regular expressions as strings and
     *  whose values are the corresponding iRegexp objects.
     */
    private final static Map fRegExp = new HashMap();
    
	cMethods (cRTEnvironment environment){
		fEnvironment = environment;
	}

	/**
	 *	Two object are the same if they are the same, 
	 *	not if they're equal by the equals-operator.
	 */
	public boolean isSameObject (Object o1, Object o2){
		return o1 == o2;
	}

	//-------------------------
	// General
	
	/**
	 *	Returns the row number of the current row.
	 */
	public int getRowNumber(){
		// Read from the environment variable "#RowNumber". If it is absent, 0 is returned. Any
		// Number is accepted and truncated by intValue.
		Number n = (Number)fEnvironment.getEnvVar ("#RowNumber");
		return n==null?0:n.intValue();
	}


	//------------------------------------
	// Trigonometry
	
	public double pi(){
		return Math.PI;
	}
	
	public double e(){
		return Math.E;
	}
	
    /**
     *  The sine of an angle.
     *  This is simply {@link java.lang.Math#sin sine} in the Java class library.
     *
     *  @param	value	The value of an angle, measured in radians.
     */
    public double sin(double value) {
        return Math.sin(value);
    }

    /**
     *  The cosine of an angle.  This is simply
     *  {@link java.lang.Math#cos cosine}.
     *
     *  @param  value	The value of an angle, in radians.
     */
    public double cos(double value) {
        return Math.cos(value);
    }

    /**
     *  The tangent of an angle.  This is simply
     *  {@link java.lang.Math#tan tangent}.
     *
     *  @param	value	The value of an angle, in radians.
     */
    public double tan(double value) {
        return Math.tan(value);
    }

    /**
     *  The arc sine, or inverse sine, of a value.  Returns the
     *  angle in the range -PI/2 through PI/2.
     *  This method is simply
     *  {@link java.lang.Math#asin inverse sine} in the Java class library.
     *
     *  @param	value	The sine value, between -1.0 and 1.0.
     */
    public double asin(double value) {
        return Math.asin(value);
    }

    /**
     *  The arc cosine, or inverse cosine, of an angle.  Returns
     *  the value in the range 0 through PI.  This function is the same
     *  as {@link java.lang.Math#acos() inverse cosine}.
     *  This function is the same as
     *  {@link java.lang.Math#acos() inverse cosine} in the Java class library.
     *
     *  @param value	The value whose arc cosine is desired,
     *			between -1.0 and 1.0.
     */
    public double acos(double value) {
        return Math.acos(value);
    }

    /**
     *  The arc tangent, or inverse tangent, of an angle.  Returns
     *  a value in the range -PI/2 through PI/2.  This function is the same
     *  as {@link java.lang.Math#atan inverse tangent} in the Java class library.
     *
     *  @param value	The value whose arc tangent is desired.
     */
    public double atan(double value) {
        return Math.atan(value);
    }


    /**
     *  Converts degrees to radians.  Degrees are converted to radians
     *  using the mathematical formula: radians = degrees * PI / 180.
     *
     *  @param degrees	A number measured in degrees.
     */
    public double d2r(double degrees) {
        return degrees * Math.PI / 180.0;
    }


    /**
     *  Converts radians to degrees.  This is the conversion applied:
     *  degrees = radians * 180 / PI.
     *
     *  @param radians	The number to be converted.
     */
    public double r2d(double radians) {
        return radians * 180.0 / Math.PI;
    }


	//------------------------------------
    //  Derivitave Math Functions
	
    /**
     *  The exponential function. This is simply
     *  {@link java.lang.Math#exp() exp} in the Java class library.
     *
     *  @param	value	Returns e raised to the power of the value.
     */
    public double exp(double value) {
        return Math.exp(value);
    }

    /**
     *  The natural logarithmic function. This is simply
     *  {@link java.lang.Math#log() log} in the Java class library.
     *
     *  @param	value	Returns the natural logarithm (base e) of the value.
     */
    public double ln(double value) {
        return Math.log(value);
    }

    /*
     *  This implements log base 10.
     *
     *  @param	value	Returns the log base 10 of the value.
     */
    public double log(double value) {
        // Base 10 computed as a ratio of natural logs. The result can differ from an exact power
        // in the last bit; log(1000) is not exactly 3.
        return Math.log(value) / Math.log(10.0);
    }

	//------------------------------------
	// Rounding
	
    /**
     *  The absolute value of a double precision number. Thus abs(-19.22) is 19.22.
     *  This is simple {@link java.lang.Math#abs() abs} from the Java class
     *  library.
     *
     *  @param value	The number whose absolute value is desired.
     */

    public int abs(int value) {
        // Math.abs of Integer.MIN_VALUE returns MIN_VALUE, which is still negative. The same holds
        // for the long overload.
        return Math.abs(value);
    }
    public long abs(long value) {
        return Math.abs(value);
    }
    public float abs(float value) {
        return Math.abs(value);
    }
    public double abs(double value) {
        return Math.abs(value);
    }

    /**
     *  The smallest (closest to negative infinity) integral value that
     *  is >= to the value <var>v</var>.
     *
     *  @param value	The magnitude to be rounded.
     */
    public double ceil(double value) {
        return Math.ceil(value);
    }


    /**
     *  The largest (closest to positive infinity) integral that is
     *  {@literal <}= the value <var>v</var>.
     *
     *  @param	value	The magnitude to be rounded.
     */
    public double floor(double value) {
        return Math.floor(value);
    }
    
    
	public int max (int a, int b){
		return Math.max (a, b);
	}
	public long max (long a, long b){
		return Math.max (a, b);
	}
	public float max (float a, float b){
		return Math.max (a, b);
	}
	public double max (double a, double b){
		return Math.max (a, b);
	}

	public int min (int a, int b){
		return Math.min (a, b);
	}
	public long min (long a, long b){
		return Math.min (a, b);
	}
	public float min (float a, float b){
		return Math.min (a, b);
	}
	public double min (double a, double b){
		return Math.min (a, b);
	}

    /**
     *  Rounds to the nearest integral value; halves go to the even neighbour.
     *  This function implements it with
     *  {@link java.lang.Math#rint rint} from the Java class library.
     *
     *  @param value	The value to be rounded.
     */
    public double rint(double value) {
        return Math.rint(value);
    }
    
	public int round (float value){
		// Math.round rounds halves toward positive infinity: round(-2.5) is -2. The float version
		// returns int, the double version returns long.
		return Math.round (value);
	}
	public long round (double value){
		return Math.round (value);
	}
	
    /**
     * Rounds a double number to the given number of decimal places.
     *
     *  @param dVal	The value to be rounded.
     *	@param decPl	The number of decimal places.
     */
    public double roundToDecimal(double dVal,int decPl){
    	 // bAux2 becomes 10^decPl, or stays 1 when decPl <= 0. NaN or infinite input throws
    	 // NumberFormatException here.
    	 BigDecimal bAux = new BigDecimal(dVal);
		 BigDecimal bAux2 = new BigDecimal(1);
		 for (int i = 1; i <= decPl; i++) {
		 	if (i == 1) bAux2 =  new BigDecimal(10) ;
		 	else bAux2 = bAux2.multiply(new BigDecimal(10));
		 }
		 bAux = bAux.multiply (bAux2);
		 DecimalFormat df = new DecimalFormat("#");
		 // The "#" pattern rounds the scaled value to an integer with DecimalFormat's default
		 // HALF_EVEN mode: 0.125 at 2 places gives 12.5, then "12", then 0.12. The division after
		 // it is exact, since the dividend is an integer.
		 String sVal = df.format (bAux.doubleValue());
	 	 //ROUND_HALF_UP -> Round towards the '"nearest neighbor" unless both neighbors are equidistant, in which case round up.
		 bAux = (new BigDecimal(sVal)).divide (bAux2,decPl,BigDecimal.ROUND_HALF_UP);
		 return bAux.doubleValue();
    }
      
     /**
     * Rounds a double number according to the given number of significant figures.
     * Warning: this method is slow and for special approximation needs.
     *
     *  @param dVal	The value to be rounded.
     *	@param sigFig	The number of significant figures.
     */ 
   public double roundToPrecision(double dVal,int sigFig){

		 DecimalFormat nf = new DecimalFormat("#");

		 BigDecimal bZero = new BigDecimal(0);
		 BigDecimal bOne = new BigDecimal (1);
		 BigDecimal bTen = new BigDecimal(10);
		 BigDecimal bAux = new BigDecimal(dVal);
		 BigDecimal bAux2 = new BigDecimal(1); //threshold
		 BigDecimal bAux3 = new BigDecimal(1);
    	
		 // The threshold ends as 10^(sigFig-1) for sigFig >= 1, and as 1 when
		 // sigFig <= 0.
		 for (int i = 1; i <= sigFig; i++) {
		 	if (i == 1) {
		 		bAux2 =  new BigDecimal(1) ;
		 	} else {
		 		bAux2 = bAux2.multiply(bTen);
		 	}
		 }
		//We check if have to divide or multiply, and from a even bigger or smaller number
		
		if (bAux2.compareTo(bAux) < 0) {
			bAux = bAux.divide (bAux2,10,BigDecimal.ROUND_HALF_UP);
			bAux = bAux.abs();
			while ((bAux.compareTo(bTen) >= 0) && !(bAux.equals(bZero))){
				bAux3 = bAux3.multiply(bTen);
				bAux = bAux.movePointLeft(1);
			}	
			bAux = new BigDecimal(dVal);
			bAux = bAux.divide (bAux3,sigFig,BigDecimal.ROUND_HALF_UP);
			// "#" again rounds half-even to an integer before the scale is multiplied back.
			bAux = new BigDecimal (nf.format(bAux.doubleValue()));
			bAux = bAux.multiply(bAux3);
			 		    
		}  else if (bAux2.compareTo(bAux) > 0) {
			bAux2 = bAux.divide (bAux2,10,BigDecimal.ROUND_HALF_UP);
			bAux2 = bAux2.abs();
			if (!bAux2.equals(bZero)){
				if (bAux2.compareTo(bTen) >= 0) {
					while (bAux2.compareTo(bTen) >= 0 && !bAux2.equals(bZero)){	
						bAux3 = bAux3.multiply(bTen);
						bAux2 = bAux2.movePointLeft(1);
					}
				}  else if (bAux2.compareTo(bOne) < 0 ){
					while (bAux2.compareTo(bOne) < 0 && !bAux2.equals(bZero)){
						bAux3 = bAux3.movePointLeft(1);
						bAux2 = bAux2.movePointRight(1);
					}
				}
			}
				bAux = new BigDecimal(dVal);
				bAux = bAux.divide (bAux3,sigFig,BigDecimal.ROUND_HALF_UP);
				bAux = new BigDecimal (nf.format(bAux.doubleValue()));
				bAux = bAux.multiply(bAux3); 
		 	
		} else {
			bAux = new BigDecimal(dVal);
		}
		
		return bAux.doubleValue();
       
    }
    
	//------------------------------------
	
    /**
     *  Multiplies the value by itself power times.
     */
    private BigDecimal xToExpY(BigDecimal aValue,int power){
	
			BigDecimal bAux = new BigDecimal(aValue.doubleValue());
			BigDecimal bAux2 = new BigDecimal(aValue.doubleValue());
			for (int i = 1; i <= power; i++) {
				bAux =  bAux.multiply(bAux2);
		    }		
			return bAux;
	}
	
	//------------------------------------
	// Math
		
    /**
     * pow(x,y) The power function.
     */
	public double pow(double x,double y){
		return java.lang.Math.pow(x,y);
	}
	 
	/**
	 *  sqrt(x)  The square root.
	 */
	public double sqrt(double dVal) {
 	 return java.lang.Math.sqrt(dVal);
	} 

	//-------------------------
	// Strings


    /**
     *  Checks whether a string contains  given substring.
     *
     *  @param s  		The String.
     *  @param substr	The substring to search for.
     */
    public boolean contains (String s, String substr){
	  // A null s gives false. A null substr with a non-null s throws NullPointerException. An
	  // empty substr matches any non-null s.
	  if ((s != null) && (s.indexOf (substr) != -1)) return true;
	  return false;
    }
    
    /**
     *  Same as contains, but check in an array for one that contains the substring.
     *
     *  @param strArr  	The String array.
     *  @param substr	The substring to search for.
     */
    public boolean contains (String [] strArr, String substr){
	  if ((strArr != null) && (strArr.length > 0)){
		   for (int i = 0; i < strArr.length; i++){
		   	//Both != null? && contains the substring?
		   		if ((strArr[i] != null) && (strArr[i].indexOf (substr) != -1)) return true;	
		   }
		}
	  return false;
    }
    
    /**
     *  Same as contains, but check in a parametervalue, which can be a string or a string array.
     *
     *  @param pVal  	The parametervalue to check for contents.
     *  @param substr	The substring to search for.
     */
    public boolean contains (cParamValue pVal, String substr) throws Throwable{
	  if (pVal != null){
	  	 // A single value is checked as a String; any other count, including 0, is checked as a
	  	 // String array.
	  	 return (pVal.getValueCount() == 1) ?
	  	        this.contains ((String)cParamValue.castTo (pVal, String.class), substr) :
	  	        this.contains ((String [])cParamValue.castTo (pVal, String [].class), substr);	
	  }
	 return false;
    }
    
    /**
     *  Checks whether a string contains given substring, without regard to case.
     *
     *  @param s  	The String.
     *  @param substring	The substring to search for.
     */
    public boolean containsIgnoreCase(String s, String substring) {
        String lcSubstring = (substring == null? null :
                              substring.toLowerCase());
        // Both sides are lower-cased with the default locale. A null substring with a non-null s
        // throws NullPointerException.
        if ((s != null) && (s.toLowerCase().indexOf(lcSubstring) != -1)) {
            return true;
        }
        return false;
    }

    /**
     *  Same as containsIgnoreCase with an array of strings.
     */
    public boolean containsIgnoreCase(String[] strs, String substring) {
        if (strs != null && strs.length > 0) {
            String lcSubstring = (substring == null? null :
                                  substring.toLowerCase());
            for (int i = 0;  i < strs.length;  i++) {
                if (strs[i] != null
                    && strs[i].toLowerCase().indexOf(lcSubstring) != -1)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  Same as containsIgnoreCase, but works with a parameter value.
     */
    public boolean containsIgnoreCase(cParamValue pv, String substring)
         throws Throwable
    {
        if (pv != null) {
            return (pv.getValueCount() == 1
                    ? containsIgnoreCase((String)cParamValue.castTo(pv, String.class), substring)
                    : containsIgnoreCase((String[])cParamValue.castTo(pv, String[].class), substring));
        }
        return false;
    }

    /**
     *  Checks whether a string starts with a given substring.
     *
     *  @param str		The string to be checked.
     *  @param prefix	The substring to check for in the string.
     *
     *  @see java.lang.String#startsWith
     */
    public boolean startsWith(String str, String prefix) {
        // A null str gives false; a null prefix with a non-null str throws NullPointerException.
        return (str != null) && str.startsWith(prefix);
    }

    /**
     *  Checks whether a string ends with a given substring.
     *
     *  @param str		The string to be checked.
     *  @param suffix	The substring to check for in the string.
     *
     *  @see java.lang.String#endsWith
     */
    public boolean endsWith(String str, String suffix) {
        return (str != null) && str.endsWith(suffix);
    }

    /**
     *  Converts a string to uppercase.
     *
     *  @param str		The string to be converted.
     *
     *  @see java.lang.String#toUpperCase
     */
    public String upr(String str) {
        // A null str throws NullPointerException. The default locale is used.
        return str.toUpperCase();
    }
	

    /**
     *  Converts a string to lowercase.
     *
     *  @param str		The string to be converted.
     *
     *  @see java.lang.String#toLowerCase
     */
    public String lwr(String str) {
        return str.toLowerCase();
    }

    /**
     *  Replaces all instances of a substring within a string by some
     *  other value.  Does not apply regular expression
     *  semantics to the substring.
     *
     *  @param  source  The string to be altered.
     *  @param  pattern The text to be replaced.
     *  @param  replace The text to replace it with.
     */
    public String replace(String source, String pattern, String replace) {
        cStringBuffer buf = new cStringBuffer (source);
        buf.replaceText (pattern, replace, 0);
        return buf.toString();
    }
    
	/**
	 *  Replaces all instances of a word within a string by some
	 *  other value.  Does not apply regular expression
	 *  semantics to the substring.
	 *
	 *  @param  aString         The string to be altered.
	 *  @param  patternWord     The word to be replaced.
	 *  @param  replacePattern  The word to replace it with.
	 */		
	 public String replaceWord(String aString,String patternWord, String replacePattern){
		// Only space, tab and newline mark a pattern as not a word. Other whitespace passes.
		if ((patternWord.indexOf(" ") != -1) || (patternWord.indexOf("\t") != -1) || (patternWord.indexOf("\n") != -1)){
			throw new RuntimeException("String is not a word");
		}
		if ((replacePattern.indexOf(" ") != -1) || (replacePattern.indexOf("\t") != -1) || (replacePattern.indexOf("\n") != -1)){
			throw new RuntimeException("String is not a word");
		}
		String tempStr = "";
		// Words are split on spaces only, and the spaces are returned as tokens, so spacing is
		// kept exactly. "a  b a" with a replaced by x gives "x  b x". A tab stays inside a token,
		// so "a\tb" does not match "a". An empty pattern never matches, since no token is empty.
		StringTokenizer strToHandle = new StringTokenizer (aString," ",true); //extract the tokens
		String eStr = "";
		while (strToHandle.hasMoreTokens()){
			eStr = strToHandle.nextToken ();
			if (eStr.equals(patternWord)){
				tempStr += replacePattern;
			}else tempStr += eStr;			
		}
		return tempStr;
	}

    
    //-------------------------
    // regular expressions
    
    public String extract (String aString, String regexp) throws cCompileError{
    	return extract (aString, regexp, 0);
    }

    public String extract (String aString, String regexp, int matchpos) throws cCompileError{
    	iRegexp re = getRegexp (regexp);
    	// Returns the element at matchpos of the split result, or null when there is no match or
    	// the result is too short. A negative matchpos throws ArrayIndexOutOfBoundsException.
    	String[] matches = re.split (aString);
    	return matches!=null&&matches.length>matchpos?matches[matchpos]:null;    
    }
    
    public boolean match (String aString, String regexp) throws cCompileError{
    	iRegexp re = getRegexp (regexp);
    	// A null string never matches.
    	return (aString==null ? false : re.isMatch (aString));
    }
    
    //------------------------------------
    //  String Manipulation
    public String substring(String aString,int startIndex){
    	// A null string yields null; bad indexes throw from String.substring.
    	return (aString!=null?aString.substring(startIndex):null);
    }
   
    public String substring(String aString,int startIndex,int endIndex){
    	return (aString!=null?aString.substring(startIndex,endIndex):null);
    }

    //------------------------------------
    //  Type conversion
    
    public String str (double d){
    	// new BigDecimal(double) gives the exact binary value, so str(0.1) prints
    	// 0.1000000000000000055511151231257827021181583404541015625. NaN and infinities throw
    	// NumberFormatException.
    	return new BigDecimal (d).toString();
    }
    
    public double num (String aString){
    	// Accepts BigDecimal syntax such as "1.5" or "2E3". Surrounding whitespace or bad text
    	// throws NumberFormatException; null throws NullPointerException.
    	return new BigDecimal (aString).doubleValue();
    }

	//-------------------------
	// local helper
    
    private iRegexp getRegexp (String regexp) throws cCompileError{
    	// The cache is static, so all instances share it. Entries are never removed. If parse
    	// throws, nothing is cached.
    	iRegexp re = (iRegexp)fRegExp.get (regexp);
    	if (re == null){
    		re = cFormatParser.parse (regexp, false);
    		fRegExp.put (regexp, re);
    	}
    	return re;
    }
        
  	/**
	 *  Returns range of numbers "xxxx,xxx-yyy,yyyy" as 
	 *  comma-separated list "xxxx,xxx,xxx,yyy,xxx,xxxx,....,yyy". 
	 *  Only the last part of the number needs to differ.
	 *
	 */	  
   public String explode(String aString) {
			
			int leftMost = 0, rightMost = 0;
			
			if (aString.indexOf("-") == -1) {
				// Input without "-" is returned as is, including each comma part passed in by the
				// recursion.
				return aString; //No further back-conversion needed; not a range	
			}		
			
			else if (aString.indexOf(",") == -1) { //Normal case
				StringTokenizer strTok = new StringTokenizer(aString,"-");
				if (strTok.countTokens() != 2) {
					throw new RuntimeException("Invalid representation for range");
				}
			
			String nL = strTok.nextToken();
	 		String nR = strTok.nextToken();
	 		if (nL.length() > nR.length()) {
	 			throw new RuntimeException("Invalid representation for range");
	 		}
	 		// The prefix length is taken from the left bound and applied to the right one, so both
	 		// need the same prefix: "A12-A15" gives "A12,A13,A14,A15". All-digit input has an
	 		// empty prefix.
	 		int dividingPoint = getDividingPoint(nL);
	 		String localL = nL.substring(dividingPoint,nL.length());
	 		String localR = nR.substring(dividingPoint,nR.length()); 
	 		
	 		String tmpStr = nL.substring(0,dividingPoint);
	 		// parseInt drops leading zeros, so "A08-A10" gives "A8,A9,A10".
	 		leftMost  = Integer.parseInt(localL);
	 		rightMost = Integer.parseInt(localR);
	 		
	 		if (leftMost > rightMost) {
	 			throw new RuntimeException("Invalid representation for range");
	 		}
	 		String newSt = tmpStr + Integer.toString(leftMost)+",";
	 		for (int i = leftMost + 1;i < rightMost; i++) {
	 			newSt += tmpStr + Integer.toString(i)+",";
	 		} 
	 		newSt += tmpStr + Integer.toString(rightMost);
	 	return newSt;
	 }
	 
	 else { //We are having more entries: XXX-YYY,ZZZ-QQQ
	 	 // Each comma part is exploded on its own and the results are rejoined with commas:
	 	 // "1-3,7" gives "1,2,3,7".
	 	 StringTokenizer strToT = new StringTokenizer(aString,",");
	 	 String newStr = null;
	 	 while (strToT.hasMoreTokens()) {
	 	 	if (null == newStr) {
	 	 		newStr = explode(strToT.nextToken());
	 	 	}
	 		else { 
	 	 		newStr += ","+(explode(strToT.nextToken()));
	 		}
	 	}
	 	return newStr;		 
	 }
   }
    
    /**
	 *  This returns the position where the trailing digits of a number string start.
	 */
  
  	private int getDividingPoint(String stringToScan) {
	
		// Scans back over trailing ASCII digits. "AB123" gives 2, "123" gives 0, and "AB" gives 2.
		int i = stringToScan.length() - 1;
		while (i >= 0 && '0' <= stringToScan.charAt(i) && stringToScan.charAt(i) <= '9') {
			i--;
		}
		return i + 1; 
	} 
}
