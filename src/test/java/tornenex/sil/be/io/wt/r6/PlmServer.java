/*
 * Helpers shared by the r6 and r7 tests. twoClasses builds a small in-memory classification with a
 * length unit family. serverFolder and silFile write that classification to disk, either as a
 * server directory or as one SIL XML file. property looks up a property ID by name, while stdout
 * and readAll capture what an action prints or what a stream yields. A test usually calls
 * twoClasses first, hands the result to serverFolder or silFile, and then points an importer,
 * exporter or validator at the returned URL or file.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.io.silxml.cSilFileClfSource;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.impl.cUnitManager;

/** Builds the test classification and lays out a stand-in server folder as the README says. */
public final class PlmServer {

    /**
     * Type strings set on the Parts class and on the root class; the export test expects
     * wt.part.WTPart as the structureClassName of Bolt in the loader log.
     */
    public static final String kType = "wt.part.WTPart";
    public static final String kRootType = "wt.fc.Persistable";

    /** Root and "Parts" typed, with the classes Bolt (Size in mm, QOM Length) and Nut (Link, a URL). */
    public static cMasterClassificationManager twoClasses() throws Exception {
        cUnitManager units = new cUnitManager();
        // mm is made the base unit of the family, and the export test later expects
        // baseUnitSymbol=mm for the Length QOM built from this family.
        iUnitFamily length = units.newFamily("length", "Length");
        iUnit mm = length.newUnit("mm", "mm");
        length.setBaseUnit(mm);
        length.newUnit("m", "m").setConversionCoefficient(1000);
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        clf.getRootClass().setWindchillType(kRootType);
        iPartClass parts = clf.getRootClass().newClass("Parts");
        parts.setWindchillType(kType);
        // Both properties are created in the root property folder and then attached per class:
        // Size joins only Bolt and Link joins only Nut.
        iPartProperty size = clf.getRootPropertyFolder().newProperty("Size");
        size.setType(2);
        size.setDataUnits(mm);
        iQuantityOfMeasure qom = clf.newQuantityOfMeasure("Length");
        qom.setUnitFamily(length);
        qom.newUnitDetails(mm);
        size.setQuantityOfMeasure(qom);
        iPartProperty link = clf.getRootPropertyFolder().newProperty("Link");
        link.setType(8);
        iPartClass bolt = parts.newClass("Bolt");
        bolt.addProperty(size);
        // The default is set through the metadata that Size exposes for Bolt, not on the property
        // itself.
        size.getOverridableMetadataForClass(bolt).setDefaultValues(new String[] {"8 mm"});
        iPartClass nut = parts.newClass("Nut");
        nut.addProperty(link);
        link.getOverridableMetadataForClass(nut).setDefaultValues(new String[] {"http://example.org/nut"});
        return clf;
    }

    /** users.properties with alice/secret and the classification as Classification.xml. */
    public static String serverFolder(File aDir, cMasterClassificationManager aClf) throws IOException {
        // Writes one user entry in name=password form; the import test logs in with it and expects
        // any other password to be refused.
        OutputStream out = new FileOutputStream(new File(aDir, "users.properties"));
        out.write("alice=secret\n".getBytes("UTF-8"));
        out.close();
        silFile(new File(aDir, "Classification.xml"), aClf);
        // The install property points at target/plm under the working directory, so the build must
        // have produced that folder; the r7 tests copy the library jar from its lib subfolder. The
        // property stays set for the rest of the JVM.
        System.setProperty("tornenex.app.install", new File("target/plm").getAbsolutePath());
        // File.toURI ends the URI of an existing directory with a slash; the r7 fault test removes
        // that slash to check the shorter form.
        return aDir.toURI().toString();
    }

    /**
     * Writes aClf as SIL XML and returns the same File, so a call can stand wherever a path is
     * needed.
     */
    public static File silFile(File aFile, cMasterClassificationManager aClf) throws IOException {
        cSilFileClfSource silxml = new cSilFileClfSource();
        silxml.init(aFile, false);
        silxml.writeClassification(aClf);
        return aFile;
    }

    /**
     * Linear search over all properties, comparing each name read with a null argument. It returns
     * the ID of the first match, or null when no property has that name.
     */
    public static String property(iMasterClassificationManager aClf, String aName) {
        for (Iterator i = aClf.propertyIterator(); i.hasNext();) {
            iPartProperty p = (iPartProperty) i.next();
            if (aName.equals(p.getName(null)))
                return p.getID();
        }
        return null;
    }

    /**
     * Lets tests pass lambdas whose bodies throw checked exceptions.
     */
    interface Action {
        void run() throws Exception;
    }

    /** What the action prints to standard output. */
    public static String stdout(Action aAction) throws Exception {
        // System.out is replaced JVM-wide, so output from other threads during the action is
        // captured as well. The finally restores the old stream even when the action throws; the
        // exception then propagates and nothing is returned.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            aAction.run();
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    public static byte[] readAll(InputStream aIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // With a 4096-byte buffer, read blocks rather than return 0, so the loop ends only when
        // read returns -1 at the end of the stream.
        for (int n; (n = aIn.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
