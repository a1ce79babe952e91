/*
 * Serializable copy of a single unit, adding its conversion coefficient, conversion constant and
 * system references to the common entry data.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.unit.iUnitIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * iUnitIO
 */

@SuppressWarnings( "serial" )
class cUnitIO extends cUnitEntryIO
  implements iUnitIO, iXmlObject
{
  private double      coefficient;
  private double      constant;
  private String[]    system_ref;

  // only for serialization
  protected cUnitIO()
  {
  }
  public cUnitIO( iUnitIO aUnit, boolean aIsReadOnly )
  {
    super( aUnit, aIsReadOnly );
    coefficient = aUnit.getConversionCoefficient();
    constant = aUnit.getConversionConstant();
    // The array is stored as given, not copied, so later changes to it by the source are visible
    // here.
    system_ref = aUnit.getSystemRef();
  }
  public double getConversionCoefficient()
  {
    return coefficient;
  }
  public double getConversionConstant()
  {
    return constant;
  }
  public String[] getSystemRef()
  {
    return system_ref;
  }
}
