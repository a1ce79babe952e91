/*
 * Pairs a string value with its locale. Both are set at construction and have no setters.
 */
package tornenex.sil.be.expr;

import java.util.Locale;

public final class cLString {
  private String fValue;
  private Locale fLocale;
  
  public cLString(String pValue, Locale pLocale) {
    fValue = pValue;
    fLocale = pLocale;
  }

  public String getString() {
    return fValue;
  }

  public Locale getLocale() {
    return fLocale;
  }
}
