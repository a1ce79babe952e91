package tornenex.sil.be.unit.impl;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cUndoHistory;

/**
 * Store information to undo an addUnitEntry operation.
 */
class cNewEntryHistory extends cUndoHistory
{

    /**
     * Only the id is kept, so undo looks the entry up in whichever manager it is given.
     */
    private String fId;

    /**
     * Construct a history for a newly created UnitEntity.
     * 
     * @param copy Newly created UnitEntity.
     */
    cNewEntryHistory(cUnitEntry copy)
    {
        fId = copy.getID();
    }

    /**
     * Undo an addUnitEntry operation by deleting the created entry.
     * 
     * @param mgr The (unit) manager whose data should be modified to undo.
     */
    @Override
    protected void undo(iManager mgr)
    {
        cUnitManager umgr = (cUnitManager) mgr;
        super.undo(umgr);
        // The entry must still exist under this id in mgr when undo runs.
        cUnitEntry entry = umgr.getEntryById(fId);
        entry.delete();
    }

    @Override
    protected boolean isAnythingToUndo()
    {
        return true;
    }
}
