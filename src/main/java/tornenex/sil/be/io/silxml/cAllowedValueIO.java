/*
 * Serializable copy of an allowed value: its definition, its preferred value and the localized
 * forms of the value, each converted to cLocalizedStringIO.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cAllowedValueIO
 */

@SuppressWarnings( "serial" )
class cAllowedValueIO implements iAllowedValueIO, iXmlObject
{
  private String                       definition;
  private String                       preferred_value;
  private cLocalizedStringIO[]         value;

  // only for serialization
  protected cAllowedValueIO()
  {
  }
  public cAllowedValueIO( iAllowedValueIO aAllowedValue )
  {
    definition = aAllowedValue.getDefinition();
    preferred_value = aAllowedValue.getPreferredValue();

    iLocalizedStringIO[] aValue = aAllowedValue.getValues();
    // A null values array stays null; otherwise the copy has the same length and order as the
    // source.
    if( aValue != null )
    {
      value = new cLocalizedStringIO[aValue.length];
      for( int i = 0; i < aValue.length; ++i )
      {
        value[i] = new cLocalizedStringIO( aValue[i] );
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
