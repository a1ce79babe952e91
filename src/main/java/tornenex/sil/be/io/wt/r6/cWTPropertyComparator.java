/*
 * Compares old and new part properties, reports a type mismatch with severity 0, and records each
 * side's non-null OPM base constraint keyed by the entry's ID. cWTPartComparator reads these maps
 * directly to build class constraints for parts.
 */
package tornenex.sil.be.io.wt.r6;

import java.util.HashMap;

import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iPartPropertyIO;

class cWTPropertyComparator extends cWTBaseComparator
{

	/**
	 * These are package-visible so that cWTPartComparator can share them; a later property with
	 * the same ID replaces the earlier entry.
	 */
	HashMap fOldPropertyConstraints;
	HashMap fNewPropertyConstraints;

	cWTPropertyComparator(iPartPropertyIO[] aOldNodes,iPartPropertyIO[] aNewNodes,
						  iWTExportContainer aContainer)
	{
		super(aOldNodes,aNewNodes,aContainer,
				"properties",
				true);

		fOldPropertyConstraints = new HashMap();
		fNewPropertyConstraints = new HashMap();
	}


	void compareNodes()
	{
		super.compareNodes();

		iPartPropertyIO vOldProperty = (iPartPropertyIO)getOldEntry();
		iPartPropertyIO vNewProperty = (iPartPropertyIO)getNewEntry();

		iOPMBaseIO vOldBase = vOldProperty.getOPMBase();
		iOPMBaseIO vNewBase = vNewProperty.getOPMBase();

		if (vOldProperty.getType() != vNewProperty.getType())
		{
			addDiscrepency(0,"Properties are of different types");
		}

		// record base constraints by property ID for the part comparison
		if (vNewBase != null)
		{
			// A property without a base constraint gets no entry, so parts that use it add no
			// class constraint for it.
			String vPropertyRef = getNewEntry().getID();
			fNewPropertyConstraints.put(vPropertyRef,vNewBase);
		}

		if (vOldBase != null)
		{
			String vPropertyRef = getOldEntry().getID();
			fOldPropertyConstraints.put(vPropertyRef,vOldBase);
		}

	}
}
