/*
 * Binds the generic undo manager to a unit manager: save requests are forwarded to that manager,
 * and bulk events go to its event manager.
 */
package tornenex.sil.be.unit.impl;

import tornenex.sil.be.core.impl.cUndoManager;

class cUnitUndoManager extends cUndoManager
{
	cUnitUndoManager(cUnitManager unitmanager)
	{
		super(unitmanager);
	}
	
	protected void requireUndoSave()
	{
		((cUnitManager) getManager()).requireUndoSave();
	}
	
	protected void generateBulkEvent()
	{
		((cUnitManager) getManager()).getEventManager().bulkChange();
	}
}
