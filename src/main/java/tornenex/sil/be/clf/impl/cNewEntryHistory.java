/*
 * Undo step for a newly created classification entry: it keeps only the entry's ID and deletes
 * that entry when undone.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

class cNewEntryHistory extends cUndoHistory {

	private String fId;

	cNewEntryHistory(cMasterClassificationEntry entry) {
		fId = entry.getID();
	}

	protected void undo(iManager mgr) {
		cMasterClassificationManager manager = (cMasterClassificationManager) mgr;
		super.undo(manager);
		//find the entry based on its ID
		cMasterClassificationEntry entry = (cMasterClassificationEntry) manager.getEntryById(fId);
		entry.delete();
	}

	protected boolean isAnythingToUndo() {
		return true;
	}

}
