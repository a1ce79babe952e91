package tornenex.sil.be.core.impl;

import tornenex.sil.be.core.iManager;

/*
 * A node in the chain of undo operations; subclasses override undo() and isAnythingToUndo()
 */

public class cUndoHistory {

	private cUndoHistory fNextOperation;

	/**
	 * Undoes the rest of the chain after this node first, then drops the link so those operations
	 * cannot be undone again through this node.
	 */
	protected void undo(iManager aManager) {

		if (fNextOperation != null) {
			fNextOperation.undo(aManager);
			invalidate();
		}
	}

	void invalidate() {

		fNextOperation = null;
	}

	protected boolean isAnythingToUndo() {

		return false;
	}

	// operation to be undone after the current one
	void chain(cUndoHistory anOperation) {

		fNextOperation = anOperation;
	}

	cUndoHistory getNextOperation() {

		return fNextOperation;
	}
}
