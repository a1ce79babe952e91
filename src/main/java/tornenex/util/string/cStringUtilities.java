package tornenex.util.string;

import java.util.StringTokenizer;

/**
 * This class is a collection of tiny String utilities operating on {@link iString}.
 */
public final class cStringUtilities
{
  /** Lowest character considered a 'good' character; everything below is considered garbage */
  private static final char kLowestGoodCharacter = ' ';

  private static final int kMinCharWhenAddingToString = (int)'0';

  private static final int kMaxCharWhenAddingToString = (int)'z';

  /**
   * Reference: JavaSE {@link java.lang.String#charAt}.
   */
  public static char charAt(iString str,
                            int index)
  {
    // Bounds are checked here because iString implementers may assume the index is valid.
    if ((index < str.length()) && (index >= 0))
    {
      return str.charAt(index);
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Reference: JavaSE {@link java.lang.String#compareTo}.
   */
  public static int compareTo(iString stringA,
                              String stringB)
  {
    final int minLength = Math.min(stringA.length(), stringB.length());
    for (int i = 0; i < minLength; i++)
    {
      final char charA = stringA.charAt(i);
      final char charB = stringB.charAt(i);
      if (charA != charB)
      {
        // Returns the difference of the first unequal chars, so 'a' against 'c' gives -2.
        return (charA - charB);
      }
    }
    // When all shared positions are equal, the shorter string sorts first: "ab" against "abc"
    // gives -1.
    return (stringA.length() - stringB.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#compareToIgnoreCase}.
   */
  public static int compareToIgnoreCase(iString stringA,
                                        String stringB)
  {
    final int minLength = Math.min(stringA.length(), stringB.length());
    for (int i = 0; i < minLength; i++)
    {
      final char charA = stringA.charAt(i);
      final char charB = stringB.charAt(i);
      if (charA != charB)
      {
        // Only chars that differ are upper-cased, so 'a' and 'A' then compare equal.
        char upperA = Character.toUpperCase(charA);
        char upperB = Character.toUpperCase(charB);
        if (upperA != upperB)
        {
          return (upperA - upperB);
        }
      }
    }
    return (stringA.length() - stringB.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#concat}.
   */
  public static String concat(iString stringA,
                              String stringB)
  {
    if (stringB == null)
    {
      throw new NullPointerException();
    }
    // Copies stringA into a String so that the library concat does the joining.
    return toString(stringA).concat(stringB);
  }

  /**
   * Reference: JavaSE {@link java.lang.String#endsWith}.
   */
  public static boolean endsWith(iString stringA,
                                 String stringB)
  {
    if (stringB == null)
    {
      throw new NullPointerException();
    }
    final int sizeA = stringA.length();
    final int sizeB = stringB.length();
    if (sizeA < sizeB)
    {
      return false;
    }
    // Walks both strings backwards over the last sizeB chars, so an empty stringB matches any
    // stringA.
    int ka = sizeA - 1;
    int kb = sizeB - 1;
    while (ka > (sizeA - sizeB - 1))
    {
      if (stringA.charAt(ka) != stringB.charAt(kb))
      {
        return false;
      }
      ka--;
      kb--;
    }
    return true;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#equals}.
   */
  public static boolean equals(iString stringA,
                               String stringB)
  {
    // Equal only when compareTo finds no differing char and the lengths are the same.
    return (compareTo(stringA, stringB) == 0);
  }

  /**
   * Reference: JavaSE {@link java.lang.String#getChars}.
   */
  public static void getChars(iString str,
                              int srcBegin,
                              int srcEnd,
                              char[] dst,
                              int dstBegin)
  {
    if (dst == null)
    {
      throw new NullPointerException();
    }
    final int strLength = str.length();
    // All bounds are checked before the copy, so dst is never partly written when an exception is
    // thrown.
    if ((srcBegin < 0) || (srcBegin > srcEnd))
    {
      throw new IndexOutOfBoundsException();
    }
    if (srcEnd > strLength)
    {
      throw new IndexOutOfBoundsException();
    }
    if (dstBegin < 0)
    {
      throw new IndexOutOfBoundsException();
    }
    // The copy count is srcEnd - srcBegin, and it must fit after dstBegin.
    if ((dstBegin + srcEnd - srcBegin) > dst.length)
    {
      throw new IndexOutOfBoundsException();
    }
    for (int i = srcBegin; i < srcEnd; i++)
    {
      dst[dstBegin++] = (char)str.charAt(i);
    }
  }

  /**
   * Reference: JavaSE {@link java.lang.String#hashCode}.
   */
  public static int hashCode(iString str)
  {
    int hash = 0;
    final int intLength = str.length();
    for (int i = 0; i < intLength; i++)
    {
      // Sums char * 31^(n-1-i), so "ab" gives 97*31 + 98 = 3105. The int arithmetic wraps on
      // overflow, as String.hashCode does.
      hash = 31 * hash + str.charAt(i);
    }
    return hash;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#indexOf}.
   */
  public static int indexOf(iString str,
                            int ch)
  {
    // A start of -1 is clamped to 0, so the whole string is searched.
    return indexOf(str, ch, -1);
  }

  /**
   * Reference: JavaSE {@link java.lang.String#indexOf}.
   */
  public static int indexOf(iString str,
                            int ch,
                            int fromIndex)
  {
    final int thisLength = str.length();
    // A start at or past the end finds nothing, and a negative start is clamped to 0.
    if (fromIndex >= thisLength)
    {
      return -1;
    }
    else if (fromIndex < 0)
    {
      fromIndex = 0;
    }
    for (int i = fromIndex; i < thisLength; i++)
    {
      if ((int)str.charAt(i) == ch)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#indexOf}.
   */
  public static int indexOf(iString str,
                            String searchString)
  {
    return indexOf(str, searchString, -1);
  }

  /**
   * Reference: JavaSE {@link java.lang.String#indexOf}.
   */
  public static int indexOf(iString str,
                            String searchString,
                            int fromIndex)
  {
    if (searchString == null)
    {
      throw new NullPointerException();
    }
    final int thisLength = str.length();
    final int searchLength = searchString.length();
    int index;
    // An empty searchString matches at the clamped start, as String.indexOf does.
    if (searchLength == 0)
    {
      return Math.max(0, Math.min(fromIndex, thisLength));
    }
    // searchString is non-empty here, since its first char is read to find each candidate
    // position.
    while ((index = indexOf(str, (int)searchString.charAt(0), fromIndex)) != -1)
    {
      // Candidates only move right, so once one overruns the end no later one can fit.
      if ((index + searchLength) > thisLength)
      {
        return -1;
      }
      boolean equal = true;
      int i = index + 1;
      int j = 1;
      while (j < searchLength)
      {
        if (str.charAt(i) != searchString.charAt(j))
        {
          // The search resumes just after the failed candidate.
          fromIndex = index + 1;
          equal = false;
          break;
        }
        i++;
        j++;
      }
      if (equal == true)
      {
        return index;
      }
    }
    // Reached only when no candidate remains, so index is -1 here.
    return index;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#lastIndexOf}.
   */
  public static int lastIndexOf(iString str,
                                int ch)
  {
    // A start of length() is pulled back to the last index, so the whole string is searched.
    return lastIndexOf(str, ch, str.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#lastIndexOf}.
   */
  public static int lastIndexOf(iString str,
                                int ch,
                                int fromIndex)
  {
    final int intLength = str.length();
    // A start past the end becomes the last index, and an empty string then yields -1.
    if (fromIndex >= intLength)
    {
      fromIndex = intLength - 1;
    }
    if (fromIndex < 0)
    {
      return -1;
    }
    for (int i = fromIndex; i > -1; i--)
    {
      if (str.charAt(i) == ch)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#lastIndexOf}.
   */
  public static int lastIndexOf(iString str,
                                String searchString)
  {
    if (searchString == null)
    {
      throw new NullPointerException();
    }
    // An empty search string matches at the end, as String.lastIndexOf does.
    if (searchString.equals(""))
    {
      return str.length();
    }
    return lastIndexOf(str, searchString, str.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#lastIndexOf}.
   */
  public static int lastIndexOf(iString str,
                                String searchString,
                                int fromIndex)
  {
    if (searchString == null)
    {
      throw new NullPointerException();
    }
    final int thisLength = str.length();
    final int searchLength = searchString.length();
    int index;
    // An empty searchString matches at the clamped start, as String.lastIndexOf does.
    if (searchLength == 0)
    {
      return (fromIndex < 0) ? -1 : Math.min(fromIndex, thisLength);
    }
    // Scans leftward for the first search char, then checks the rest from there.
    while ((index = lastIndexOf(str, (int)searchString.charAt(0), fromIndex)) != -1)
    {
      if ((index + searchLength) > thisLength)
      {
        // Too close to the end for a match; keep searching further left.
        fromIndex = index - 1;
        continue;
      }
      boolean equal = true;
      int i = index + 1;
      int j = 1;
      while (j < searchLength)
      {
        // Here i - index equals j, the offset into searchString.
        if (str.charAt(i) != searchString.charAt(i - index))
        {
          // The search resumes one position left of the failed candidate.
          fromIndex = index - 1;
          equal = false;
          break;
        }
        i++;
        j++;
      }
      if (equal == true)
      {
        return index;
      }
    }
    // Reached only when no candidate remains, so index is -1 here.
    return index;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#regionMatches}.
   */
  public static boolean regionMatches(iString str,
                                      int toffset,
                                      String other,
                                      int ooffset,
                                      int len)
  {
    if (other == null)
    {
      throw new NullPointerException();
    }
    return regionMatches(str, false, toffset, other, ooffset, len);
  }

  /**
   * Reference: JavaSE {@link java.lang.String#regionMatches}.
   */
  public static boolean regionMatches(iString str,
                                      boolean ignoreCase,
                                      int toffset,
                                      String other,
                                      int ooffset,
                                      int len)
  {
    // Offsets and region ends are checked before any char is read, so an out-of-range region
    // returns false instead of throwing.
    if ((toffset < 0) || (ooffset < 0))
    {
      return false;
    }
    if ((ooffset + len) > other.length())
    {
      return false;
    }
    if ((toffset + len) > str.length())
    {
      return false;
    }
    for (int i = 0; i < len; i++)
    {
      char ca = str.charAt(i + toffset);
      char cb = other.charAt(i + ooffset);
      if (ca != cb)
      {
        // Under ignoreCase, unequal chars still match if their upper-case forms agree.
        if (ignoreCase && (Character.toUpperCase(ca) == Character.toUpperCase(cb)))
        {
          continue;
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Reference: JavaSE {@link java.lang.String#startsWith}.
   */
  public static boolean startsWith(iString str,
                                   String prefix)
  {
    if (prefix == null)
    {
      throw new NullPointerException();
    }
    // Compares the whole prefix at offset 0, so an empty prefix always matches.
    return regionMatches(str, false, 0, prefix, 0, prefix.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#startsWith}.
   */
  public static boolean startsWith(iString str,
                                   String prefix,
                                   int offset)
  {
    // A null prefix throws here when its length is read.
    return regionMatches(str, false, offset, prefix, 0, prefix.length());
  }

  /**
   * Reference: JavaSE {@link java.lang.String#toCharArray}.
   */
  public static char[] toCharArray(iString str)
  {
    final int intLength = str.length();
    char[] retChars = new char[intLength];
    for (int i = 0; i < intLength; i++)
    {
      retChars[i] = str.charAt(i);
    }
    return retChars;
  }

  /**
   * Return a simple String representing this instance's contents.
   */
  public static String toString(iString str)
  {
    // The String is built from a copied array, so it does not follow later changes to str.
    char[] retChars = toCharArray(str);
    return new String(retChars);
  }

  /**
   * Count occurrences of a character in this instance of String.
   * @param ch character to seek
   * @return occurrence count
   */
  public static final int countOccurrences(iString str,
                                           char ch)
  {
    int count = 0;
    final int intLength = str.length();
    for (int i = 0; i < intLength; i++)
    {
      if (str.charAt(i) == ch)
      {
        count += 1;
      }
    }
    return count;
  }

  /**
   * Identify an integer.
   * return length of int value beginning on {@code offset}, or -1.
   * Allow a leading plus or minus.
   */
  public static final int identifyInt(iString str,
                                      int offset)
  {
    int i = offset;
    final int intLength = str.length();
    // Handle len less than offset.
    if (i >= intLength)
    {
      return -1;
    }
    boolean foundDigit = false;
    char test = str.charAt(i);
    // Allow leading +/-.
    if ('+' == test || '-' == test)
    {
      // A lone sign with nothing after it is not a number.
      if (++i >= intLength)
      {
        return -1;
      }
    }
    // Consumes digits. Reaching the end returns the length read, so "-42" at offset 0 gives 3.
    while ((-1 != "0123456789".indexOf(str.charAt(i))))
    {
      foundDigit = true;
      if (++i >= intLength)
      {
        return i - offset;
      }
    }
    // Stops at the first non-digit. A sign without digits gives -1.
    return ((foundDigit == true) ? i - offset : -1);
  }

  /**
   * Identify a real value in the range -infinity to infinity.
   * return length of int value beginning on {@code offset}:
   * [+|-] d+ [ . d* [ [Ee]+|- d+ ]
   *
   * Assumption: {@code offset} is valid for this string.
   */
  public static final int identifyReal(iString str,
                                       int offset)
  {
    int i = offset;
    int length = str.length();
    // Handle empty string.
    if (0 == length)
    {
      return -1;
    }
    // At most one dot is allowed, and a second dot fails the whole match instead of ending it.
    boolean foundDot = false;
    boolean foundDigit = false;
    char test = str.charAt(i);
    // Allow leading +/-.
    if ('+' == test || '-' == test)
    {
      if (++i >= length)
      {
        return -1;
      }
    }
    while (true)
    {
      test = str.charAt(i);
      if (-1 != "0123456789".indexOf(test))
      {
        foundDigit = true;
      }
      else if ('.' == test)
      {
        if (true == foundDot)
        {
          return -1;
        }
        else
        {
          foundDot = true;
        }
      }
      else
      {
        break;
      }
      if (++i >= length)
      {
        // Reaching the end after digits returns the length, so "3.14" gives 4, while a lone "."
        // gives -1.
        return ((foundDigit == true) ? i - offset : -1);
      }
    };
    test = str.charAt(i);
    // An exponent needs at least one digit after the e and an optional sign: "1e5" gives 3, "1e"
    // gives -1.
    if ('e' == test || 'E' == test)
    {
      if (++i >= length)
      {
        return -1;
      }
      boolean exponentFound = false;
      test = str.charAt(i);
      if ('+' == test || '-' == test)
      {
        if (++i >= length)
        {
          return -1;
        }
      }
      while (-1 != "0123456789".indexOf(test = str.charAt(i)))
      {
        exponentFound = true;
        if (++i >= length)
        {
          return i - offset;
        }
      }
      // A dot right after the exponent digits fails the match, so "1e5.2" gives -1.
      return ('.' == test) ? -1 : ((exponentFound == true) ? i - offset : -1);
    }
    return ((foundDigit == true) ? i - offset : -1);
  }

  /**
   * Surround the given String with quotes, and double any internal quote characters.
   */
  public static final String quoteString(iString str,
                                         char quoteCh)
  {
    String value = toString(str);
    int intLength = (value == null) ? 0 : value.length();
    // Assume we need a quote around each character, with room for chars and open and close quotes.
    StringBuffer buffer = new StringBuffer((intLength + 1) * 2);
    buffer.append(quoteCh);
    for (int i = 0; i < intLength; i++)
    {
      char thisChar = (char)value.charAt(i);
      // Each internal quote is doubled, so a"b with quote char " becomes "a""b".
      if (thisChar == quoteCh)
      {
        buffer.append(quoteCh);
      }
      buffer.append(thisChar);
    }
    buffer.append(quoteCh);
    // Ensure the buffer has the minimal size necessary.
    StringBuffer trimmedBuffer = new StringBuffer(buffer.length());
    trimmedBuffer.append(buffer);
    return trimmedBuffer.toString();
  }

  /**
   * Strip the enclosing quote characters from a string and collapse doubled
   * internal quote characters to single ones.
   * If the string doesn't start and end with the same character,
   * or an internal quote is not doubled, return null.
   */
  public static final String quotedStringToUnquotedString(iString phrase)
  {
    String thePhrase = toString(phrase);
    if (null == thePhrase)
    {
      return null;
    }
    final int phraseSize = thePhrase.length();
    // Strip off quotes.
    if ((phraseSize < 2) || (thePhrase.charAt(0) != thePhrase.charAt(phraseSize - 1)))
    {
      return null;
    }
    else
    {
      final char quoteCh = thePhrase.charAt(0);
      String unquotedPhrase;
      // Finds the first quote after the opening one, and the text up to it is taken as-is.
      int lastQuote = thePhrase.indexOf(quoteCh, 1);
      unquotedPhrase = thePhrase.substring(1, lastQuote);
      // Any quote before the final char must be followed by a second quote, and the pair becomes
      // one quote. For example, 'it''s' yields it's.
      while (lastQuote < (phraseSize - 1))
      {
        if (thePhrase.charAt(lastQuote + 1) != quoteCh)
        {
          return null;
        }
        // A doubled quote at the very end leaves no closing quote, so the phrase fails.
        if ((lastQuote + 2) >= phraseSize)
        {
          return null;
        }
        else
        {
          int nextQuote = thePhrase.indexOf(quoteCh, lastQuote + 2);
          unquotedPhrase += thePhrase.substring(lastQuote + 1, nextQuote);
          lastQuote = nextQuote;
        }
      }
      return unquotedPhrase;
    }
  }

  /**
   * Remove characters that match any found in targetList.
   */
  public static final String remove(iString from,
                                    String targetList)
  {
    int i;
    String newString = "";
    final int intLength = from.length();
    for (i = 0; i < intLength; i++)
    {
      // Keeps a char only if targetList does not contain it, and the kept chars stay in order.
      if (-1 == (targetList.indexOf(from.charAt(i))))
      {
        newString += from.charAt(i);
      }
    }
    return newString;
  }

  /**
   * Remove trailing 0's in real (non-integer) values.
   * Given 123.500004 should return 123.500004
   * 123.500000 should return 123.5;
   *  23.123450 should return  23.12345
   * 123.003000 should return 123.003;
   */
  public static final String removeTrailingZeroes(iString str)
  {
    String termValue = toString(str);
    int indexOfDecimal = termValue.indexOf('.');
    // If there's no decimal, leave now.
    if (-1 == indexOfDecimal)
    {
      return termValue;
    }
    int tailIndex = termValue.length() - 1;
    int spotIndex = tailIndex;
    // Walks back over zeroes but never past the dot.
    while ((indexOfDecimal < spotIndex) && ('0' == termValue.charAt(spotIndex)))
    {
      spotIndex -= 1;
    }
    if (spotIndex < tailIndex)
    {
      // If only zeroes followed the dot, the dot goes as well, so 12.000 gives 12.
      tailIndex = (('.' == termValue.charAt(spotIndex)) ? spotIndex : spotIndex + 1);
      termValue = termValue.substring(0, tailIndex);
    }
    return termValue;
  }

  /**
   * Split str on specified delimeter.
   */
  public static final String[] stringToStringVector(iString str,
                                                    char delimeter,
                                                    boolean trimWhiteSpace)
  {
    final String string = toString(str);
    // There is one more token than delimiters, so "a,,b" gives three tokens with an empty middle
    // one, and an empty string gives one empty token.
    final int intLength = countOccurrences(str, delimeter) + 1;
    String[] tokens = new String[intLength];
    int offset = 0;
    for (int i = 0; i < intLength; i++)
    {
      // The last token runs to the end, and every earlier one ends at the next delimiter.
      if (i == (intLength - 1))
      {
        tokens[i] = string.substring(offset);
      }
      else
      {
        int terminator = string.indexOf(delimeter, offset);
        tokens[i] = string.substring(offset, terminator);
        offset = terminator + 1;
      }
      tokens[i] = (trimWhiteSpace) ? strip(tokens[i]) : tokens[i];
    }
    return tokens;
  }

  /**
   * Strip leading and trailing spaces.  Also convert all control
   * characters to spaces and compress runs of spaces to a single space.
   * @param strippable - String to strip.
   * @return String stripped of leading and trailing spaces.
   */
  public static final String strip(String strippable)
  {
    if (null == strippable)
    {
      return null;
    }
    if (0 == strippable.length())
    {
      return "";
    }
    char[] strippableChars = strippable.toCharArray();
    int i;
    // Starting as true means leading spaces are never copied.
    boolean trailingSpace = true;
    int lastRetainedChar = 0;
    for (i = 0; i < strippable.length(); i++)
    {
      // Convert all control characters to spaces.
      if (strippableChars[i] < kLowestGoodCharacter)
      {
        strippableChars[i] = kLowestGoodCharacter;
      }
      // Only the first space of a run is copied, so runs shrink to a single space.
      if (' ' == strippableChars[i])
      {
        if (trailingSpace == false)
        {
          trailingSpace = true;
          strippableChars[lastRetainedChar++] = ' ';
        }
      }
      else
      {
        trailingSpace = false;
        // Compacts in place, with lastRetainedChar counting the chars written so far.
        strippableChars[lastRetainedChar++] = strippableChars[i];
      }
    }
    // Leading spaces are never copied, so this is 1 only for all-blank input, which then yields an
    // empty string.
    int firstRetainedChar = ((' ' == strippableChars[0]) ? 1 : 0);
    // Drops the one trailing space the compaction can leave.
    lastRetainedChar = ((0 < lastRetainedChar) && (' ' == strippableChars[lastRetainedChar - 1])
                        ? lastRetainedChar - 1
                        : lastRetainedChar);
    return new String(strippableChars, firstRetainedChar, lastRetainedChar);
  }

  /**
   * Initcaps all words in an input string.
   */
  public static final String initCaps(String inputStr)
  {
    String newString = "";
    // Null or blank input is returned unchanged.
    if (inputStr == null || inputStr.trim().length() == 0)
    {
      return inputStr;
    }
    // Lower-cases everything first, so only word initials end up upper case.
    inputStr = inputStr.trim().toLowerCase();
    StringTokenizer strTokenizer = new StringTokenizer(inputStr);
    while (strTokenizer.hasMoreTokens())
    {
      String stringPart = (String)strTokenizer.nextToken();
      char [] chPart = stringPart.toCharArray();
      chPart[0] = Character.toUpperCase(chPart[0]);
      stringPart = new String(chPart);
      // Each word after the first is appended after a single space.
      newString += ((newString.length() == 0) ? "" : " ") + stringPart;
    }
    return newString;
  }
}
