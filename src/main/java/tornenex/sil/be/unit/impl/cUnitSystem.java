/*
 * Holds a unit system that units refer to through their system lists. Deleting it removes it from
 * each unit that lists it, removes it from the manager and fires a deletion event, all between
 * startBulkMode and endBulkMode. Deletion is refused when the base entry refuses it or when any
 * unit listing this system is read-only. Conflict detection checks overlong fields (code 150)
 * before a missing description (code 151) and stops at the first conflict it sets.
 */
package tornenex.sil.be.unit.impl;

import java.util.Iterator;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.sil.be.unit.iUnitSystemIO;

class cUnitSystem extends cUnitEntry implements iUnitSystem, iUnitSystemIO
{
	cUnitSystem(cUnitManager unitmanager, String id, String s) throws cUniquenessException
	{
		super(unitmanager, id, s);
	}
	
	/**
	 * After the base entry is built from the IO source, updateSystem applies its fields again
	 * through updateEntry.
	 */
	cUnitSystem(cUnitManager unitmanager, iUnitSystemIO iunitsystemio) throws cUniquenessException
	{
		super(unitmanager, iunitsystemio);
		updateSystem(iunitsystemio);
	}
	
	void afterModified()
	{
		getUnitManager().getEventManager().systemChanged(this);
	}
	
	public void delete()
	{
		if (canDelete())
		{
			cUnitManager unitmanager = getUnitManager();
			// The unit edits, the removal from the manager and the deletion event all run inside
			// one bulk-mode bracket, which is closed at the end.
			unitmanager.startBulkMode();
			Iterator iterator = getUnitManager().unitIterator();
			while (iterator.hasNext())
			{
				Iterator iterator1 = ((cUnit) iterator.next()).getSystems().iterator();
				while (iterator1.hasNext())
					if (this == iterator1.next())
					{
						iterator1.remove();
						break;
					}
			}
			
			unitmanager.removeSystem(this);
			super.delete();
			unitmanager.getEventManager().systemDeleted(this);
			unitmanager.endBulkMode();
		}
	}
	
	public boolean canDelete()
	{
		if (!super.canDelete())
			return false;
		Iterator iterator;
		for (iterator = getUnitManager().unitIterator(); iterator.hasNext();)
		{
			cUnit unit = (cUnit) iterator.next();
			Iterator iterator1 = unit.getSystems().iterator();
			// Deletion is blocked as soon as one read-only unit is found that lists this system.
			while (iterator1.hasNext())
				if (this == iterator1.next())
				{
					if (unit.isReadOnly())
						return false;
					break;
				}
		}
		
		return true;
	}
	
	void updateSystem(iUnitSystemIO iunitsystemio)
	{
		updateEntry(iunitsystemio);
	}
	
	void detectConflicts(boolean aflag[])
	{
		// Conflict 150 is set when the ID, description or name is longer than 200 characters; for
		// example, a 201-character description sets it and returns before the description check
		// below.
		if (!cConflict.isIgnorable(150, aflag))
			if (getID().length() > 200 || getDescription() != null && getDescription().length() > 200
					|| getName(null) != null && getName(null).length() > 200)
			{
				setConflict(150);
				return;
			}
		// Conflict 151 flags a null or empty description and is reached only when 150 is ignorable
		// or was not set.
		if (!cConflict.isIgnorable(151, aflag))
			if (getDescription() == null || getDescription().length() == 0)
			{
				setConflict(151);
				return;
			}
	}
}
