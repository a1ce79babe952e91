/*
 * Undo step that keeps a clone of an attachment entry and, when undone, hands it to the name
 * space's undoEntry after the base class's own undo.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

/**
 * Undo history holding a copy of an attachment entry.
 */
class cAttachmentEntryHistory extends cUndoHistory {
    
    private cAttachmentEntry fCopy;
    
    cAttachmentEntryHistory(cAttachmentEntry currentCopy) {
        fCopy = currentCopy;
    }

    /**
     * @see tornenex.sil.be.core.impl.cUndoHistory#undo(tornenex.sil.be.core.iManager)
     */
    protected void undo(iManager manager) {
        cAttachmentNameSpace atmanager = (cAttachmentNameSpace)manager;
        super.undo(atmanager);
        atmanager.undoEntry(fCopy);
    }

    /**
     * @see tornenex.sil.be.core.impl.cUndoHistory#isAnythingToUndo()
     */
    protected boolean isAnythingToUndo() {
        // Always reports something to undo, since the saved copy exists from construction on.
        return true;
    }
    

}
