/*
 * Serializable copy of a unit system; it carries only the common entry data, so the constructor
 * just forwards to cUnitEntryIO.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * iUnitSystemIO
 */

@SuppressWarnings( "serial" )
class cUnitSystemIO extends cUnitEntryIO
  implements iUnitSystemIO, iXmlObject
{
  // only for serialization
  protected cUnitSystemIO()
  {
  }
  public cUnitSystemIO( iUnitSystemIO aSystem, boolean aIsReadOnly )
  {
    super( aSystem, aIsReadOnly );
  }
}
