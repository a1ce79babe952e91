package tornenex.sil.be.clf.impl;

import tornenex.sil.be.core.impl.cUndoManager;

/**
 * History management specific for classification data.
 */
class cClfUndoManager extends cUndoManager {

	/**
	 * Create undomanager for classification data.
	 * @param pManager Classification manager.
	 */
	cClfUndoManager(cMasterClassificationManager pManager) {
		super(pManager);
	}
	
	/**
	 * The cast relies on the manager given to the constructor being a
	 * cMasterClassificationManager.
	 */
	protected void requireUndoSave() {
		((cMasterClassificationManager)getManager()).requireUndoSave();
	}

	/**
	 * Undo results are reported as one bulk change on the manager's event manager.
	 */
	protected void generateBulkEvent() {
		((cMasterClassificationManager)getManager()).getEventManager().bulkChange();
	}
}
