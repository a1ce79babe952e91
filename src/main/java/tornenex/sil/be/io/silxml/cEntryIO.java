/*
 * Adds the entry identifier to the record fields copied by cRecordIO, passing the read-only flag
 * on unchanged.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iEntryIO;

/**
 * cEntryIO
 */

@SuppressWarnings( "serial" )
class cEntryIO extends cRecordIO implements iEntryIO
{
  private String       id;

  // only for serialization
  protected cEntryIO()
  {
  }
  public cEntryIO( iEntryIO aEntry, boolean aIsReadOnly )
  {
    super( aEntry, aIsReadOnly );
    id = aEntry.getID();
  }
  public String getID()
  {
    return id;
  }
}
