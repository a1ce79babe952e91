/*
 * Serializable preference for one class: the class reference plus the order of its columns, with
 * each column reference converted to cColumnRefIO in source order.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnRefIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cClassPrefIO
 */

@SuppressWarnings( "serial" )
class cClassPrefIO implements iClassPrefIO, iXmlObject
{
  private String                        class_ref;
  private cColumnRefIO[]                sil_column_order;

  // only for serialization
  protected cClassPrefIO()
  {
  }
  public cClassPrefIO( iClassPrefIO aClassPref )
  {
    class_ref = aClassPref.getClassRef();
    iColumnRefIO[] aColumnRef = aClassPref.getSilColumnOrderRef();
    // A null column order stays null; no empty array is put in its place.
    if( aColumnRef != null )
    {
      sil_column_order = new cColumnRefIO[aColumnRef.length];
      for( int i = 0; i < aColumnRef.length; ++i )
      {
        sil_column_order[i] = new cColumnRefIO( aColumnRef[i] );
      }
    }
  }
  public iColumnRefIO[] getSilColumnOrderRef()
  {
    return sil_column_order;
  }
  public String getClassRef()
  {
    return class_ref;
  }
}
