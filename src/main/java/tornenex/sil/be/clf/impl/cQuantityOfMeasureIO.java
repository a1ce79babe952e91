/*
 * A snapshot of a quantity of measure for saving and approval. It holds copies of the unit
 * details, the primary units and the unit family ID, taken from any iQuantityOfMeasureIO when it
 * is built. Each element is copied into its own IO object, so the snapshot does not share the
 * source's element objects.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.clf.iUnitDetailsIO;

class cQuantityOfMeasureIO 
extends cMasterClassificationEntryIO
implements iQuantityOfMeasureIO
{
	private cUnitDetailsIO [] fUnitDetails;
	private String fFamilyRef;
	private cPrimaryUnitIO [] fPrimaryUnits;
	
	public cQuantityOfMeasureIO(iQuantityOfMeasureIO source)
	{
		super (source);
		
		// Make a copy of the units
		iUnitDetailsIO [] units = source.getUnitDetails();
		
		// A null array from the source stays null here rather than becoming an empty array. The
		// source's getPrimaryUnitsIO returns null when every primary unit is empty.
		if (units != null)
		{		
			fUnitDetails = new cUnitDetailsIO[units.length];
			
			for (int i = 0; i < units.length; i++)
			{
				fUnitDetails[i] = new cUnitDetailsIO(units[i]);
			}
		}
		
		// Make a copy of the primary Units
		iPrimaryUnitIO [] primaryUnits = source.getPrimaryUnitsIO();
		
		if (primaryUnits != null)
		{
			fPrimaryUnits = new cPrimaryUnitIO[primaryUnits.length];			
			
			for (int i  = 0; i < primaryUnits.length; i++)
			{
				fPrimaryUnits[i] = new cPrimaryUnitIO(primaryUnits[i]);
			}
		}
		
		// Copied by ID only; the snapshot never holds a family object.
		fFamilyRef = source.getUnitFamilyId();
	}
	
	public iUnitDetailsIO [] getUnitDetails()
	{
		return fUnitDetails;
	}
	
	public String getUnitFamilyId()
	{
		return fFamilyRef;
	}
	
	public iPrimaryUnitIO [] getPrimaryUnitsIO()
	{
		return fPrimaryUnits;
	}
	

}
