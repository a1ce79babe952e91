/*
 * Undo record holding a copy of a classification entry. Undoing runs the base undo and then hands
 * the copy to the manager's undoEntry, and it always reports something to undo.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

class cOldEntryHistory extends cUndoHistory
{
	private cMasterClassificationEntry fCopy;

	cOldEntryHistory(cMasterClassificationEntry copy)
	{ fCopy = copy; }

	/**
	 * The manager must be a cMasterClassificationManager, otherwise the cast throws.
	 */
	protected void undo(iManager manager)
	{
		cMasterClassificationManager cm = (cMasterClassificationManager) manager;
		super.undo(cm);
	
		// restore work entry in place of copy
		cm.undoEntry(fCopy);
	}

	protected boolean isAnythingToUndo()
	{ return true; }
}
