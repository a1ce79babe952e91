/*
 * Acts as a single-use undo handle: undo runs the manager's undo once and then invalidates the
 * handle, so a second call throws. canUndo also requires that markModified has been called.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.core.iUndoHistory;

class cUndoHistory implements iUndoHistory {

	private cDataManager fData;
	private boolean fIsValid = true;
	private boolean fIsModified = false;

	cUndoHistory(cDataManager data) {
		fData = data;
	}

	// iUndoHistory implementation

	public void undo() {
		if (fIsValid) {
			fData.undo();
			invalidate();
		} else {
			throw new RuntimeException("undo is not allowed");
		}
	}

	public final boolean canUndo() {
		return fIsValid && fIsModified;
	}

	// cUndoHistory implementation

	void markModified() {
		fIsModified = true;
	}

	void invalidate() {
		fIsValid = false;
	}

	cDataManager getDataManager() {
		return fData;
	}
}
