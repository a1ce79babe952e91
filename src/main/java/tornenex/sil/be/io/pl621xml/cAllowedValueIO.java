/*
 * Holds one allowed value of a property (definition, preferred value and localized values) as
 * plain fields the XML serializer can fill. The copy constructor reads each field from another
 * iAllowedValueIO and wraps every localized value in a new cLocalizedStringIO.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.util.xml.ser.iXmlObject;

class cAllowedValueIO implements iAllowedValueIO, iXmlObject
{
  private String definition;
  private String preferred_value;
  private cLocalizedStringIO[] value;

  protected cAllowedValueIO()
  {
  }

  public cAllowedValueIO(iAllowedValueIO av)
  {
    definition = av.getDefinition();
    preferred_value = av.getPreferredValue();
    iLocalizedStringIO[] v = av.getValues();
    // A null values array from the source stays null here; it does not become an empty array.
    if(v != null) {
      value = new cLocalizedStringIO[v.length];
      for(int i = 0; i < v.length; ++i) {
        value[i] = new cLocalizedStringIO(v[i]);
      }
    }
  }

  public String getDefinition()
  {
    return definition;
  }

  public String getPreferredValue()
  {
    return preferred_value;
  }

  public iLocalizedStringIO[] getValues()
  {
    return value;
  }

}
