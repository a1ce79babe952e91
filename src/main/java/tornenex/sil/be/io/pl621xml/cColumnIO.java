/*
 * Holds a column's level as its name from cEnumerationConstants.kLevel. The constructor indexes
 * the table with the source level. getLevel searches the table case-insensitively and returns the
 * matching index, or throws RuntimeException when nothing matches.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.iXmlObject;

class cColumnIO implements iColumnIO, iXmlObject
{
  private String level;

  protected cColumnIO()
  {
  }

  public cColumnIO(iColumnIO c)
  {
    level = cEnumerationConstants.kLevel[c.getLevel()];
  }

  public int getLevel()
  {
    for(int i=0; i<cEnumerationConstants.kLevel.length; ++i) {
      String s = cEnumerationConstants.kLevel[i];
      if(s!=null) {
        if(s.equalsIgnoreCase(level)) {
          return i;
        }
      }
    }
    throw new RuntimeException(level+"is not recognized");
  }

}
