package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

class cAttachmentNSHistory extends cUndoHistory {

	private boolean fIsModified, fIsReadOnly;
	
	/**
	 * Captures the namespace flags as they are when this history entry is created.
	 */
	cAttachmentNSHistory (final cAttachmentNameSpace manager) {
		 fIsModified = manager.isModified ();
		 fIsReadOnly = manager.isReadOnly ();
	}
	
	protected void undo (final iManager manager) {
		final cAttachmentNameSpace ns = (cAttachmentNameSpace) manager;
		super.undo (ns);
		// The base undo runs first, then the captured read-only and modified flags are restored.
		ns.undo (fIsReadOnly, fIsModified);		
	}
		
	/**
   * We always want to trigger a replay, for these undo information do not
   * affect the current model, they rather determine the (new) state of the manager
   * as being read only.
	 */
	protected boolean isAnythingToUndo () { return true; }
}
