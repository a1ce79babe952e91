/*
 * Records a class reference with the ordered column references used for it. The copy constructor
 * wraps each source iColumnRefIO in a new cColumnRefIO, keeping the source order, and the getters
 * return the stored fields directly.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnRefIO;
import tornenex.util.xml.ser.iXmlObject;

class cClassPrefIO implements iClassPrefIO, iXmlObject
{
  private String class_ref;
  private cColumnRefIO[] sil_column_order;

  protected cClassPrefIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cClassPrefIO(iClassPrefIO opref)
  {
    class_ref = opref.getClassRef();
    iColumnRefIO[] cols = opref.getSilColumnOrderRef();
    // A null column list from the source stays null.
    if(cols != null) {
      sil_column_order = new cColumnRefIO[cols.length];
      for(int i = 0; i < cols.length; ++i) {
        sil_column_order[i] = new cColumnRefIO(cols[i]);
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
