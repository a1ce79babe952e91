package tornenex.sil.be.core;

import java.util.List;

/**
 * iRevisionControlledEntry
 * 
 * An entry that has revisions, someone who locks them,
 * and a change description entry when a new revision is made
 * 
 */
public interface iRevisionControlledEntry extends iEntry
{
	/**
	 *  Who has locked this entry
	 */
	public String	getLockedBy();

	/**
	 *  Returns a list of the old revisions
	 */
	public List	getRevisionList();

	/**
	 *  Returns the current revision
	 */
	public iEntryRevision	getCurrentRevision();

	/**
	 *  The change description for the next revision
	 */
	public String	getChangeDescription();
	
	/**
	 *  The change description for the next revision
	 */
	public void	setChangeDescription(String pDescription);

}
