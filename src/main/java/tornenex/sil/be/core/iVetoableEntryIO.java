package tornenex.sil.be.core;

/**
 * iVetoableEntryIO
 */
public interface iVetoableEntryIO extends iRevisionControlledEntryIO
{
	/**
	 *  Has this revision been approved or denied yet?
	 */
	public boolean	isApproved();

	/**
	 *  What revision is being modified, current or old?
	 *  @return true if current revision is being modified
	 */
	public boolean	isCurrentRevision();

}
