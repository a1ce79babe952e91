/*
 * Compares old and new part classes. After the base comparison it checks child class references
 * and property references, then constraints. Each side's override constraints are extended with
 * class constraints built from the base constraints that cWTPropertyComparator recorded per
 * property ID. So the property comparator must have compared its nodes before a part is compared
 * here, or the maps hold nothing for those properties. Differences are reported with severity 0 or
 * 2.
 */
package tornenex.sil.be.io.wt.r6;

import java.util.HashMap;

import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;

class cWTPartComparator extends cWTBaseComparator
{

	private HashMap fOldPropertyConstraints;
	private HashMap fNewPropertyConstraints;


	cWTPartComparator(iPartClassIO[] aOldNodes,iPartClassIO[] aNewNodes,
						  iWTExportContainer aContainer,
						  cWTPropertyComparator aPropertyCompare)
	{
		super(aOldNodes,aNewNodes,aContainer,
				"parts",
				true);

		// These are the property comparator's own maps, not copies, so entries it adds later are
		// visible here.
		fOldPropertyConstraints = aPropertyCompare.fOldPropertyConstraints;
		fNewPropertyConstraints = aPropertyCompare.fNewPropertyConstraints;
	}

	void compareNodes()
	{
		super.compareNodes();

		iPartClassIO vOldP = (iPartClassIO)getOldEntry();
		iPartClassIO vNewP = (iPartClassIO)getNewEntry();

		areRefsIdentical(vOldP.getChildRef(),vNewP.getChildRef(),"child classes");
		areRefsIdentical(vOldP.getProperties(),vNewP.getProperties(),"properties");

		iOPMOverrideIO[] vOldPartConstraints = ((iPartClassIO)getOldEntry()).getOPMOverride();
		iOPMOverrideIO[] vNewPartConstraints = ((iPartClassIO)getNewEntry()).getOPMOverride();

		// add the base constraints of the part's properties to its override constraints
		vOldPartConstraints = mergeConstraints(vOldPartConstraints,vOldP.getProperties(),
									fOldPropertyConstraints);
		vNewPartConstraints = mergeConstraints(vNewPartConstraints,vNewP.getProperties(),
									fNewPropertyConstraints);

		// Both lists now hold overrides first, followed by the merged class constraints.
		areConstraintsIdentical(vOldPartConstraints,vNewPartConstraints);
	}

	// Combines the override constraints with class constraints built from the
	// base constraints recorded by the property comparator.
	private iOPMOverrideIO[] mergeConstraints(iOPMOverrideIO[] aOverrides,
											   String[] aProperties,
											   HashMap aPropertyMap)
	{
		// With no properties, the overrides come back unchanged, possibly null.
		if (aProperties == null)
		{
			return aOverrides;
		}
		int vNumProperties = 0;
		// The array is sized for every property, but only properties with a recorded base
		// constraint fill a slot; vNumProperties counts the filled ones.
		iOPMOverrideIO[] vLocalOPM = new iOPMOverrideIO[aProperties.length];

		for (int i = 0; i < aProperties.length; i++)
		{
			iOPMBaseIO vOPMBase = (iOPMBaseIO)aPropertyMap.get(aProperties[i]);
			if (vOPMBase != null)
			{
				cClassConstraintIO vNewConstraint = new cClassConstraintIO(aProperties[i],vOPMBase);
				vLocalOPM[vNumProperties++] = vNewConstraint;
			}
		}

		// For example, with three properties of which two have bases and one override, the result
		// has length three: the override, then the two class constraints.
		if (vNumProperties == 0)
		{
			return aOverrides;
		}
		if (aOverrides == null)
		{
			// return only the local constraints
			iOPMOverrideIO[] vTemp = new iOPMOverrideIO[vNumProperties];
			System.arraycopy(vLocalOPM,0,vTemp,0,vNumProperties);

			return vTemp;

		}

		// else return the merged constraints
		iOPMOverrideIO[] vMergedConstraints = new iOPMOverrideIO[vNumProperties+aOverrides.length];
		System.arraycopy(aOverrides,0,vMergedConstraints,0,aOverrides.length);
		System.arraycopy(vLocalOPM,0,vMergedConstraints,aOverrides.length,vNumProperties);

		return vMergedConstraints;
	}

