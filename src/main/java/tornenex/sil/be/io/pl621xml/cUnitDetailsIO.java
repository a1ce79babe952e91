/*
 * Snapshot of unit display details (format, precision, unit reference and name), copied from any
 * iUnitDetailsIO so it can be handled as an XML object. The protected no-argument constructor lets
 * the serializer create an empty instance and fill the fields.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iUnitDetailsIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * iUnitDetailsIO
 */

@SuppressWarnings( "serial" )
class cUnitDetailsIO implements iUnitDetailsIO, iXmlObject
{
  private String    display_format;
  private int       precision;
  private String    units_ref;
  private String    units_name;

  // only for serialization
  protected cUnitDetailsIO()
  {
  }
  public cUnitDetailsIO( iUnitDetailsIO aUnitDetails )
  {
    display_format = aUnitDetails.getDisplayFormat();
    precision = aUnitDetails.getPrecision();
    units_ref = aUnitDetails.getUnitRef();
    units_name = aUnitDetails.getUnitName();
  }
  public String getDisplayFormat()
  {
    return display_format;
  }
  public int getPrecision()
  {
    return precision;
  }
  public String getUnitRef()
  {
    return units_ref;
  }
  public String getUnitName()
  {
    return units_name;
  }
}
