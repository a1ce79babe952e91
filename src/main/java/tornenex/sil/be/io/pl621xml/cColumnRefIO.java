/*
 * Refers to a property at a given level, storing the level as its name from
 * cEnumerationConstants.kLevel; getLevel turns that name back into the table index.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.data.iColumnRefIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.iXmlObject;

class cColumnRefIO implements iColumnRefIO, iXmlObject
{
  private String property_ref;
  private String level;

  protected cColumnRefIO()
  {
  }

  public cColumnRefIO(iColumnRefIO c)
  {
    property_ref = c.getPropertyRef();
    // An out-of-range level code throws ArrayIndexOutOfBoundsException here. getLevel throws
    // RuntimeException when the stored name is null or matches no entry, which happens for an
    // instance built with the no-argument constructor.
    level = cEnumerationConstants.kLevel[c.getLevel()];
  }

  public String getPropertyRef()
  {
    return property_ref;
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
