package tornenex.sil.be.unit.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

/**
 * Store information to undo a UnitEntry.
 */
class cUnitEntryHistory extends cUndoHistory
{
    private cUnitEntry fCopy;

    /**
     * Construct a history save undo information of a unit manager entry.
     * 
     * @param copy The information of the old entry stored in an object.
     */
    cUnitEntryHistory(cUnitEntry copy)
    {
        super();
        // The snapshot is stored as given, and undo restores the entry from it.
        fCopy = copy;
    }

    /**
     * Undo changes to an unit entry. Changes are done to the data set
     * represented by mgr.
     * 
     * @param mgr The (unit) manager whose data should be modified to undo.
     */
    @Override
    protected void undo(iManager mgr)
    {
        cUnitManager umgr = (cUnitManager) mgr;
        super.undo(umgr);
        // The base undo runs first, then the manager restores the entry from the snapshot.
        umgr.undoEntry(fCopy);
    }

    @Override
    protected boolean isAnythingToUndo()
    {
        // Always reported as undoable, even when the snapshot matches the current state.
        return true;
    }
}
