/*
 * Single-behaviour tests of the r6 exporter, attribute exporter, log manager and validator. Export
 * tests point user.home at the parent of a temporary counterpart folder, which receives the
 * exported zip, and restore user.home in a finally block. Validator tests write two SIL XML files
 * with PlmServer.silFile, run cWTValidator.main on them and inspect what it prints.
 */
package tornenex.sil.be.io.wt.r6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.unit.impl.cUnitManager;

/** The mended faults of io/wt/r6, one method each. */
public class WTExportFaultsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void urlPropertyExportsAsUrlNotUnit() throws Exception {
        File server = tmp.getRoot();
        cMasterClassificationManager clf = PlmServer.twoClasses();
        new cWTImportClassification(PlmServer.serverFolder(server, clf));
        // The attribute exporter writes through the engine from cWindchillClassLoader. The
        // assertion reads loader.log from the server folder, where Link must appear with
        // data_type=url.
        new cWTAttributeExporter(new cWTDefaultExportContainer(), false, false).loadAttributes(clf, cWindchillClassLoader.getEngine());
        String log = new String(Files.readAllBytes(new File(server, "loader.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("display_name=Link\tdescription=\tdata_type=url\t"));
    }

    @Test
    public void failedChecksLeaveNoZipBehind() throws Exception {
        // newFolder creates home/counterpart; its parent becomes user.home, and the test then
        // expects the exporter's output in counterpart.
        File counterpart = tmp.newFolder("home", "counterpart");
        cMasterClassificationManager clf = PlmServer.twoClasses();
        // Clearing the root class's type makes the exporter's checks fail. The IOException message
        // must carry the errors banner, and the counterpart folder must stay empty.
        clf.getRootClass().setWindchillType(null);
        String home = System.getProperty("user.home");
        System.setProperty("user.home", counterpart.getParent());
        try {
            new cWTExportClassification().writeClassification(clf);
            fail("classification with errors exported");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("ERRORS FOUND IN CLASSIFICATION"));
        } finally {
            System.setProperty("user.home", home);
        }
        assertEquals(0, counterpart.list().length);
    }

    @Test
    public void exportWithoutPropertiesWritesTheZip() throws Exception {
        File counterpart = tmp.newFolder("home", "counterpart");
        String home = System.getProperty("user.home");
        System.setProperty("user.home", counterpart.getParent());
        try {
            // No setProperties call is made, yet the export must still write a zip. The zip is
            // taken as the only file in counterpart and must hold both Classification.xml and
            // wt.properties.
            new cWTExportClassification().writeClassification(PlmServer.twoClasses());
        } finally {
            System.setProperty("user.home", home);
        }
        try (ZipFile zip = new ZipFile(new File(counterpart, counterpart.list()[0]))) {
            assertNotNull(zip.getEntry("Classification.xml"));
            assertNotNull(zip.getEntry("wt.properties"));
        }
    }

    @Test
    public void passwordIsNotStoredInTheZip() throws Exception {
        File counterpart = tmp.newFolder("home", "counterpart");
        Properties props = new Properties();
        props.setProperty("wt.username", "alice");
        // Both user name and password are set, but the zip's wt.properties may hold only the user
        // name.
        props.setProperty("wt.password", "secret");
        cWTExportClassification out = new cWTExportClassification();
        out.setProperties(props);
        String home = System.getProperty("user.home");
        System.setProperty("user.home", counterpart.getParent());
        try {
            out.writeClassification(PlmServer.twoClasses());
        } finally {
            System.setProperty("user.home", home);
        }
        Properties stored = new Properties();
        try (ZipFile zip = new ZipFile(new File(counterpart, counterpart.list()[0]))) {
            stored.load(zip.getInputStream(zip.getEntry("wt.properties")));
        }
        assertEquals("alice", stored.getProperty("wt.username"));
        assertNull(stored.getProperty("wt.password"));
    }

    @Test
    public void duplicateLoggerNameIsRejected() {
        // The nanoTime suffix keeps a generator created earlier in the same JVM under a fixed name
        // from making the first call fail.
        String name = "duplicate." + System.nanoTime();
        cLogManager.getLogManger().createLogGenerator(name);
        try {
            // Creating a second generator with the same name must throw a RuntimeException.
            cLogManager.getLogManger().createLogGenerator(name);
            fail("second generator with the same name created");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void missingSideIsReportedOnce() throws Exception {
        cMasterClassificationManager clf = PlmServer.twoClasses();
        File pushed = PlmServer.silFile(tmp.newFile("pushed.xml"), clf);
        // The pulled side is an empty, initialized classification. The output must mention QOMs
        // exactly once, counted with split and limit -1.
        cMasterClassificationManager empty = new cMasterClassificationManager();
        empty.init(new cUnitManager(), null);
        File pulled = PlmServer.silFile(tmp.newFile("pulled.xml"), empty);
        String out = PlmServer.stdout(() -> cWTValidator.main(new String[] {pushed.getPath(), pulled.getPath()}));
        assertEquals(out, 1, out.split("QOMs", -1).length - 1);
    }

    @Test
    public void entriesPastTheEndOfTheOtherSideAreReported() throws Exception {
        cMasterClassificationManager clf = PlmServer.twoClasses();
        File fewer = PlmServer.silFile(tmp.newFile("fewer.xml"), clf);
        // Zeta is added under root after fewer.xml is written, so more.xml has one extra top-level
        // class. The run is repeated with the files swapped, so both directions are checked:
        // pushed-only gives an Error and pulled-only gives a Warning.
        clf.getRootClass().newClass("Zeta");
        File more = PlmServer.silFile(tmp.newFile("more.xml"), clf);
        String out = PlmServer.stdout(() -> cWTValidator.main(new String[] {more.getPath(), fewer.getPath()}));
        assertTrue(out, out.contains("Error: <Zeta> does not exist in Classification pulled from Windchill"));
        out = PlmServer.stdout(() -> cWTValidator.main(new String[] {fewer.getPath(), more.getPath()}));
        assertTrue(out, out.contains("Warning: <Zeta> does not exist in Classification pushed to Windchill"));
    }
}
