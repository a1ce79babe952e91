/*
 * Holds one locale and text pair, with no setters, for names passed through iLocalizedStringIO.
 */
package tornenex.sil.be.io.genxml;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

final class cGenIXImportLocalizedStringIO implements iLocalizedStringIO {

   private Locale                fLocale;
   private String                fValue;


   public cGenIXImportLocalizedStringIO(Locale theLocale, String theValue) {
      fLocale = theLocale;
      fValue = theValue;
   }

   public Locale getLocale() {
      return fLocale;
   }

   public String getValue() {
      return fValue;
   }

   public String toString() {
   	// String.valueOf prints a null locale as "null", e.g. "null:Bolt".
   	return String.valueOf(fLocale) + ':' + fValue;
   }
}
