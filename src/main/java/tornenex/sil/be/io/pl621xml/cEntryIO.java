package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iEntryIO;

class cEntryIO extends cRecordIO implements iEntryIO
{
  private String id;

  protected cEntryIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cEntryIO(iEntryIO e, boolean forceOriginal)
  {
    // The superclass copies the record fields; forceOriginal is passed through unchanged.
    super(e, forceOriginal);
    id = e.getID();
  }

  public String getID()
  {
    return id;
  }

}
