/*
 * Keeps an application name and its value as two strings, copied from another iAppSpecificIO and
 * returned unchanged; the protected no-argument constructor leaves both null.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.util.xml.ser.iXmlObject;

class cAppSpecificIO implements iAppSpecificIO, iXmlObject
{

  private String application;
  private String value;

  protected cAppSpecificIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cAppSpecificIO(iAppSpecificIO obj)
  {
    application = obj.getApplication();
    value = obj.getValue();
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