	private void areConstraintsIdentical(iOPMOverrideIO[] aOldConstraints,
											iOPMOverrideIO[] aNewConstraints)
	{
		// By the messages, old is the classification pushed to Windchill and new the one pulled
		// back; a missing old side is severity 2 and a missing new side severity 0.
		if (aOldConstraints == null && aNewConstraints == null)
		{
			// ok
			return;
		}
		else if (aOldConstraints == null && aNewConstraints != null)
		{
			addDiscrepency(2,"<"+getOldEntryName()+"> contains constraints in "+
							 "Classification pulled from Windchill but none were pushed");
			return;
		}

		else if (aOldConstraints != null && aNewConstraints == null)
		{
			addDiscrepency(0,"<"+getOldEntryName()+"> constraints were not pushed to Windchill properly");
			return;
		}
		else
		{
			// Each old constraint counts once, as soon as its first equal new constraint is found,
			// and one new constraint may match several old ones.
			int vMatches = 0;
			for (int i = 0; i < aOldConstraints.length; i++)
			{
				for (int j = 0; j < aNewConstraints.length; j++)
				{
					if (areConstraintsEqual(aOldConstraints[i],aNewConstraints[j]))
					{
						vMatches++;
						break;
					}
				}
			}
			// For example, with old 2 and new 3, both old matching, vMatches is 2, so this branch
			// is skipped and the next one reports severity 2.
			if (vMatches != aOldConstraints.length)
			{
				addDiscrepency(0,"<"+getOldEntryName()+"> had "+aOldConstraints.length+
								 " constraints in Classification pushed to Windchill, "+
								 "Classification pulled from Windchill has "+
								 aNewConstraints.length+
								 " "+vMatches+" are identical");
			}
			else if (vMatches != aNewConstraints.length)
			{
				addDiscrepency(2, "<"+getOldEntryName()+"> has more constraints "+
								  "than those pushed to Windchill");
			}
		}
	}

	private boolean areConstraintsEqual(iOPMOverrideIO aOld,iOPMOverrideIO aNew)
	{
		// The property reference is compared first, then the four local flags; range bounds are
		// checked only when ranged, and allowed values only when value-constrained.
		if (!aOld.getPropertyRef().equals(aNew.getPropertyRef()))
		{
			return false;
		}

		if (aOld.isSingleValuedLocally() != aNew.isSingleValuedLocally())
		{
			return false;
		}
		if (aOld.isValueRequiredLocally() != aNew.isValueRequiredLocally())
		{
			return false;
		}
		if (aOld.isConstrainedByAllowedValuesLocally() != aNew.isConstrainedByAllowedValuesLocally())
		{
			return false;
		}
		if (aOld.isConstrainedByRangeLocally() != aNew.isConstrainedByRangeLocally())
		{
			return false;
		}
		if (aOld.isConstrainedByRangeLocally())
		{
			if (aOld.getLocalLegalRangeLo() != aNew.getLocalLegalRangeLo())
			{
				return false;
			}
			if (aOld.getLocalLegalRangeHi() != aNew.getLocalLegalRangeHi())
			{
				return false;
			}
		}
		if (aOld.isConstrainedByAllowedValuesLocally())
		{
			String[] vOldVals = aOld.getLocalAllowedValues();
			String[] vNewVals = aNew.getLocalAllowedValues();
			// Allowed values are compared by equal length and membership with order ignored, so
			// ["a","a"] against ["a","b"] counts as equal.
			if (vOldVals.length != vNewVals.length)
			{
				return false;
			}
			// for each old val, there should be a match in the new values
			for (int i = 0; i < vOldVals.length; i++)
			{
				boolean vFound = false;
				for (int j = 0; j < vNewVals.length; j++)
				{
					if (vOldVals[i].equals(vNewVals[j]))
					{
						vFound = true;
						break;
					}
				}
				if (!vFound)
				{
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * This maps the constraints to their property references in the same order, and null gives
	 * null.
	 */
	private String[] getRefs(iOPMOverrideIO[] aConstraints)
	{
		if (aConstraints == null)
		{
			return null;
		}

		String[] vRefs = new String[aConstraints.length];
		for (int i = 0; i < aConstraints.length; i++)
		{
			vRefs[i] = aConstraints[i].getPropertyRef();
		}

		return vRefs;
	}
}
