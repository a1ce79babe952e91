// Stand-in for the PLM server's client library (the loader engine). loadToWT appends each loader
// call it receives to loader.log of the server folder, one line per row: the method from the
// schema line, then name=value for each of its arguments, tab-separated. isWTClass and
// getClassifyingAttribute answer from what was loaded before (the log, and the class types of the
// server's Classification.xml); getWindchillDefinition gives the name of the family's base unit.
package com.ptc.windchill.counterpart.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.io.silxml.cSilFileClfSource;
import tornenex.sil.be.io.wt.r6.iExportEngine;
import tornenex.sil.be.io.wt.r6.iWTExportContainer;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;

public class cWTExportEngine implements iExportEngine {

	private static final String kBeginNode = ".beginCreateClassNode";

	private File fServer;
	private Set fTypes = new HashSet();
	private Map fClassifying = new HashMap();
	private double fRows;

	public cWTExportEngine() throws IOException {
		fServer = cServerFolder.find(getClass());
		File lClf = new File(fServer, cWTMasterClassificationIO.kClassification);
		if (lClf.isFile()) {
			cSilFileClfSource lSource = new cSilFileClfSource();
			lSource.init(lClf, false);
			iPartClassIO[] lClasses = lSource.readClassification().getClasses();
			for (int i = 0; lClasses != null && i < lClasses.length; i++) {
				if (lClasses[i].getWindchillType() != null)
					fTypes.add(lClasses[i].getWindchillType());
			}
		}
		File lLog = new File(fServer, cServerFolder.kLog);
		if (lLog.isFile()) {
			BufferedReader lIn = new BufferedReader(new InputStreamReader(new FileInputStream(lLog), "UTF-8"));
			try {
				for (String lLine = lIn.readLine(); lLine != null; lLine = lIn.readLine())
					remember(lLine.split("\t", -1));
			} finally {
				lIn.close();
			}
		}
	}

	/** A class node loaded before makes its type known, with its classifying attribute. */
	private void remember(String[] aCall) {
		if (!aCall[0].endsWith(kBeginNode))
			return;
		Map lArgs = new HashMap();
		for (int i = 1; i < aCall.length; i++) {
			int lEq = aCall[i].indexOf('=');
			lArgs.put(aCall[i].substring(0, lEq), aCall[i].substring(lEq + 1));
		}
		fTypes.add(lArgs.get("structureClassName"));
		fClassifying.put(lArgs.get("structureClassName"), lArgs.get("refDefName"));
	}

	public void loadToWT(Vector aRows, String[] aMessages, Vector aSchema) {
		StringBuffer lOut = new StringBuffer();
		for (int i = 0; i < aRows.size(); i++) {
			Vector lRow = (Vector) aRows.get(i);
			for (int j = 0; j < lRow.size(); j++) {
				String[] lValues = (String[]) lRow.get(j);
				String[] lMap = ((String) aSchema.get(Integer.parseInt(lValues[0]))).split("~");
				String[] lCall = new String[lMap.length];
				lCall[0] = lMap[0];
				for (int k = 1; k < lMap.length; k++) {
					String lValue = k + 1 < lValues.length ? String.valueOf(lValues[k + 1]) : "";
					lCall[k] = lMap[k] + "=" + lValue.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
				}
				remember(lCall);
				lOut.append(lCall[0]);
				for (int k = 1; k < lCall.length; k++)
					lOut.append('\t').append(lCall[k]);
				lOut.append('\n');
				fRows++;
			}
		}
		try {
			cServerFolder.log(fServer, lOut.substring(0, Math.max(0, lOut.length() - 1)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isWTClass(String aKey) {
		return fTypes.contains(aKey);
	}

	public String getClassifyingAttribute(String aClassName) {
		return (String) fClassifying.get(aClassName);
	}

	public String getWindchillDefinition(iUnitFamily aFamily) {
		iUnit lBase = aFamily.getBaseUnit();
		return lBase == null ? null : lBase.getName(null);
	}

	/** Progress is counted in rows: a class weighs one row, the total is the rows loaded so far. */
	public double getTotalWeight() {
		return Math.max(1, fRows);
	}

	public double getClassWeight() {
		return 1;
	}

	public boolean login(String aUserId, String aCredentials) {
		try {
			cServerFolder.checkLogin(fServer, aUserId, aCredentials);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean validate(String aRequiredVersion) {
		return fServer.isDirectory();
	}

	public boolean checkForWarnings() {
		return false;
	}

	public void load() {
	}

	public void setContainer(iWTExportContainer aContainer) {
	}
}
