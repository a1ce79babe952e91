/*
 * Serializable top-level copy of the unit world. The constructor walks the source's families and
 * systems and wraps each one in this package's serializable type, passing the read-only flag down
 * to every entry.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.sil.be.unit.iUnitWorldIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * iUnitWorldIO
 */

@SuppressWarnings( "serial" )
class cUnitWorldIO implements iUnitWorldIO, iXmlObject
{
  private cUnitFamilyIO[]    family;
  private cUnitSystemIO[]    system;

  // only for serialization
  protected cUnitWorldIO()
  {
  }
  public cUnitWorldIO( iUnitWorldIO aWorld, boolean aIsReadOnly )
  {
    iUnitFamilyIO[] aFamily = aWorld.getFamily();
    // A null family or system array leaves the field null; the two arrays are converted
    // independently and keep their source order.
    if( aFamily != null )
    {
      family = new cUnitFamilyIO[ aFamily.length ];
      for( int i = 0; i < aFamily.length; ++i )
      {
        family[ i ] = new cUnitFamilyIO( aFamily[ i ], aIsReadOnly );
      }
    }
    iUnitSystemIO[] aSystem = aWorld.getSystem();
    if( aSystem != null )
    {
      system = new cUnitSystemIO[ aSystem.length ];
      for( int i = 0; i < aSystem.length; ++i )
      {
        system[ i ] = new cUnitSystemIO( aSystem[ i ], aIsReadOnly );
      }
    }
  }
  public iUnitFamilyIO[] getFamily()
  {
    return family;
  }
  public iUnitSystemIO[] getSystem()
  {
    return system;
  }
}
