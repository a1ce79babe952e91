/*
 * Wraps an iUnitSystem the same way: most calls pass through while a system is bound, and fixed
 * defaults or the saved ID and name answer while none is. refresh drops a system that reports
 * itself deleted after keeping its ID and name, and binds an unbound reference again by ID through
 * the manager or, lacking an ID, by scanning the manager's system list for a matching default
 * name. Copying is not supported.
 */
package tornenex.sil.be.clf.impl;

import java.util.List;
import java.util.Locale;

import tornenex.sil.be.core.iConflict;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitSystem;

/**
 * cUnitSystemRef
 * 
 * A reference to a unit system. If the referenced unit system is
 * deleted, its ID and name are kept so the reference can be resolved again.
 * 
 */ 
class cUnitSystemRef implements iUnitSystem
{
	/**
	 * A null value means unbound; fID and fName then identify the system to look up.
	 */
	private iUnitSystem	fUnitSystem;
	private String fID;
	private String fName;

	// --- cUnitSystemRef
	cUnitSystemRef(iUnitSystem pUnit)
	{
		// Copying another reference takes its target and saved key rather than wrapping it, so
		// references never nest.
		if (pUnit instanceof cUnitSystemRef)
		{
			cUnitSystemRef	vOther = (cUnitSystemRef)pUnit;
			fUnitSystem = vOther.fUnitSystem;
			fID = vOther.fID;
			fName = vOther.fName;
		}
		else
			fUnitSystem = pUnit;
	}
		
	// --- cUnitSystemRef
	cUnitSystemRef(String pID, String pName)
	{
		fID = pID;
		// The name falls back to the ID, e.g. ("s1", null) saves "s1" as the name, so unlike the
		// unit reference a null name does not throw here.
		fName = (pName != null) ? pName : pID;
	}

	// --- getManager
	public iManager getManager()
	{
		if (fUnitSystem != null)
			return fUnitSystem.getManager();
		else
			return null;
	}
	// --- getID
	public String getID()
	{
		if (fUnitSystem != null)
			return fUnitSystem.getID();
		else
			return fID;
	}
	// --- getName
	public String getName(Locale pLanguage)
	{
		// Only a null-locale request returns the saved name while unbound; any specific locale
		// gives null.
		if (fUnitSystem != null)
			return fUnitSystem.getName(pLanguage);
		else if (pLanguage == null)
			return fName;
		else
			return null;
	}
	// --- getName
	public String getName()
	{
		return getName(null);
	}
	// --- setName
	public void setName(Locale pLanguage, String pName)
	{
		if (fUnitSystem != null)
			fUnitSystem.setName(pLanguage, pName);
	}
	// --- setName
	public void setName(String pName)
	{
		setName(null, pName);
	}
	// --- getDescription
	public String getDescription()
	{
		if (fUnitSystem != null)
			return fUnitSystem.getDescription();
		else
			return null;
	}
	// --- setDescription
	public void setDescription(String pDescription)
	{
		if (fUnitSystem != null)
			fUnitSystem.setDescription(pDescription);
	}
	// --- isReadOnly
	public boolean isReadOnly()
	{
		// Unbound references report read-only because their setters do nothing.
		if (fUnitSystem != null)
			return fUnitSystem.isReadOnly();
		else
			return true;
	}
	// --- isNew
	public boolean isNew()
	{
		if (fUnitSystem != null)
			return fUnitSystem.isNew();
		else
			return true;
	}
	// --- isModified
	public boolean isModified()
	{
		if (fUnitSystem != null)
			return fUnitSystem.isModified();
		else
			return false;
	}
	// --- isDeleted
	public boolean isDeleted()
	{
		if (fUnitSystem != null)
			return fUnitSystem.isDeleted();
		else
			return false;
	}
	// --- canDelete
	public boolean canDelete()
	{
		if (fUnitSystem != null)
			return fUnitSystem.canDelete();
		else
			return false;
	}
	// --- delete
	public void delete()
	{
		if (fUnitSystem != null)
			fUnitSystem.delete();
	}
	// --- getConflict
	public int getConflict()
	{
		if (fUnitSystem != null)
			return fUnitSystem.getConflict();
		else
			return iConflict.ctNone;
	}
	// --- setConflict
	public void setConflict(int pConflict)
	{
		if (fUnitSystem != null)
			fUnitSystem.setConflict(pConflict);
	}
	// --- isInConflict
	public boolean isInConflict()
	{
		return (fUnitSystem != null) ? fUnitSystem.isInConflict() : false;
	}
	// --- acknowledgeChange
	public void acknowledgeChange()
	{
		if (fUnitSystem != null)
			fUnitSystem.acknowledgeChange();
	}
	// --- canCopy
	public boolean canCopy()
	{
		return false;
	}
	// --- createCopy
	public iEntry createCopy()
	{
		return null;
	}
	// --- refresh ---
	void refresh(iUnitManager pManager)
	{
		// At most one state change per call: a deleted target is released here and a replacement
		// is searched for only on a later call.
		if (fUnitSystem != null)
		{
			// Check if instance is still valid
			if (fUnitSystem.isDeleted())
			{
				// ID and name are kept before the target is dropped so the next refresh can look
				// it up again.
				fID = fUnitSystem.getID();
				fName = fUnitSystem.getName(null);
				fUnitSystem = null;
			}
		}
		else
		{
			// A saved ID wins over the name; the name scan runs only when there is no ID.
			if (fID != null)
				fUnitSystem = pManager.findSystemById(fID);
			else if (fName != null)
			{
				// Linear scan of the manager's systems; the first one whose default name equals
				// fName is bound, so with duplicate names the earlier list position wins, and with
				// no match the reference stays unbound.
				List	vSystems = pManager.systemList();
				for (int vI = 0; vI < vSystems.size(); vI++)
				{
					iUnitSystem	vSystem = (iUnitSystem)vSystems.get(vI);
					// Calling equals on fName keeps a system with a null name from throwing.
					if (fName.equals(vSystem.getName(null)))
					{
						fUnitSystem = vSystem;
						break;
					}
				}
			}
		}
	}

}
