package tornenex.sil.app;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.zip.ZipFile;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.io.wt.r6.cWTAttributeExporter;
import tornenex.sil.be.io.wt.r6.cWTClassNodeExporter;
import tornenex.sil.be.io.wt.r6.cWTDefaultExportContainer;
import tornenex.sil.be.io.wt.r6.cWTImportClassification;
import tornenex.sil.be.io.wt.r6.cWTMeasurementSysExporter;
import tornenex.sil.be.io.wt.r6.cWTQOMExporter;
import tornenex.sil.be.io.wt.r6.cWindchillClassLoader;
import tornenex.sil.be.io.wt.r6.iExportEngine;
import tornenex.sil.be.unit.impl.cUnitManager;

/**
 * The export program cWTExportClassification starts: cWTExportApp <zip> <user>, with the password as
 * the first line of its standard input. It reads Unit.xml and Classification.xml from the zip,
 * connects to the server named by wt.host in its wt.properties, logs in and pushes the measurement
 * systems, quantities of measure, attributes and class nodes. Exits 1 on failure.
 */
public class cWTExportApp {

	public static void main(String[] aArgs) {
		try {
			ZipFile lZip = new ZipFile(aArgs[0]);
			Properties lProps = new Properties();
			lProps.load(lZip.getInputStream(lZip.getEntry("wt.properties")));
			cSilStreamSource lIn = new cSilStreamSource();
			lIn.init(lZip.getInputStream(lZip.getEntry("Unit.xml")));
			cUnitManager lUnits = new cUnitManager();
			lUnits.update(lIn.readUnits());
			lIn = new cSilStreamSource();
			lIn.init(lZip.getInputStream(lZip.getEntry("Classification.xml")));
			cMasterClassificationManager lClf = new cMasterClassificationManager();
			lClf.init(lUnits, new cAttachmentManager().getClfNameSpaceManager());
			lClf.update(lIn.readClassification());
			lZip.close();

			new cWTImportClassification(lProps.getProperty("wt.host"));
			cWindchillClassLoader.getLoginManager().login(aArgs[1],
				new BufferedReader(new InputStreamReader(System.in, "UTF-8")).readLine());
			iExportEngine lEngine = cWindchillClassLoader.getEngine();
			cWTDefaultExportContainer lOut = new cWTDefaultExportContainer();
			new cWTMeasurementSysExporter(lOut).loadMeasurementSystem(lEngine);
			if (!new cWTQOMExporter(lOut, false).loadQOM(lClf, lEngine)
				|| !new cWTAttributeExporter(lOut, false, false).loadAttributes(lClf, lEngine)
				|| !new cWTClassNodeExporter(lOut, false, false).loadClassificationNodes(lClf, lEngine))
				throw new Exception("export stopped");
			System.out.println("Export done");
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
