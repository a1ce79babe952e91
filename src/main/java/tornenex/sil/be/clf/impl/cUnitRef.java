/*
 * Wraps an iUnit and passes most iUnit calls through to it while one is bound, and answers from a
 * stored ID and name with fixed defaults while none is. Unbound, conversions give NaN, lookups
 * give null, the entry reads as read-only and new, and setters and delete do nothing. refresh
 * moves the reference between the two states: a bound unit that reports itself deleted is dropped
 * after its ID and name are saved, and an unbound reference is bound again through the manager by
 * ID, or by name through a map. Copying is not supported.
 */
package tornenex.sil.be.clf.impl;

import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.core.iConflict;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.iReorderableList;

/**
 * cUnitRef
 * 
 * A reference to a unit. If the referenced unit is deleted, its ID
 * and name are kept so the reference can be resolved again.
 * 
 */ 
class cUnitRef implements iUnit
{
	/**
	 * A null value means the reference is unbound, and fID and fName are then the only way to find
	 * the unit again.
	 */
	private iUnit	fUnit;
	private String	fName;
	private String	fID;

	// --- cUnitRef
	cUnitRef(iUnit pUnit)
	{
		// Copying another reference takes its target and saved key instead of wrapping it, so
		// references never nest and an unbound copy can still be resolved.
		if (pUnit instanceof cUnitRef)
		{
			cUnitRef	vOther = (cUnitRef)pUnit;
			fUnit = vOther.fUnit;
			fName = vOther.fName;
			fID = vOther.fID;
		}
		else
			fUnit = pUnit;
	}
	
	// --- cUnitRef
	cUnitRef(String pID, String pName)
	{
		// No unit is bound yet; a later refresh call binds one, by ID when given, otherwise by
		// name.
		fID = pID;
		fName = pName;
		// A null name is rejected because refresh looks the name up in the unit map when the ID is
		// null; a null ID is allowed.
		if (fName == null)
			throw new NullPointerException();
	}
	
	// --- convert
	public double convert(double pValue, iUnit pTo)
	{
		// NaN carries through any arithmetic on the result, so a conversion through an unbound
		// reference cannot pass for a real number.
		if (fUnit != null)
			return fUnit.convert(pValue, pTo);
		else
			return Double.NaN;
	}
	// --- getFamily
	public iUnitFamily getFamily()
	{
		if (fUnit != null)
			return fUnit.getFamily();
		else
			return null;
	}
	// --- getSystems
	public iReorderableList getSystems()
	{
		if (fUnit != null)
			return fUnit.getSystems();
		else
			return null;
	}
	// --- getConversionCoefficient
	public double getConversionCoefficient()
	{
		if (fUnit != null)
			return fUnit.getConversionCoefficient();
		else
			return Double.NaN;
	}
	// --- setConversionCoefficient
	public void setConversionCoefficient(double pValue)
	{
		if (fUnit != null)
			fUnit.setConversionCoefficient(pValue);
	}

	// --- getConversionConstant
	public double getConversionConstant()
	{
		if (fUnit != null)
			return fUnit.getConversionConstant();
		else
			return Double.NaN;
	}
	// --- setConversionConstant
	public void setConversionConstant(double pValue)
	{
		if (fUnit != null)
			fUnit.setConversionConstant(pValue);
	}
	

	// --- getManager
	public iManager getManager()
	{
		if (fUnit != null)
			return fUnit.getManager();
		else
			return null;
	}
	// --- getID
	public String getID()
	{
		if (fUnit != null)
			return fUnit.getID();
		else
			return fID;
	}
	// --- getName
	public String getName(Locale pLanguage)
	{
		// The saved name has no locale, so only a null-locale request returns it; any specific
		// locale gives null while unbound.
		if (fUnit != null)
			return fUnit.getName(pLanguage);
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
		if (fUnit != null)
			fUnit.setName(pLanguage, pName);
	}
	// --- setName
	public void setName(String pName)
	{
		setName(null, pName);
	}
	// --- getDescription
	public String getDescription()
	{
		if (fUnit != null)
			return fUnit.getDescription();
		else
			return null;
	}
	// --- setDescription
	public void setDescription(String pDescription)
	{
		if (fUnit != null)
			fUnit.setDescription(pDescription);
	}
	// --- isReadOnly
	public boolean isReadOnly()
	{
		// An unbound reference cannot be edited: its setters do nothing, so it reports read-only.
		if (fUnit != null)
			return fUnit.isReadOnly();
		else
			return true;
	}
	// --- isNew
	public boolean isNew()
	{
		if (fUnit != null)
			return fUnit.isNew();
		else
			return true;
	}
	// --- isModified
	public boolean isModified()
	{
		if (fUnit != null)
			return fUnit.isModified();
		else
			return false;
	}
	// --- isDeleted
	public boolean isDeleted()
	{
		// Unbound gives false because refresh drops a deleted target, so the deleted state is
		// never kept here.
		if (fUnit != null)
			return fUnit.isDeleted();
		else
			return false;
	}
	// --- canDelete
	public boolean canDelete()
	{
		if (fUnit != null)
			return fUnit.canDelete();
		else
			return false;
	}
	// --- delete
	public void delete()
	{
		if (fUnit != null)
			fUnit.delete();
	}
	// --- getConflict
	public int getConflict()
	{
		if (fUnit != null)
			return fUnit.getConflict();
		else
			return iConflict.ctNone;
	}
	// --- setConflict
	public void setConflict(int pConflict)
	{
		if (fUnit != null)
			fUnit.setConflict(pConflict);
	}
	// --- isInConflict
	public boolean isInConflict()
	{
		return (fUnit != null) ? fUnit.isInConflict() : false;
	}
	// --- acknowledgeChange
	public void acknowledgeChange()
	{
		if (fUnit != null)
			fUnit.acknowledgeChange();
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
	void refresh(iUnitManager pManager, Map pUnitMap)
	{
		// Each call makes at most one state change: a deleted target is unbound here, and a
		// replacement is looked up only on a later call. When unbound, a stored ID is tried
		// through the manager first, and the map, keyed by name, is used only when there is no ID;
		// the lookup result, null included, becomes the target.
		if (fUnit != null)
		{
			// Check if instance is still valid
			if (fUnit.isDeleted())
			{
				// The ID and name are saved before the target is dropped, so the next refresh can
				// find a replacement, e.g. a deleted unit with ID "u1" is later looked up with
				// findUnitById("u1").
				fID = fUnit.getID();
				fName = fUnit.getName(null);
				fUnit = null;
			}
		}
		else
		{
			// Resolve instance
			if (fID != null)
				fUnit = pManager.findUnitById(fID);
			else if (pUnitMap != null)
				fUnit = (iUnit)pUnitMap.get(fName);
		}
	}

}
