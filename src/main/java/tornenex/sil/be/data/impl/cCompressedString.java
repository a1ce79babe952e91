/*
 * Stores a string as a locale index char, a length char, then the characters, so each string takes
 * its length plus two chars; "abc" with locale 5 is stored as {5, 3, 'a', 'b', 'c'}.
 */
package tornenex.sil.be.data.impl;

final class cCompressedString
{

  static int stringSize(String Value)
  {
    return 2 + Value.length();
  }

  
  static int stringSize(char[] x, int ArrayIndex)
  {
    return 2 + cCompressedNumber.getShort(x, ArrayIndex + 1);
  }

  
  static int getLocaleIndex(char[] x, int ArrayIndex)
  {
    return cCompressedNumber.getShort(x, ArrayIndex);
  }

  
  static String getString(char[] x, int ArrayIndex)
  {
    return new String(x, ArrayIndex + 2, cCompressedNumber.getShort(x, ArrayIndex + 1));
  }


  static void getString(char[] x, int ArrayIndex, cString OutValue)
  {
    OutValue.setString(x, ArrayIndex + 2, cCompressedNumber.getShort(x, ArrayIndex + 1), cCompressedNumber.getShort(x, ArrayIndex));
  }

  
  static void setString(char[] x, int ArrayIndex, String Value, int LocaleIndex)
  {
    // The length is read back as a signed short, so lengths above 32767 are rejected before
    // anything is written.
    if (Value.length() > 32767)
      throw new RuntimeException("string is too long");
 
    cCompressedNumber.setShort(x, ArrayIndex, (short)LocaleIndex);
    short len = (short)Value.length();
    cCompressedNumber.setShort(x, ArrayIndex + 1, len);

    Value.getChars(0, len, x, ArrayIndex + 2);   
  }

  
}
