/*
 * Column reference with an added display size, copied from an iColumnPrefIO; the property and
 * level handling come from cColumnRefIO.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.data.iColumnPrefIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cColumnPrefIO
 */

@SuppressWarnings( "serial" )
class cColumnPrefIO extends cColumnRefIO implements iColumnPrefIO, iXmlObject
{
  private int                           display_size;

  // only for serialization
  protected cColumnPrefIO()
  {
  }
  public cColumnPrefIO( iColumnPrefIO aColumnPref )
  {
    super( aColumnPref );
    display_size = aColumnPref.getDisplaySize();
  }
  public int getDisplaySize()
  {
    return display_size;
  }
}
