/*
 * Serializable reference to a column by property reference and level, where the level code is
 * stored as its text from cEnumerationConstants.kLevel.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.data.iColumnRefIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cColumnRefIO
 */

@SuppressWarnings( "serial" )
class cColumnRefIO implements iColumnRefIO, iXmlObject
{
  private String                        property_ref;
  private String                        level;

  // only for serialization
  protected cColumnRefIO()
  {
  }
  public cColumnRefIO( iColumnRefIO aColumnRef )
  {
    property_ref = aColumnRef.getPropertyRef();
    // A level code outside the table's range throws ArrayIndexOutOfBoundsException.
    level = cEnumerationConstants.kLevel[aColumnRef.getLevel()];
  }
  public String getPropertyRef()
  {
    return property_ref;
  }
  public int getLevel()
  {
    // Case-insensitive linear search that skips null entries; a level that is unmatched or null
    // throws.
    for( int i  = 0; i < cEnumerationConstants.kLevel.length; ++i )
    {
      String myValue = cEnumerationConstants.kLevel[i];
      if( myValue != null && myValue.equalsIgnoreCase( level ) ) return i;
    }
    throw new RuntimeException( level + "is not recognized" );
  }
}
