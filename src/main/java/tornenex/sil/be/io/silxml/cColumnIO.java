/*
 * Serializable column description holding only a level. The level is stored as its text from
 * cEnumerationConstants.kLevel and mapped back to the index by a case-insensitive search.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cColumnIO
 */

@SuppressWarnings( "serial" )
class cColumnIO implements iColumnIO, iXmlObject
{
  private String                       level;

  // only for serialization
  protected cColumnIO()
  {
  }
  public cColumnIO( iColumnIO aColumn )
  {
    // A level code outside the table's range throws ArrayIndexOutOfBoundsException here.
    level = cEnumerationConstants.kLevel[aColumn.getLevel()];
  }
  public int getLevel()
  {
    for( int i  = 0; i < cEnumerationConstants.kLevel.length; ++i )
    {
      String myValue = cEnumerationConstants.kLevel[i];
      if( myValue != null && myValue.equalsIgnoreCase( level ) ) return i;
    }
    throw new RuntimeException( level + "is not recognized" );
  }
}
