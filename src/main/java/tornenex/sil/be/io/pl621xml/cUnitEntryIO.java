/*
 * Adds localized names and a description to the entry fields copied by cEntryIO, forming the
 * common base for the unit, family and system records.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.unit.iUnitEntryIO;

/**
 * iUnitEntryIO
 */

@SuppressWarnings( "serial" )
class cUnitEntryIO extends cEntryIO implements iUnitEntryIO
{
  private cLocalizedStringIO[]    name;
  private String                  description;

  // only for serialization
  protected cUnitEntryIO()
  {
  }
  public cUnitEntryIO( iUnitEntryIO aUnit, boolean aIsReadOnly )
  {
    super( aUnit, aIsReadOnly );
    iLocalizedStringIO[] aName = aUnit.getLocalizedNames();
    // A null name array stays null rather than becoming empty; an empty array yields an empty
    // copy.
    if( aName != null )
    {
      name = new cLocalizedStringIO[ aName.length ];
      for( int i = 0; i < aName.length; ++i )
      {
        // Each name is wrapped in this package's serializable localized-string type, in source
        // order.
        name[ i ] = new cLocalizedStringIO( aName[ i ] );
      }
    }
    description = aUnit.getDescription();
  }
  @Override
  public iLocalizedStringIO[] getLocalizedNames()
  {
    return name;
  }
  public String getDescription()
  {
    return description;
  }
}
