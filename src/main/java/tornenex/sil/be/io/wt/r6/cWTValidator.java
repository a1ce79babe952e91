/*
 * Compares an old and a new classification with four comparators built over their quantities of
 * measure, property folders, properties and classes, and prints the results through the given
 * container. All the work happens in the constructor. Every comparator runs first; then errors,
 * warnings and messages are reported in that order, each for all four comparators. Output is
 * therefore grouped by severity rather than by comparator.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.File;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.io.silxml.cSilFileClfSource;

public class cWTValidator {

	iMasterClassificationIO fOldClf;
	iMasterClassificationIO fNewClf;
	private cWTPartComparator fPartComparator;
	private cWTPropertyComparator fPropertyComparator;
	private cWTFolderComparator fFolderComparator;
	private cWTQOMComparator fQOMComparator;

	public cWTValidator (iMasterClassificationIO aOld, iMasterClassificationIO aNew, iWTExportContainer aPrinter) {
		super();
		fPropertyComparator = new cWTPropertyComparator(aOld.getProperties(), aNew.getProperties(), aPrinter);
		// The part comparator receives the property comparator built on the line before, so that
		// one must be created first.
		fPartComparator = new cWTPartComparator (aOld.getClasses(), aNew.getClasses(), aPrinter, fPropertyComparator);
		fFolderComparator = new cWTFolderComparator (aOld.getPropertyFolders(), aNew.getPropertyFolders(), aPrinter);
		fQOMComparator = new cWTQOMComparator (aOld.getQuantitiesOfMeasure(), aNew.getQuantitiesOfMeasure(), aPrinter);
		fQOMComparator.run();
		fFolderComparator.run();
		fPropertyComparator.run();
		fPartComparator.run();
		fQOMComparator.reportErrors();
		fFolderComparator.reportErrors();
		fPropertyComparator.reportErrors();
		fPartComparator.reportErrors();
		fQOMComparator.reportWarnings();
		fFolderComparator.reportWarnings();
		fPropertyComparator.reportWarnings();
		fPartComparator.reportWarnings();
		fQOMComparator.reportMessages();
		fFolderComparator.reportMessages();
		fPropertyComparator.reportMessages();
		fPartComparator.reportMessages();
	}
	
	// use for testing only
	public static void main (String[] aArgs) throws Exception {
		cSilFileClfSource lReader;
		iMasterClassificationIO lOld;
		iMasterClassificationIO lNew;
		lReader = new cSilFileClfSource();
		// aArgs[0] is the file of the classification pushed to Windchill and aArgs[1] the one
		// pulled back, as the printed lines state.
		lReader.init (new File(aArgs[0]));
		lOld = lReader.readClassification();
		System.out.println("Read in Classification pushed to Windchill");
		lReader = new cSilFileClfSource();
		lReader.init (new File(aArgs[1]));
		lNew = lReader.readClassification();
		System.out.println("Read in Classification pulled from Windchill");
		new cWTValidator (lOld, lNew, new cWTDefaultExportContainer());
	}

}
