/*
 * Compares old and new quantities of measure: the base comparison runs with false as its flag, and
 * then the unit details are compared by unit name. A side with no details is reported with
 * severity 0 when the new side lacks them and severity 2 when the old side lacks them.
 */
package tornenex.sil.be.io.wt.r6;

import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.clf.iUnitDetailsIO;

class cWTQOMComparator extends cWTBaseComparator
{

	cWTQOMComparator(iQuantityOfMeasureIO[] aOldNodes,iQuantityOfMeasureIO[] aNewNodes,
						  iWTExportContainer aContainer)
	{
		super(aOldNodes,aNewNodes,aContainer,
				"QOMs",
				false);
	}

	void compareNodes()
	{
		// Both entries are read before super.compareNodes runs.
		iQuantityOfMeasureIO vOldNode = (iQuantityOfMeasureIO)getOldEntry();
		iQuantityOfMeasureIO vNewNode = (iQuantityOfMeasureIO)getNewEntry();

		super.compareNodes();

		iUnitDetailsIO[] vOldDetails = vOldNode.getUnitDetails();
		iUnitDetailsIO[] vNewDetails = vNewNode.getUnitDetails();

		if (vOldDetails == null && vNewDetails == null)
		{
			return;
		}
		else if (vOldDetails != null && vNewDetails == null)
		{
			addDiscrepency(0,"<"+getOldEntryName()+"> has unit details in classification "+
									"pushed to Windchill but does not in classification "+
									"pulled from Windchill");
			return;
		}
		else if (vOldDetails == null && vNewDetails != null)
		{
			addDiscrepency(2,"<"+getOldEntryName()+"> has unit details in classification "+
									"pulled from Windchill but does not in classification "+
									"pushed to Windchill");
			return;
		}


		// Unit names are extracted because areRefsIdentical compares string arrays, so two detail
		// lists match only by their names.
		String[] vOldDetailsNames = new String[vOldDetails.length];
		String[] vNewDetailsNames = new String[vNewDetails.length];

		for (int i = 0; i < vOldDetails.length; i++)
		{
			vOldDetailsNames[i] = vOldDetails[i].getUnitName();
		}
		for (int i = 0; i < vNewDetails.length; i++)
		{
			vNewDetailsNames[i] = vNewDetails[i].getUnitName();
		}
		super.areRefsIdentical(vOldDetailsNames,vNewDetailsNames,"unit details");
	}

}
