/*
 * Serializable copy of a unit family. On top of the common entry data it holds the base unit and
 * the alternative units, each converted to cUnitIO with the same read-only flag as the family.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * iUnitFamilyIO
 */

@SuppressWarnings( "serial" )
class cUnitFamilyIO extends cUnitEntryIO
  implements iUnitFamilyIO, iXmlObject
{
  private cUnitIO[]    alternative_unit;
  private cUnitIO      base_unit;

  // only for serialization
  protected cUnitFamilyIO()
  {
  }
  public cUnitFamilyIO( iUnitFamilyIO aFamily, boolean aIsReadOnly )
  {
    super( aFamily, aIsReadOnly );
    iUnitIO[] aUnit = aFamily.getAlternativeUnit();
    // Missing alternatives stay null; the base unit is checked separately, so either may be absent
    // without affecting the other.
    if( aUnit != null )
    {
      alternative_unit = new cUnitIO[ aUnit.length ];
      for( int i = 0; i < aUnit.length; ++i )
      {
        alternative_unit[ i ] = new cUnitIO( aUnit[ i ], aIsReadOnly );
      }
    }
    iUnitIO aBaseUnit = aFamily.getBaseUnitData();
    if( aBaseUnit != null )
    {
      base_unit = new cUnitIO( aBaseUnit, aIsReadOnly );
    }
  }
  public iUnitIO[] getAlternativeUnit()
  {
    return alternative_unit;
  }
  public iUnitIO getBaseUnitData()
  {
    return base_unit;
  }
}
