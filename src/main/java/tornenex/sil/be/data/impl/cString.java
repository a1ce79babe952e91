/*
 * A pooled view over a slice of a shared char array that supports comparisons, substring and
 * prefix or suffix tests, and a locale lookup without building a String. setString points the view
 * at a range and resolves the locale from the manager's alternative locales. release returns the
 * view to its pool and drops the array, so setString must run again before the view is read.
 */
package tornenex.sil.be.data.impl;

import java.util.Locale;

import tornenex.sil.be.data.iStringValue;

final class cString implements iStringValue {
  private cDataManager	fData;
  private cObjectPool	fPool;
  
  private char[]	fChars;
  private int		fStart;
  private int		fLength;
  
  private Locale	fLocale;

  cString(cDataManager data, cObjectPool pool) {
    fData = data;
    fPool = pool;
  }
  
  /**
   * A localeId of -1 means no locale; any other value is an index into getAlternativeLocales.
   */
  void setString(char[] chars, int start, int length, int localeId) {
    fChars = chars;
    fStart = start;
    fLength = length;
    fLocale =
      (localeId == -1) ? null :
        (Locale) fData.getAlternativeLocales().get(localeId);
  }
   
  // iStringValue implementation
 
  public String toString() {
    return new String(fChars, fStart, fLength);
  }
  
  public Locale getLocale() {
    return fLocale;
  }

  /**
   * Start positions are tried from fStart through fStart + fLength - blen, so a 3-char needle in a
   * 5-char value is tried at 3 offsets.
   */
  public boolean isSubstring(String b) {
    int blen = b.length();

    if (blen == 0)	// Empty string is subset of any string
      return true;

    if (blen > fLength)
      return false;

    int lastStartIndex = fStart + fLength - blen;

    char bStartChar = b.charAt(0);
    
    return isSubstring(fChars, fStart, lastStartIndex, b, false);
  }

  public boolean isSubstringIgnoreCase(String b) {
    int blen = b.length();

    if (blen == 0)	// Empty string is subset of any string
      return true;

    if (blen > fLength)
      return false;

    int lastStartIndex = fStart + fLength - blen;

    char bStartChar = b.charAt(0);
    
    return isSubstring(fChars, fStart, lastStartIndex, b, true);
  }
  
  /**
   * from and to are absolute, inclusive start positions in a. Each position whose first char
   * matches is checked char by char, and the first full match returns true. The ignore-case mode
   * compares the lower-cased chars.
   */
  private boolean isSubstring(char[] a, int from, int to, String b,
      boolean ignoreCase) {
    int blen = b.length();
    int i;
    char bStartChar = b.charAt(0);
 
    for(int j = from; j <= to; j++) {
		if (charEquals(bStartChar, a[j], ignoreCase)) {
			// Possible match : do substring check char by char
      
			for(i = 1; i < blen; i++)
				if (!charEquals(b.charAt(i), a[j + i], ignoreCase))
					break;
			if (i == blen) {
				return true;
			}
		}
    }

    return false;
  }
  
  private boolean charEquals(char c1, char c2, boolean ignoreCase) {
    return (ignoreCase) ?
      Character.toLowerCase(c1) == Character.toLowerCase(c2) : c1 == c2;
  }
  
  /**
   * When the lengths are equal, containment can only mean a match at offset 0, so the test amounts
   * to exact equality.
   */
  public boolean equalsTo(String b) {
    return (b.length() == fLength) &&
       isSubstring(b);
  }

  public boolean equalsToIgnoreCase(String b) {
    return (b.length() == fLength) &&
       isSubstringIgnoreCase(b);
  }
  
  /**
   * Compares by char code units, and then by length when one value is a prefix of the other, so
   * "ab" sorts before "abc". The other value must be a cString.
   */
  public int compareTo(iStringValue otherString) {
  	cString other = (cString) otherString;
  	
    char []chars1 = fChars;
    int start1 = fStart;
    int minLen = Math.min(fLength, other.fLength);

	char []chars2 = other.fChars;
	int start2 = other.fStart;  	

	char char1, char2;
  	
  	for(int i = 0; i < minLen; i++) {
  		if ((char1 = chars1[start1 + i]) !=
				  (char2 = chars2[start2 + i]))
  			return new Character(char1).compareTo(new Character(char2));
    }
      
	return fLength - other.fLength;
  }

  public int compareTo(String otherString) {

    char []chars1 = fChars;
    int start1 = fStart;
    int minLen = Math.min(fLength, otherString.length());

	char char1, char2;
  	
  	for(int i = 0; i < minLen; i++) {
  		if ((char1 = chars1[start1 + i]) !=
				  (char2 = otherString.charAt(i)))
  			return new Character(char1).compareTo(new Character(char2));
    }
      
	return fLength - otherString.length();
  }

  public boolean startsWith(String str) {
    return startsWith(str, false);
  }

  public boolean startsWithIgnoreCase(String str) {
    return startsWith(str, true);
  }

  /**
   * Passing the same start as both from and to tests only the first position, which makes this a
   * prefix check.
   */
  private boolean startsWith(String str, boolean ignoreCase) {
    int len = str.length();
    
    if (len == 0)	// Empty string is subset of any string
      return true;

    if (len > fLength)
      return false;

    return isSubstring(fChars, fStart, fStart, str, ignoreCase);
  }

  public boolean endsWith(String str) {
    return endsWith(str, false);
  }

  public boolean endsWithIgnoreCase(String str) {
    return endsWith(str, true);
  }

  private boolean endsWith(String str, boolean ignoreCase) {
    int len = str.length();
    
    if (len == 0)	// Empty string is subset of any string
      return true;

    if (len > fLength)
      return false;

	// The only start tried is fLength - len chars into the slice, so this is a suffix check.
	int pos = fStart + fLength - len; 
    return isSubstring(fChars, pos, pos, str, ignoreCase);
  }

  public void release() {
  	fPool.add(this);
  	fChars = null;
  }

  // Character access

  public int length() {
    return fLength;
  }

  /**
   * The index is relative to the slice, not to the backing array.
   */
  public char charAt(int index) {
    if((index < 0) || (index >= fLength)) {
	throw new ArrayIndexOutOfBoundsException(index);
    } else {
	return fChars[fStart + index];
    }
  }
}
