/*
 * Adds a display size, copied from the source iColumnPrefIO and returned unchanged, to the
 * property and level kept by the column reference.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.data.iColumnPrefIO;
import tornenex.util.xml.ser.iXmlObject;

class cColumnPrefIO extends cColumnRefIO implements iColumnPrefIO, iXmlObject
{
  private int display_size;

  protected cColumnPrefIO()
  {
  }
  public cColumnPrefIO(iColumnPrefIO cpref)
  {
    super(cpref);
    display_size = cpref.getDisplaySize();
  }

  public int getDisplaySize()
  {
    return display_size;
  }
}
