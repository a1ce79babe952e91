/*
 * Serializable copy of a revision-controlled entry that also records whether it is approved and
 * whether it is the current revision, both read once at construction.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iVetoableEntryIO;

/**
 * iVetoableEntryIO
 */

@SuppressWarnings( "serial" )
class cVetoableEntryIO extends cRevisionControlledEntryIO
implements iVetoableEntryIO
{
  private boolean       approved;
  private boolean       is_current;

  // only for serialization
  protected cVetoableEntryIO()
  {
  }
  public cVetoableEntryIO( iVetoableEntryIO aEntry, boolean aIsReadOnly )
  {
    super( aEntry, aIsReadOnly );
    approved = aEntry.isApproved();
    is_current = aEntry.isCurrentRevision();
  }
  public boolean isApproved()
  {
    return approved;
  }
  public boolean isCurrentRevision()
  {
    return is_current;
  }
}
