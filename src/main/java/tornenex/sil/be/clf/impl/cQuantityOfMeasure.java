/*
 * A quantity of measure: a classification entry holding an ordered list of unit details, one
 * primary unit per unit system, and a unit family. Loading goes through update, which stores only
 * IDs. refreshUnits and refreshUnitFamily then resolve those IDs into real units and families, and
 * refreshUnitSystem rebuilds the primary units to follow the unit manager's system list. Edits
 * notify the event manager through afterModified. detectConflicts runs ordered checks and stops at
 * the first that marks the entry.
 */
package tornenex.sil.be.clf.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.clf.iUnitDetails;
import tornenex.sil.be.clf.iUnitDetailsIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

class cQuantityOfMeasure
extends cMasterClassificationEntry
implements iQuantityOfMeasure, iQuantityOfMeasureIO
{
	/**
	 * Reordering and removing unit details fire the entry's modification hooks. Direct additions
	 * throw, so every new detail is created through newUnitDetails with this entry as its parent.
	 */
	private cTypedList fUnitDetails = new cTypedList(cUnitDetails.class)
	{
		protected void beforeReorder()
		{
			cQuantityOfMeasure.this.beforeModified();
		}
	
		protected void afterReorder()
		{
			cQuantityOfMeasure.this.afterModified();
		}
		
		protected void beforeItemAdded(Object addition)
		{
			throw new RuntimeException("Use newUnitDetails() to add");
		}
		
		protected void beforeItemRemoved(int index)
		{
			cQuantityOfMeasure.this.beforeModified();
		}
		
		protected void afterItemRemoved(Object removal)
		{
			cQuantityOfMeasure.this.afterModified();
		}
	};
	
	/**
	 * The public view of the primary units rejects every reorder, add and remove. Internal code
	 * changes the list only through getBaseList().
	 */
	private cTypedList fPrimaryUnits = new cTypedList(cPrimaryUnit.class)
	{
		protected void beforeReorder()
		{
			throw new RuntimeException("not modifiable");
		}
		
		protected void beforeItemAdded(Object addition)
		{
			throw new RuntimeException("not modifiable");
		}
		
		protected void beforeItemRemoved(int index)
		{
			throw new RuntimeException("not modifiable");
		}
	};
	
	private iUnitFamily fUnitFamily;
	/**
	 * Holds the family ID while fUnitFamily is unresolved, or after the resolved family has been
	 * deleted.
	 */
	private String fUnitFamilyId;
	private boolean fIsConflict;
	
	
	cQuantityOfMeasure(
		cMasterClassificationManager manager,
		String ID,
		String name)
	throws cUniquenessException
	{
		super(manager, ID, name);
		
		// The qomAdded event fires before the primary units exist; refreshUnitSystem then creates
		// one empty primary unit per system in the unit world.
		manager.getEventManager().qomAdded(this);
		
		refreshUnitSystem(manager.getUnitWorld());
	}

	
	cQuantityOfMeasure(cMasterClassificationManager manager)
	{
		super(manager);
	}
	
	

	/* (non-Javadoc)
	 * @see iQuantityOfMeasure#unitDetailsList()
	 */
	public iReorderableList unitDetailsList() 
	{
		return fUnitDetails;
	}
	
	/* (non-Javadoc)
	 * @see iQuantityOfMeasure#newUnitDetails()
	 */
	public iUnitDetails newUnitDetails(iUnit unit)
	{
		beforeModified();
		
		cUnitDetails newUnitDetails = new cUnitDetails(this, new cUnitRef(unit));
		
		// The base list is used because the wrapper's beforeItemAdded throws.
		fUnitDetails.getBaseList().add(newUnitDetails);
		
		afterModified();
		
		return newUnitDetails;
	}

	public iUnitFamily getUnitFamily() 
	{
		return fUnitFamily;
	}



	public void setUnitFamily(iUnitFamily unitFamily) 
	{
		beforeModified();
		
		fUnitFamily = unitFamily;
		fUnitFamilyId = (unitFamily == null ? null : unitFamily.getID());
		
		afterModified();
	}
	
	
	/**
	 * @return a list containing iPrimaryUnits
	 */
	public List getPrimaryUnits()
	{
		return fPrimaryUnits;
	}
	
	/*
	 * @override cMasterClassificationEntry        
	 */
	public boolean canDelete()
	{
		// Beyond the base rule, deletion is blocked while any read-only property still points at
		// this entry; writable properties are detached by delete instead.
		if (!super.canDelete())
			return false;

		// Can't delete if any property are using me and are readonly
		for (
			Iterator iter = getClassificationManager().propertyIterator();
			iter.hasNext();
			)
		{
			cMasterProperty property = (cMasterProperty)iter.next();
			
			if (property.getQuantityOfMeasure() == this &&
				property.isReadOnly())
			{
				return false;
			}
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see tornenex.sil.be.clf.iQuantityOfMeasure#delete()
	 */
	public void delete()
	{
		if (!canDelete())
			return;
			
		cMasterClassificationManager manager = getClassificationManager();
		
		// Bulk mode brackets the property detachment, the removal from the manager, the base
		// delete and the qomDeleted event. If canDelete fails, delete returns silently and nothing
		// changes.
		manager.startBulkMode();
			// clear all references from properties
			for (
				Iterator iter = getClassificationManager().propertyIterator();
				iter.hasNext();
				)
			{
				cMasterProperty property = (cMasterProperty)iter.next();
				
				if (property.getQuantityOfMeasure() == this)
				{
					property.setQuantityOfMeasure(null);
				}
			}
				
			manager.removeQOM(this);
			super.delete();
	
			// Fire the deletion event
			manager.getEventManager().qomDeleted(this);
		manager.endBulkMode();
	}
	
	// Returns the unit details as a plain array
	public iUnitDetailsIO [] getUnitDetails()
	{
		cUnitDetails [] units = new cUnitDetails[fUnitDetails.size()];
		fUnitDetails.toArray(units);
		return units;
	}
	
	public String getUnitFamilyId()
	{
		return (fUnitFamily != null ? fUnitFamily.getID() : fUnitFamilyId);
	}
	
	/**
	 * A primary unit counts as empty when it has no unit, or its unit has neither a manager nor a
	 * name. Example: three primary units with one null unit give an array of two. When every entry
	 * is empty, including when the list is empty, null is returned and nothing is saved.
	 */
	public iPrimaryUnitIO [] getPrimaryUnitsIO()
	{
		int emptyCount = 0;
		
		for (
			Iterator iter = fPrimaryUnits.iterator();
			iter.hasNext();
			)
		{
			cPrimaryUnit primaryUnit = (cPrimaryUnit)iter.next();
			
			if ( primaryUnit.getUnit() == null || 
			    (primaryUnit.getUnit().getManager() == null && primaryUnit.getUnit().getName() == null))
				emptyCount++;
		}

		// We dont need to save if this empty
		if (fPrimaryUnits.size() == emptyCount)
			return null;
			
		cPrimaryUnit [] units = new cPrimaryUnit[fPrimaryUnits.size() - emptyCount];
		
		int i = 0;
		
		for (
			Iterator iter = fPrimaryUnits.iterator();
			iter.hasNext();
			)
		{
			cPrimaryUnit primaryUnit = (cPrimaryUnit)iter.next();
			
			if ( primaryUnit.getUnit() == null || 
			    (primaryUnit.getUnit().getManager() == null && primaryUnit.getUnit().getName() == null))
				continue;	
		
			units[i++] = primaryUnit; 	
		}
		return units;
	}
	
	// Not used
	public void acknowledgeChange() 
	{
		
	}
	
	/**
	 * Override the target entry only with qom fields
	 */
	void update(iPrivateClassificationEntryIO io) 
	throws cUniquenessException, cReferenceException
	{
		super.update(io);

		// If isModified() is true after the base update, the unit details, primary units and
		// family ID are left untouched.
		if (isModified())
			return;
			
		iQuantityOfMeasureIO qomIO = (iQuantityOfMeasureIO)io;
		
		fUnitDetails.clear();
		
		// Copy the unit details, if any
		iUnitDetailsIO [] unitDetailIO = qomIO.getUnitDetails();
		if (unitDetailIO != null)
		{
			for (int i = 0 ; i < unitDetailIO.length; i++)
				fUnitDetails.getBaseList().add(new cUnitDetails(this, unitDetailIO[i]));
		}
		
		// Cleared and refilled through getBaseList because the wrapper rejects removals and
		// additions. The new entries hold only what the IO carries until refreshUnits and
		// refreshUnitSystem run.
		fPrimaryUnits.getBaseList().clear();
		iPrimaryUnitIO [] primaryUnitsIO = qomIO.getPrimaryUnitsIO();

		if (primaryUnitsIO != null)
		{
			for (int i = 0; i < primaryUnitsIO.length; i++)
			{
				fPrimaryUnits.getBaseList().add(new cPrimaryUnit(this,primaryUnitsIO[i]));
			}
		}
		
		// Only the ID is stored. If fUnitFamily is already set, refreshUnitFamily keeps it and
		// ignores this ID.
		fUnitFamilyId = qomIO.getUnitFamilyId();
	}
	
	
	/**
	 * When loaded, "just" the IDs are put in the cUnitRef.
	 * We need to take these IDs and get the real units
	 * associated with them.
	 *
	 */	
	void refreshUnits(iUnitManager unitManager, Map unitWorld)
	{
		for (
			Iterator iter = fUnitDetails.iterator();
			iter.hasNext();
			)
		{
			cUnitDetails unitDetails = (cUnitDetails)iter.next();
			((cUnitRef)unitDetails.getUnit()).refresh(unitManager, unitWorld);
		}
		
		for (
			Iterator iter = fPrimaryUnits.iterator();
			iter.hasNext();
			)
		{
			cPrimaryUnit primaryUnit = (cPrimaryUnit)iter.next();
			if (primaryUnit.getUnit() != null)
				((cUnitRef)primaryUnit.getUnit()).refresh(unitManager, unitWorld);
		}
	}
	
	void refreshUnitFamily(iUnitManager unitManager)
	{
		// If the user has set a family, then it overrides all
		if (fUnitFamily != null)
		{
			// If the family has been deleted, get it's ID and release the
			// reference
			if (fUnitFamily.isDeleted())
			{
				fUnitFamilyId = fUnitFamily.getID();
				fUnitFamily = null;
			}
			return;
		}
		
		// If an id was supplied, then try that
		if (fUnitFamilyId != null)
		{
			fUnitFamily = unitManager.findFamilyById(fUnitFamilyId);
		}
		
		// If that didnt work, then we can try to get a family from one
		// of the unit details
		if (fUnitFamily == null)
		{
			// The fallback takes the family of the first unit detail, in list order, that has one.
			for (
				Iterator iter = fUnitDetails.iterator();
				iter.hasNext();
				)
			{
				iUnit unit = ((cUnitDetails)iter.next()).getUnit();
				if (unit.getFamily() != null)
				{
					fUnitFamily = unit.getFamily();
					break;
				}
			}
		}
	}
	
	
	/**
	 * Rebuilds the primary units in the order of the unit manager's system list, keeping the unit
	 * previously chosen for each system ID. Example: systems A and B, cached primaries A→u1 and
	 * C→u2. The first pass yields A→u1 and B with no unit. The second pass finds C in neither, so
	 * it appends C→u2, giving A, B, C.
	 */
	void refreshUnitSystem(iUnitManager unitManager)
	{
		List primaryUnitsList = fPrimaryUnits.getBaseList();

		cPrimaryUnit [] cachedPrimaryUnits = 
			(cPrimaryUnit [])primaryUnitsList.toArray(new cPrimaryUnit[0]);
		
		primaryUnitsList.clear();
		 
		iReorderableList unitWorld = unitManager.systemList();
					
		// Make sure we're referencing the latest systems
		for (int i = 0; i < unitWorld.size(); i++)
		{
			iUnitSystem system = (iUnitSystem)unitWorld.get(i);

			cUnitRef unitRef = null;

			for (int j = 0; j < cachedPrimaryUnits.length; j++)
			{
				cUnitSystemRef usr = (cUnitSystemRef)cachedPrimaryUnits[j].getUnitSystem();
				// Each cached system reference is refreshed inside the outer loop, so it happens
				// once per system in the world.
				usr.refresh(unitManager);
				
				String systemId = usr.getID();
				
				// Cached entries with no system ID or no unit can never be carried into a system
				// slot.
				if (systemId == null || 
					cachedPrimaryUnits[j].getUnit() == null)
					continue;
				
				// Found it ?
				if (systemId.equals(system.getID()))
				{
					unitRef = new cUnitRef(cachedPrimaryUnits[j].getUnit());
					break;
				}
			}						
			primaryUnitsList.add( new cPrimaryUnit(this, unitRef, new cUnitSystemRef(system)) );
		}
		
		// For any old primary units that werent carried to the
		// new list, add them
		
		for (int i = 0; i < cachedPrimaryUnits.length; i++)
		{
			boolean isInNew = false;
			
			for (
				int j = 0 ; 
				primaryUnitsList != null && 
				 j < primaryUnitsList.size() && 
				 isInNew == false; 
				 j++)
			{
				cPrimaryUnit primaryUnit = (cPrimaryUnit)primaryUnitsList.get(j);
				
				// By REF
				if (primaryUnit.getUnitSystemRef() != null &&
					primaryUnit.getUnitSystemRef().equals(cachedPrimaryUnits[i].getUnitSystemRef()))
				{
					isInNew = true;
				}
				// By NAME
				else if (primaryUnit.getUnitSystemName() != null &&
					primaryUnit.getUnitSystemName().equals(cachedPrimaryUnits[i].getUnitSystemName()))
				{
					// Names match. Carry over the old unit
					isInNew = true;
					primaryUnit.setUnit(cachedPrimaryUnits[i].getUnit());
				}
			}
			
			
			// Leftover cached entries without a unit are dropped. Those with a unit are kept at
			// the end of the list, after all current systems.
			if (!isInNew && cachedPrimaryUnits[i].getUnit() != null)
			{
				primaryUnitsList.add(cachedPrimaryUnits[i]);
			}
		}
	}
	
	
	// Called when a unit system has been deleted
	protected void removePrimaryUnit(cPrimaryUnit primaryUnit)
	{
		fPrimaryUnits.getBaseList().remove(primaryUnit);
	}
	
	
	protected Object clone()
	{
		// After the superclass clone, both lists and every element in them are cloned. Without
		// this, the clone would share the original's mutable detail and primary-unit objects.
		cQuantityOfMeasure o = (cQuantityOfMeasure)super.clone();
		
		o.fUnitDetails = (cTypedList)fUnitDetails.clone();
		
		for (
			ListIterator iter = o.fUnitDetails.getBaseList().listIterator();
			iter.hasNext();
			)
		{
			iter.set(((cUnitDetails)iter.next()).clone());
		}
		
		o.fPrimaryUnits = (cTypedList)fPrimaryUnits.clone();
		
		for (
			ListIterator iter = o.fPrimaryUnits.getBaseList().listIterator();
			iter.hasNext();
			)
		{
			iter.set(((cPrimaryUnit)iter.next()).clone());
		}
		return o;
	}
	
	void undo(cMasterClassificationEntry entry)
	{
		super.undo(entry);
		
		cQuantityOfMeasure source = (cQuantityOfMeasure)entry;
		
		// The source's list objects are adopted as they are, so afterwards both entries hold the
		// same lists.
		fUnitDetails = source.fUnitDetails;
		fPrimaryUnits = source.fPrimaryUnits;
		fUnitFamily = source.fUnitFamily;
		fUnitFamilyId = source.fUnitFamilyId;
	}
	
	void afterModified()
	{
		// Every setter and list hook in this class ends here, so each change fires qomChanged.
		getClassificationManager().getEventManager().qomChanged(this);
	}
	
	void detectConflicts(Map monitorTable, boolean [] ignoreList)
	{
		super.detectConflicts(monitorTable, ignoreList);		
		
		// no unit family set
		if (!cConflict.isIgnorable(248, ignoreList))
		{
			// A missing unit family stops all further checks at once.
			if (getUnitFamily() == null)
			{
				setConflict(248);
				return;
			}
		}
		
		Map systems = new HashMap();
		Map units = new HashMap();
		
		for (Iterator iter = fUnitDetails.iterator(); iter.hasNext();)
		{
			cUnitDetails unitDetails = (cUnitDetails)iter.next();
			
			iReorderableList subSystems = unitDetails.getUnit().getSystems();
			// units and systems are used as sets: keys only, null values. They hold the IDs of the
			// detail units and of every system those units belong to.
			units.put(unitDetails.getUnit().getID(),null);
			
			if (subSystems != null)
			{
				for (Iterator iter2 = subSystems.iterator(); iter2.hasNext();)
				{
					iUnitSystem subSystem = (iUnitSystem)iter2.next();
					systems.put(subSystem.getID(), null);
				}
			}
		
			// unit detail error
			if (!cConflict.isIgnorable(209, ignoreList))
			{
				unitDetails.detectConflicts(ignoreList);
				
				// The first detail found in conflict marks the entry with 209. Later details are
				// still checked, so each one records its own state.
				if (!isInConflict() && unitDetails.isInConflict())
				{
					setConflict(209);
				}
			}
		}
		
		if (isInConflict())
			return;
		
		if (!cConflict.isIgnorable(210, ignoreList))
		{
			// ensure that the unit details have covered 
			// all the systems in the unit world
		
			iUnitManager unitWorld = getClassificationManager().getUnitWorld();
			
			for (Iterator iter = unitWorld.systemList().iterator(); iter.hasNext();)
			{
				iUnitSystem unitSystem = (iUnitSystem)iter.next();
				
				// Example: the world has systems A and B, but the detail units belong only to A,
				// so B sets 210. Once the entry is in conflict, the remaining systems change
				// nothing.
				if (! (isInConflict() || systems.containsKey(unitSystem.getID())))
				{
					setConflict(210);
				}
			}
		}
		
		if (isInConflict())
			return;
		
		// The loop runs when any of the three codes is active, but only 212 is tested here. Each
		// primary unit's own detectConflicts does the rest and is skipped when 212 was already
		// set.
		if (!cConflict.isIgnorable(212, ignoreList) ||
			!cConflict.isIgnorable(254, ignoreList) ||
			!cConflict.isIgnorable(249, ignoreList))
		{
			// ensure that the primary units are referencing units
			// referenced in the unit details
			
			for (Iterator iter = fPrimaryUnits.iterator(); iter.hasNext();)
			{
				cPrimaryUnit primaryUnit = (cPrimaryUnit)iter.next();

	
				if (!cConflict.isIgnorable(212, ignoreList) &&
					!units.containsKey(primaryUnit.getUnitRef()))
					primaryUnit.setConflict(212);
					
				
				if (!primaryUnit.isInConflict())
					primaryUnit.detectConflicts(ignoreList);
				
				
				if (!isInConflict() && primaryUnit.isInConflict())
				{
					// The entry takes the conflict code of the first primary unit found in
					// conflict.
					setConflict(primaryUnit.getConflict());
				}
			}
		}
		
		if (isInConflict())
			return;
		
		
		// ID, description or name too long
		if (!cConflict.isIgnorable(502, ignoreList))
		{
			// Example: a name of 201 characters sets 502. The description and name are read with a
			// null language.
			if (
				getID().length() > 200			||
				(getDescription(null) != null && 
				getDescription(null).length() > 200) ||
				(getName(null) != null && 
				getName(null).length() > 200)
				)
			{
				setConflict(502);
				return;
			}
		}
		
	}
	
	int getConflictCount()
	{
		// Counts the entry's own conflicts plus one for each unit detail and each primary unit in
		// conflict.
		int count = super.getConflictCount();		
		for (Iterator iter = fUnitDetails.iterator(); iter.hasNext();)
		{
			if (((cUnitDetails)iter.next()).isInConflict())
				count++;
		}
		
		for (Iterator iter = fPrimaryUnits.iterator(); iter.hasNext();)
		{
			if (((cPrimaryUnit)iter.next()).isInConflict())
				count++;
		}
		
		return count;
	}
	
	void resetConflict()
	{
		super.resetConflict();
		for (Iterator iter = fUnitDetails.iterator(); iter.hasNext();)
			((cUnitDetails)iter.next()).setConflict(1);			
		for (Iterator iter = fPrimaryUnits.iterator(); iter.hasNext();)
			((cPrimaryUnit)iter.next()).setConflict(1);
	}
	
	void setApprovedRevision(iPrivateClassificationEntryIO approvedRevision)
	{
		// A deep copy is stored, so later changes to the passed revision do not alter the approved
		// one.
		super.setApprovedRevision(approvedRevision == null ? null : 
			new cQuantityOfMeasureIO((iQuantityOfMeasureIO)approvedRevision));
	}
}
