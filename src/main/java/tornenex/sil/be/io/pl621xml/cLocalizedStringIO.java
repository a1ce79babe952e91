/*
 * Holds a string together with its locale, split into country, language and variant fields, and
 * reads and writes it as XML name/value pairs. The copy constructor takes the parts from the
 * source Locale, and getLocale rebuilds a Locale from them. readObject loops over field names
 * until a null name token ends the object, and writeObject emits only the non-null fields.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;
import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

class cLocalizedStringIO implements iLocalizedStringIO, iOptimizedXmlObject
{
  private String country;
  private String language;
  private String variant;
  private String value;

  protected cLocalizedStringIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cLocalizedStringIO(iLocalizedStringIO lstr)
  {
    Locale loc = lstr.getLocale();
    // Without a locale the three parts stay null, and getLocale then returns null.
    if(loc != null) {
      country = loc.getCountry();
      language = loc.getLanguage();
      variant = loc.getVariant();
    }
    value = lstr.getValue();

  }

  public Locale getLocale()
  {
    // Both language and country are required, so a value read from XML with only a language gives
    // a null locale. Copied locales keep an empty string for a missing country, not null.
    if((country == null) || (language == null)) {
      return null;
    }

    // Copied objects always have a variant, possibly empty, so the two-argument form is reached
    // only for objects read without a variant field.
    if(variant == null) {
      return new Locale(language, country);
    }
    return new Locale(language, country, variant);
  }

  public String getValue()
  {

    return value;
  }

  public Object readObject(cXmlInputStream is) throws IOException
  {
    String fname;

    fname = is.readNameToken().getValue();
    while(fname != null) {
      if(fname.equals("country")) {
        cXmlToken token = is.readValueToken();
        country = token.getValue();
        token.release();
      } else if(fname.equals("language")) {
        cXmlToken token = is.readValueToken();
        language = token.getValue();
        token.release();
      } else if(fname.equals("variant")) {
        cXmlToken token = is.readValueToken();
        variant = token.getValue();
        token.release();
      } else if(fname.equals("value")) {
        cXmlToken token = is.readValueToken();
        value = token.getValue();
        token.release();
      } else {
        // Unknown names are skipped together with their values; for known names, each token is
        // released once its value is taken.
        is.skipValue();
      }
      fname = is.readNameToken().getValue();
    }
    return this;
  }

  public void writeObject(cXmlOutputStream os) throws IOException
  {
    // Null fields are left out, so a write followed by a read restores them as null.
    if(country!=null) {
    os.writeName("country");
    os.writeValue(country);
    }
    if(language!=null) {
    os.writeName("language");
    os.writeValue(language);
    }
    if(variant!=null) {
    os.writeName("variant");
    os.writeValue(variant);
    }
    if(value!=null) {
    os.writeName("value");
    os.writeValue(value);
    }
  }

}
