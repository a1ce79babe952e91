/*
 * Serializable pair of an application name and a value specific to it, copied from any
 * iAppSpecificIO and returned unchanged by the getters.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cAppSpecificIO
 */

@SuppressWarnings( "serial" )
class cAppSpecificIO implements iAppSpecificIO, iXmlObject
{
  private String    application;
  private String    value;

  // only for serialization
  protected cAppSpecificIO()
  {
  }
  public cAppSpecificIO( iAppSpecificIO aAppSpecific )
  {
    application = aAppSpecific.getApplication();
    value = aAppSpecific.getValue();
  }
  public String getApplication()
  {
    return application;
  }
  public String getValue()
  {
    return value;
  }
}
