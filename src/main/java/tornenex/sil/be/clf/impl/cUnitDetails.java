/*
 * One unit entry inside a quantity of measure: a unit reference, a display format, a precision and
 * a conflict code. Changes go through the parent's beforeModified and afterModified, so they count
 * as edits of the parent and fire its change event. detectConflicts checks that the unit is
 * resolved and belongs to the parent's family.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iUnitDetails;
import tornenex.sil.be.clf.iUnitDetailsIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;

class cUnitDetails 
implements iUnitDetails, iUnitDetailsIO, Cloneable
{
	private cQuantityOfMeasure fParent;
	
	private cUnitRef fUnit;
	private String fDisplayFormat = null;
	/**
	 * Used when the detail is created from a unit rather than loaded from a source.
	 */
	private int fPrecision = 8;
	// 1 means no conflict
	private int fConflict = 1;
	
	cUnitDetails(cQuantityOfMeasure parent, cUnitRef unit)
	{
		fParent = parent;
		fUnit = unit;
		fDisplayFormat = cMasterClassificationManager.kDefaultFormat;
		
	}
	
	cUnitDetails(cQuantityOfMeasure  parent, iUnitDetailsIO source)
	{
		fParent = parent;
		// Loaded details start as an unresolved reference made from the source's ID and name. The
		// parent's refreshUnits resolves them later.
		fUnit = new cUnitRef(source.getUnitRef(), source.getUnitName());
		
		fDisplayFormat = source.getDisplayFormat();
		
		if (fDisplayFormat == null)
			fDisplayFormat = cMasterClassificationManager.kDefaultFormat;
		
		fPrecision = source.getPrecision();
	}
	
	public iUnit getUnit()
	{
		return fUnit;
	}
	
	public String getDisplayFormat()
	{
		return fDisplayFormat;
	}
	
	public void setDisplayFormat(String displayFormat)
	{
		// The format must exactly match one of the manager's available formats, or the method
		// throws before anything changes. A null argument matches none, so it also throws.
		String [] formats = 
			getParent().getClassificationManager().getAvailableFormats();
			
		boolean found = false;
		
		for (int i = 0; i < formats.length; i++)
		{
			if (formats[i].equals(displayFormat))
			{
				found = true;
				break;
			}
		}
		
		if (!found)
			throw new RuntimeException("Display format not found");
			
		getParent().beforeModified(); 
		fDisplayFormat = displayFormat;
		getParent().afterModified();
	}
	
	public int getPrecision()
	{
		return fPrecision;
	}
	
	public void setPrecision(int precision)
	{
		getParent().beforeModified();
		fPrecision = precision;
		getParent().afterModified();
	}
	
	public String getUnitRef()
	{
		return getUnit().getID();
	}
	
	public String getUnitName()
	{
		// do not use the manager's language
		return getUnit().getName(null);
	}
	
	public int getConflict()
	{
		return fConflict;
	}
	
	public void setConflict(int type)
	{
		fConflict = type;
	}
	
	public boolean isInConflict()
	{
		return (fConflict != 1);
	}
	
	// Not used
	public void acknowledgeChange() 
	{
		
	}
	
	void detectConflicts(boolean [] ignoreList)
	{
		// Starts from no conflict and records only the first failing check: an unresolved unit
		// gives 209, otherwise a family different from the parent's gives 211.
		fConflict = 1;
		
		// unit not resolved
		if (!cConflict.isIgnorable(209, ignoreList) &&
				fUnit.getManager() == null)
		{
			fConflict = 209;
			return;
		}
		
		
		// unit family differs from the parent's
		if (!cConflict.isIgnorable(211, ignoreList) &&
				fUnit.getFamily() != getParent().getUnitFamily())
		{
			fConflict = 211;
			return;
		}
		
	}
	
	cQuantityOfMeasure getParent()
	{
		return fParent;
	}
	
	protected Object clone()
	{	
		try
		{
			// A shallow copy: the unit reference and the parent are shared with the original.
			return super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// We know its cloneable
			throw new RuntimeException("should not happen");
		}
	}
}
