/*
 * End-to-end tests of the r6 classification I/O against a server folder from PlmServer. They cover
 * import with login, export with the loader log checked, comparison by cWTValidator, and the log
 * manager's generator filter run in a child JVM. Each test builds its own folder under the JUnit
 * temporary folder, and tests that change user.home restore it in a finally block.
 */
package tornenex.sil.be.io.wt.r6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.unit.impl.cUnitManager;

public class WTClassificationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importsServerClassificationIntoManager() throws Exception {
        String url = PlmServer.serverFolder(tmp.getRoot(), PlmServer.twoClasses());
        cWTImportClassification in = new cWTImportClassification(url);
        try {
            // login with a wrong password must throw IOException. The same object then logs in
            // with the right password, so a refused login must leave it usable.
            in.login("alice", "wrong");
            fail("bad password accepted");
        } catch (IOException expected) {
        }
        in.login("alice", "secret");
        // A fresh manager with an empty unit manager takes the import through update. The asserts
        // expect Parts first under root and Nut second under Parts, the order in which twoClasses
        // creates them.
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        clf.update(in.readClassification());
        iPartClass parts = (iPartClass) clf.getRootClass().childClassList().get(0);
        assertEquals("Parts", parts.getTreeName(null));
        assertEquals(2, parts.childClassList().size());
        assertEquals("Nut", ((iPartClass) parts.childClassList().get(1)).getTreeName(null));
    }

    @Test
    public void exportsThroughSecondJvmToServerLog() throws Exception {
        File server = tmp.newFolder("server");
        String url = PlmServer.serverFolder(server, PlmServer.twoClasses());
        String home = System.getProperty("user.home");
        // user.home is sent to a temporary folder so that whatever the exporter writes under the
        // home directory lands there; the finally restores it even if the export throws.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        try {
            cWTExportClassification out = new cWTExportClassification();
            Properties props = new Properties();
            props.setProperty("wt.host", url);
            props.setProperty("wt.username", "alice");
            props.setProperty("wt.password", "secret");
            out.setProperties(props);
            out.writeClassification(PlmServer.twoClasses());
        } finally {
            System.setProperty("user.home", home);
        }
        File log = new File(server, "loader.log");
        String text = "";
        // Polls loader.log every 100 ms, up to 600 times (about 60 seconds), until the Nut entry
        // appears, because the log may be complete only after writeClassification returns. A file
        // that does not exist yet reads as empty text.
        for (int i = 0; i < 600 && !text.contains("nodeName=Nut"); i++) {
            Thread.sleep(100);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        // Each assertion passes the whole log as its message so a failure shows it. Fields are
        // tab-separated, and Bolt must carry an empty parentID.
        assertTrue(text, text.contains("beginCreateClassNode\tstructureClassName=wt.part.WTPart\tnodeName=Bolt\tparentID=\t"));
        assertTrue(text, text.contains("nodeName=Nut"));
        assertTrue(text, text.contains("display_name=Size\tdescription=\tdata_type=unit\tQoMName=Length"));
        assertTrue(text, text.contains("createQOM\tname=Length\tdescription=\tbaseUnitSymbol=mm"));
        assertTrue(text, text.contains("createMS\tname=SI"));
    }

    @Test
    public void validatorReportsTheOneChangedProperty() throws Exception {
        cMasterClassificationManager clf = PlmServer.twoClasses();
        File pushed = PlmServer.silFile(tmp.newFile("pushed.xml"), clf);
        // The same classification is written before and after a description is set on Link, so the
        // two files differ only in that description.
        clf.getPropertyById(PlmServer.property(clf, "Link")).setDescription(null, "web page");
        File pulled = PlmServer.silFile(tmp.newFile("pulled.xml"), clf);
        String out = PlmServer.stdout(() -> cWTValidator.main(new String[] {pushed.getPath(), pulled.getPath()}));
        // Splitting on either prefix with limit -1 yields one more piece than there are matches,
        // so warnings plus errors must total exactly 1.
        assertEquals(out, 1, out.split("Warning: |Error: ", -1).length - 1);
        assertTrue(out, out.contains("Warning: <Link> did not have a description when pushed"));
    }

    @Test
    public void loggerPrintsOnlyTheEnabledGenerators() throws Exception {
        // Starts cLogManager's main in a new JVM with the same java binary and classpath plus
        // -Dlogusers=test2. The error stream is merged into standard output so all output is
        // compared.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dlogusers=test2", "-cp", System.getProperty("java.class.path"), cLogManager.class.getName())
                .redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child cannot block on a full pipe; the
        // test expects exit code 0 and only the text test2.
        String out = new String(PlmServer.readAll(p.getInputStream()), "UTF-8");
        assertEquals(0, p.waitFor());
        assertEquals("test2", out.trim());
    }
}
