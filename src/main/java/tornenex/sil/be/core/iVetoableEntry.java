package tornenex.sil.be.core;

import java.util.List;

/**
 * iVetoableEntry
 * 
 * A revision controlled entry that can be approved or denied
 * 
 */
public interface iVetoableEntry extends iRevisionControlledEntry
{
	/**
	 *  Has this revision been approved or denied yet?
	 */
	public boolean	isApproved();

	/**
	 *  Approve this revision
	 */
	public void	approve();

	/**
	 *  Return a list of things that must be done first to approve this
	 */
	public List	getApproveDependencies();

	/**
	 *  Disallow this revision
	 */
	public void	deny();

	/**
	 *  Return a list of things that must be done first to deny this
	 */
	public List	getDenyDependencies();
}
