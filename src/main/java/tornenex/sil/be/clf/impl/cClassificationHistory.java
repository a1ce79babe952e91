package tornenex.sil.be.clf.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;
import tornenex.util.collection.cTypedList;

/**
 * History element for classification data.
 */
class cClassificationHistory extends cUndoHistory {
	
	private cTypedList fQOMList;
	private boolean fIsModified;

	
	/**
	 * Create a history element out of the current configuration.
	 * 
	 * @param pCManager Classification manager object to work with.
	 */
	cClassificationHistory(cMasterClassificationManager pCManager) {
		// Please note that the QOM list is cloned, only.
		fQOMList = (cTypedList)((cTypedList)pCManager.getQOMList()).clone();
		// The modified flag is captured too, so undo also restores whether the data counted as
		// modified.
		fIsModified = pCManager.isModified();
	}


	/**
	 * Undo own configuration to a given classifcation manager.
	 */
	protected void undo(iManager pCManager) {
		cMasterClassificationManager vCManager = (cMasterClassificationManager)pCManager;
		// The base undo runs before the classification data is restored; keep this order.
		super.undo(vCManager);	// perform own undo
		vCManager.undo(fQOMList, fIsModified);	// undo classification data
	}


	/**
	 * History element always is undoable.
	 * @return Always <code>true</code>.
	 */
	protected final boolean isAnythingToUndo() {
		// Returns true even if nothing changed since the snapshot.
		return true;
	}
}
