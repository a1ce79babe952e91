/*
 * Writes a string into a caller-supplied char buffer as uppercase hex digits, after an optional
 * prefix, and returns how many chars it wrote. A char at or above 0x100 gets an 'F' marker and
 * four digits; other chars get two. Each 'F' digit is doubled, so that a single 'F' marks only the
 * start of a wide char.
 */
package tornenex.sil.be.io.sql;

final class cHexEncoder
{
  private static final int kEscapeChar = 'F';
  
  public static int encode(String pStr, char pPrefix, char[] pOut)
  {
  	int chararterCount = 0;
  	
  	//Return value if the output list is invalid
  	if (pOut == null || pOut.length == 0)
  	{
  		return 0;
  	}
  	
  	//Append the prefix character if needed
  	if (pPrefix != '\0')
  	{
  		pOut[chararterCount++] = pPrefix;
  	}
  	
  	//Encode the string
  	for (int stringIndex = 0;
  	     pStr != null && stringIndex < pStr.length() && chararterCount + 10 < pOut.length;
  	     stringIndex++)
  	{
  	  // The loop stops once fewer than eleven slots remain, because one char can take nine.
  	  // Example: 0x1234 gives F1234, and 0x6F gives 6FF.
  	  char c = pStr.charAt(stringIndex);
  	  char t;

  	  if (c >>> 8 != 0)
  	  {
  	  	pOut[chararterCount++] = 'F';
  	  	t = convertNumToChar(c >>> 12);
  	  	if (t == 'F')
  	  	{
	  	  	pOut[chararterCount++] = 'F';
  	  	}
	  	  pOut[chararterCount++] = t;
  	  	t = convertNumToChar((c >> 8) & 0xF);
  	  	if (t == 'F')
  	  	{
	  	  	pOut[chararterCount++] = 'F';
  	  	}
	  	  pOut[chararterCount++] = t;
		}
	  t = convertNumToChar((c >> 4) & 0xF);
	  if (t == 'F')
	  {
  	  	pOut[chararterCount++] = 'F';
  	  }
	  pOut[chararterCount++] = t;
	  t = convertNumToChar(c & 0xF);
	  if (t == 'F')
	  {
  	  	pOut[chararterCount++] = 'F';
  	  }
	  pOut[chararterCount++] = t;
    }
  	return chararterCount;
  }
  
  private static char convertNumToChar(int i)
  {
    return (char)((i < 10 ? '0' + i : 'A' + (i - 10)));
  }
}
