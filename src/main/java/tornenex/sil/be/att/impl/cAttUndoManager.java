/*
 * Undo manager for an attachment name space: forwards undo-save requests and bulk change events to
 * the cAttachmentNameSpace given at construction.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.impl.cUndoManager;

class cAttUndoManager extends cUndoManager {

	cAttUndoManager(cAttachmentNameSpace manager) {
		super(manager);
	}

	protected void requireUndoSave() {
		((cAttachmentNameSpace)getManager()).requireUndoSave();
	}

	protected void generateBulkEvent() {
		((cAttachmentNameSpace)getManager()).getEventManager().bulkChange();
	}
    
    
}
