/*
 * Wraps one string value with no locale: getLocale returns null, toString gives the same value as
 * getValue, and setValue replaces it.
 */
package tornenex.sil.be.io.sql;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

final class cLocalizedStringData implements iLocalizedStringIO
{
  private String fValue;

  public cLocalizedStringData(String pValue)
  {
    fValue = pValue;
  }

  public Locale getLocale()
  {
    return null;
  }

  public String getValue()
  {
    return fValue;
  }

	void setValue(String pValue){
		fValue = pValue;
	}

  public String toString()
  {
    return fValue;
  }
}
