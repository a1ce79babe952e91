/*
 * Undo record for a newly created attachment entry. It keeps only the entry's ID and undoes the
 * creation by looking the entry up in the namespace and deleting it.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

class cNewEntryHistory extends cUndoHistory {
	private String fId;
	
	cNewEntryHistory( cAttachmentEntry entry ) {
		fId = entry.getID();
	}
	
	protected void undo( iManager manager ) {
		cAttachmentNameSpace mgr = (cAttachmentNameSpace) manager;
		super.undo( mgr );
		mgr.getEntryById( fId ).delete();
	}

	protected boolean isAnythingToUndo() {
		return true;
	}

}
