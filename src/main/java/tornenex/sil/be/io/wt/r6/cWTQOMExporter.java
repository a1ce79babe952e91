/*
 * Turns the quantities of measure in a classification into rows of "~"-separated fields and hands
 * them to an iExportEngine for loading, echoing each row to the container log. loadQOM walks the
 * classification's QOM list and sends rows in batches of iExportEngine.kBufferSize, while
 * createQOM builds and sends one row from a single unit. The override flag given to the
 * constructor fixes two things: the field map passed with every batch, and whether column five
 * holds "system=unit" pairs from one of the two setOverrides methods.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.clf.iUnitDetails;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.iReorderableList;

public class cWTQOMExporter {

    private iWTExportContainer fContainer;
    /**
     * Element 0 names the object type; element 1 is the loader method followed by its four field
     * names, which line up with row columns 2 to 5.
     */
    private final String[] kQOMMap = {"QuantityOfMeasure","wt.units.UnitsLoader.createQOM~name~description~baseUnitSymbol~nameAndValuePairs"};
    private final String[] kQOMMapForCP = {"QuantityOfMeasure","wt.units.UnitsLoader.createQOMfromCP~name~description~baseUnitSymbol~nameAndValuePairs"};
	private Vector fArgs;
	private boolean fCanLoadQOMOverrides;
	
	public cWTQOMExporter (iWTExportContainer aContainer, boolean aCanOverride) {
		super();
		fContainer = aContainer;
		fCanLoadQOMOverrides = aCanOverride;
		// fCanLoadQOMOverrides must be assigned before setArgs runs, because setArgs reads it to
		// choose the field map; the flag cannot change afterwards.
		fArgs = setArgs();
	}
	
	private final Vector setArgs () {
		Vector result = new Vector (1);
		if (fCanLoadQOMOverrides) {
			result.addElement(kQOMMapForCP[1]);
		} else {
			result.addElement(kQOMMap[1]);
		}
		return result;
	}

	/**
	 * Writes the type, "create" and the method with its fields, joined by "~", for the same map
	 * that setArgs chose.
	 */
	public final void logCSVMapLines () {
		if (fCanLoadQOMOverrides) {
			fContainer.writeToLog(kQOMMapForCP[0]+"~"+"create"+"~"+kQOMMapForCP[1]);
		} else {
			fContainer.writeToLog(kQOMMap[0]+"~"+"create"+"~"+kQOMMap[1]);
		}
	}
	
	/**
	 * Returns false only when the container's setProgress throws. A QOM without a unit family
	 * writes a warning and throws a RuntimeException, and batches already passed to the engine are
	 * not taken back.
	 */
	public final boolean loadQOM (iMasterClassificationManager aClassification, iExportEngine aEngine) {
		iQuantityOfMeasure lQOM;
		List lSortedQOM;
		iReorderableList lUnitSystem = aClassification.getUnitWorld().systemList();
		int lQCounter = 0;
		Vector lRows = new Vector();
    	String[] lRow;
    	// Messages are indexed by lQCounter, which is reset to 0 after each flush, so the index
    	// stays below kBufferSize.
    	String[] lMessages = new String [iExportEngine.kBufferSize];
    	StringBuffer lBuffer;
		iUnitFamily lFamily;
		lSortedQOM = aClassification.getQOMList();
		for (int i = 0; i < lSortedQOM.size(); i++) {
			// build row into log and add to buffer (also add a progress message ...)
			lRow = new String [6];
	    	lBuffer = new StringBuffer();
	    	lRow[0] = "0";
	    	lRow[1] = kQOMMap[0];
	    	lBuffer.append(lRow[1]+"~");
	    	lQOM = (iQuantityOfMeasure) lSortedQOM.get(i);
	    	lRow[2] = lQOM.getName(null);
	    	fContainer.setMessage("Loading QOM "+lRow[2]);
	    	lBuffer.append(lRow[2]+"~");
	    	lMessages[lQCounter] = "QOM "+lRow[2];
	    	lRow[3] = lQOM.getDescription(null);
	    	// A null description becomes an empty string; appending null to the buffer would
	    	// otherwise log the text "null".
	    	if (lRow[3] == null) {
	    		lRow[3] = "";
	    	}
	    	lBuffer.append(lRow[3]+"~");
	    	lFamily = lQOM.getUnitFamily();
	    	if (lFamily == null) {
	    		String lWarning = "The QOM "+lQOM.getName(null)+" has no unit family";
	    		fContainer.write(lWarning);
	    		throw new RuntimeException (lWarning);
	    	}
	    	lRow[4] = aEngine.getWindchillDefinition(lFamily);
	    	lBuffer.append(lRow[4]+"~");
	    	lRow[5] = (fCanLoadQOMOverrides)?setOverrides(lQOM, lUnitSystem):"";
	    	lBuffer.append(lRow[5]);
	    	fContainer.writeToLog(lBuffer.toString());
			// Each row is wrapped in its own one-element Vector, so the engine receives a Vector
			// of Vectors, each holding one String[6].
			Vector lInRow = new Vector ();
			lInRow.addElement(lRow);
			lRows.addElement(lInRow);
			lQCounter += 1;
			// Flushes when 10 rows are buffered or at the last QOM: with 23 QOMs the engine gets
			// batches of 10, 10 and 3.
			if (lQCounter % iExportEngine.kBufferSize == 0 || i + 1 == lSortedQOM.size()) {
				// pass to engine and reset for next buffer
				aEngine.loadToWT(lRows, lMessages, fArgs);
				lRows.clear();
				lMessages = new String [iExportEngine.kBufferSize];
				try {
					// Progress is the batch count divided by the engine's total weight, e.g. 10 /
					// 200.0 = 0.05 for a full batch.
					fContainer.setProgress(lQCounter / aEngine.getTotalWeight());
					lQCounter = 0;
				} catch (IOException e) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Loads one QOM named aQOMName at once. Its description is "family : unit", and that text is
	 * also its only message. No progress is reported.
	 */
	public void createQOM (iUnit aUnit, String aQOMName, iExportEngine aEngine) {
		String[] lRow = new String [6];
		StringBuffer lBuffer = new StringBuffer();
		lRow[0] = "0";
		lRow[1] = kQOMMap[0];
		lBuffer.append(lRow[1]+"~");
		lRow[2] = aQOMName;
		lBuffer.append(lRow[2]+"~");
		lRow[3] = aUnit.getFamily().getName(null)+" : "+aUnit.getName(null);
		lBuffer.append(lRow[3]+"~");
		lRow[4] = aEngine.getWindchillDefinition(aUnit.getFamily());
		lBuffer.append(lRow[4]+"~");
		lRow[5] = (fCanLoadQOMOverrides)?setOverrides(aUnit, aQOMName):"";
		lBuffer.append(lRow[5]);
		// write information to log for user ...
		fContainer.writeToLog(lBuffer.toString());
		Vector lInRow = new Vector ();
		lInRow.addElement(lRow);
		Vector lRows = new Vector();
		lRows.addElement(lInRow);
		String[] lMessages = new String[1];
		lMessages[0] = lRow[3];
		aEngine.loadToWT(lRows, lMessages, fArgs);
	}
	
	/**
	 * Builds "system=unit" pairs, separated by "|", using for each unit system
	 * the first unit of the QOM that belongs to it.
	 */
	private final String setOverrides (iQuantityOfMeasure aQOM, List aUnitSystem) {
		iUnitDetails lDetails;
		boolean lIsFirst = true;
		StringBuffer lBuffer = new StringBuffer();
		// A null system list gives an empty string, and units whose own system list is null are
		// skipped. Example: systems [SI, Imperial] with units [mm (SI), in (Imperial), m (SI)]
		// give "SI=mm|Imperial=in", because the break keeps only the first match per system.
		if (aUnitSystem != null) {
			List lDetailsList = aQOM.unitDetailsList();
			for (int i = 0; i < aUnitSystem.size(); i++) {
				iUnitSystem lSystem = (iUnitSystem) aUnitSystem.get(i);
				for( int j = 0; j < lDetailsList.size(); j++){
					lDetails = (iUnitDetails)lDetailsList.get(j);
					iUnit lDisplayUnit= lDetails.getUnit();
					List lUnitSystem = lDisplayUnit.getSystems();
					if (lUnitSystem != null && lUnitSystem.contains(lSystem)){
						if (lIsFirst) {
							lIsFirst = false;
						} else {
							lBuffer.append("|");
						}
						lBuffer.append(lSystem.getName(null)+"="+lDisplayUnit.getName(null));
						break;
					}
				}
			}
		}
		return lBuffer.toString();
	}

	/**
	 * Builds "system=unit" pairs for a single unit; a unit without systems is
	 * replaced by an equivalent unit of its family that has systems.
	 */
	private final String setOverrides (iUnit aUnit, String aQOMName) {
		boolean lIsFirst = true;
		StringBuffer lBuffer = new StringBuffer();
		iUnit lUnit = aUnit;
		List lUnitSystem = lUnit.getSystems();
		// Only a unit with no systems is replaced. The first family unit that has systems and the
		// same conversion coefficient and constant takes its place, with a warning. If none
		// matches, the result is empty.
		if (lUnitSystem == null || lUnitSystem.size() < 1) {
			iUnitFamily lFamily = lUnit.getFamily();
			List lInFamily = lFamily.unitList();
			for (int j = 0; j < lInFamily.size(); j++) {
				iUnit lCandidate = (iUnit) lInFamily.get(j);
				List lSystems = lCandidate.getSystems();
				if (lSystems != null && lSystems.size() > 0 && lCandidate.getConversionCoefficient() == lUnit.getConversionCoefficient() && lCandidate.getConversionConstant() == lUnit.getConversionConstant()) {
					fContainer.write("Warning: In QOM "+aQOMName+" replacing "+lUnit.getName(null)+" with "+lCandidate.getName(null)+" for family "+lFamily.getName(null));
					lUnit = lCandidate;
					lUnitSystem = lSystems;
					break;
				}				
			}
		}
		// Every system of the chosen unit gets a pair; e.g. a unit "kg" in [SI, CGS] gives
		// "SI=kg|CGS=kg".
		if (lUnitSystem != null) {
			for (int i = 0; i < lUnitSystem.size(); i++) {
				iUnitSystem lSystem = (iUnitSystem) lUnitSystem.get(i);
				if (lIsFirst) {
					lIsFirst = false;
				} else {
					lBuffer.append("|");
				}
				lBuffer.append(lSystem.getName(null)+"="+lUnit.getName(null));
			}
		}
		return lBuffer.toString();
	}
	
}
