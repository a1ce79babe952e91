// Stand-in for the PLM server's client library (classification download): init() reads the
// server's classification, Classification.xml (SIL XML) in the server folder named by the
// importer's URL, with the project's own SIL XML reader, and the getters hand it on.
package com.ptc.windchill.counterpart.client;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.io.silxml.cSilFileClfSource;
import tornenex.sil.be.io.wt.r6.cLogManager;
import tornenex.sil.be.io.wt.r6.cWTImportClassification;
import tornenex.sil.be.io.wt.r6.iWTMasterClassificationIO;

public class cWTMasterClassificationIO implements iWTMasterClassificationIO {

	public static final String kClassification = "Classification.xml";

	private cWTImportClassification fImporter;
	private iMasterClassificationIO fClf;

	public cWTMasterClassificationIO(cWTImportClassification aImporter) {
		fImporter = aImporter;
	}

	public void init() throws IOException {
		File lFile = new File(cServerFolder.toFile(new URL(fImporter.getWindchillURL())), kClassification);
		fImporter.getProgress().setMessage("Reading " + lFile);
		cWTImportClassification.fLogGenerator.writeToLog(cLogManager.kLogMessage, cLogManager.kModeDeployment, "Reading " + lFile);
		cSilFileClfSource lSource = new cSilFileClfSource();
		lSource.init(lFile, false);
		fClf = lSource.readClassification();
		fImporter.getProgress().setProgress(1.0);
	}

	public String getRootPropertyFolderRef() {
		return fClf.getRootPropertyFolderRef();
	}

	public iPropertyFolderIO[] getPropertyFolders() {
		return fClf.getPropertyFolders();
	}

	public iQuantityOfMeasureIO[] getQuantitiesOfMeasure() {
		return fClf.getQuantitiesOfMeasure();
	}

	public String getRootClassRef() {
		return fClf.getRootClassRef();
	}

	public iPartClassIO[] getClasses() {
		return fClf.getClasses();
	}

	public iPartPropertyIO[] getProperties() {
		return fClf.getProperties();
	}

	public iAttachedContentIO getNextAttachment() throws IOException {
		return fClf.getNextAttachment();
	}
}
