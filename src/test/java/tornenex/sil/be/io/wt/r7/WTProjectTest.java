/*
 * Tests cWTImportExportProject against a server folder holding a users file and a library jar.
 * They cover a project round trip, validation, delta initialization, lock states, and reloading
 * and updating the library. connection stores the URL and credentials in a client's properties,
 * and components supplies an export with the PlmServer classification and one data set. dataSpace
 * opens a fresh project file for attachments, and every project it opens is closed after each
 * test. Locking is set up with setPreLock, setPostUnlock and setExpectedState before readProject
 * or writeProject runs.
 */
package tornenex.sil.be.io.wt.r7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.io.iExportProjectComponents;
import tornenex.sil.be.io.iImportProjectComponents;
import tornenex.sil.be.io.wt.r6.PlmServer;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.impl.cUnitManager;

public class WTProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Projects opened by dataSpace; closeProjects closes them after each test.
     */
    private final List<cProject> projects = new ArrayList<cProject>();

    @After
    public void closeProjects() throws IOException {
        for (cProject p : projects)
            p.close();
    }

    /** A server folder as the README says: users.properties and lib/PartsLink.jar. */
    static String server(File aDir) throws IOException {
        // Two accounts in name=password form, so the lock tests can act as a second user.
        Files.write(new File(aDir, "users.properties").toPath(), "alice=secret\nbob=pw\n".getBytes("UTF-8"));
        new File(aDir, "lib").mkdir();
        // The jar comes from target/plm/lib under the working directory. Files.copy throws if the
        // target already exists, so each call needs an unused folder.
        Files.copy(new File("target/plm/lib/PartsLink.jar").toPath(), new File(aDir, "lib/PartsLink.jar").toPath());
        return aDir.toURI().toString();
    }

    static cWTImportExportProject connection(String aURL, String aUser, String aPassword) {
        cWTImportExportProject p = new cWTImportExportProject();
        p.getAllProperties().setProperty(cWTImportExportProject.kURL, aURL);
        p.getAllProperties().setProperty(cWTImportExportProject.kUserID, aUser);
        p.getAllProperties().setProperty(cWTImportExportProject.kPassword, aPassword);
        return p;
    }

    /** A data-set name space of a fresh project file. */
    private iAttachmentNameSpaceManager dataSpace(String aName) throws IOException {
        // create uses a new empty temporary file. The attachments are loaded from the project
        // before the data set is added, and the name space of that data set is returned.
        cProject project = new cProject();
        project.create(tmp.newFile());
        projects.add(project);
        cAttachmentManager atts = new cAttachmentManager();
        atts.init(project);
        atts.load();
        project.newDataSet(aName);
        return atts.getDataNameSpaceManager(aName);
    }

    /** The test classification with the data set "Bolts": one Nut row with a link and an attachment. */
    iExportProjectComponents components(final iMasterClassificationManager aClf) throws Exception {
        final cDataManager data = new cDataManager();
        data.connect(aClf);
        data.setAttachmentNameSpace(dataSpace("Bolts"));
        data.getAttachmentNameSpace().getRootFolder().newAttachment("nut.txt", new ByteArrayInputStream("M8".getBytes("UTF-8")));
        // Nut is reached by position: the first child of root is Parts, and the second child of
        // Parts is Nut, as twoClasses creates them.
        iPartClass nut = (iPartClass) ((iPartClass) aClf.getRootClass().childClassList().get(0)).childClassList().get(1);
        iRow row = data.newRow();
        row.setRowClass(data.getClassById(nut.getID()));
        // Writes column 1 of the Link property for the Nut row; the cell is released once its
        // value is set.
        iCell cell = row.getCell(data.getPropertyById(PlmServer.property(aClf, "Link")).getColumn(1), data.createThreadContext());
        cell.setStringValue("http://example.org/m8");
        cell.release();
        // Export view with one data set, Bolts; getDataManager returns the same manager for any
        // name passed in.
        return new iExportProjectComponents() {
            public iMasterClassificationManager getMasterClfManager() {
                return aClf;
            }

            public String[] getDataNames() {
                return new String[] {"Bolts"};
            }

            public iDataManager getDataManager(String aDataName) {
                return data;
            }
        };
    }

    @Test
    public void uploadedProjectComesBackTheSame() throws Exception {
        String url = server(tmp.newFolder("server"));
        cWTImportExportProject p = connection(url, "alice", "secret");
        // The first read takes the lock. The write then runs without locking again and unlocks
        // afterwards, so there must be no errors and the final state must be kUnlocked.
        p.setPreLock(true);
        p.readProject();
        p.setPreLock(false);
        p.setPostUnlock(true);
        p.writeProject(components(PlmServer.twoClasses()));
        assertFalse(p.hasErrors());
        assertEquals(cWTImportExportProject.kUnlocked, p.getAllProperties().getProperty(cWTImportExportProject.kState));

        // A second connection reads the project back without locking and stores attachments in a
        // fresh data space.
        cWTImportExportProject q = connection(url, "alice", "secret");
        iAttachmentNameSpaceManager attachments = dataSpace("Bolts");
        q.setWindchillAttachmentManager(attachments);
        iImportProjectComponents back = q.readProject();
        cUnitManager units = new cUnitManager();
        // Units are restored first, and the classification manager is initialized with them before
        // its update.
        units.update(back.getUnits());
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        clf.update(back.getClassification());
        iPartClass parts = (iPartClass) clf.getRootClass().childClassList().get(0);
        assertEquals("Nut", ((iPartClass) parts.childClassList().get(1)).getTreeName(null));
        assertEquals("mm", ((tornenex.sil.be.unit.iUnitFamily) units.familyList().get(0)).getBaseUnit().getName(null));
        assertEquals("Bolts", back.getDataNames()[0]);
        cDataManager data = new cDataManager();
        data.connect(clf);
        data.setAttachmentNameSpace(attachments);
        // The data manager is connected to the rebuilt classification and attachment space before
        // update. It must then hold one row, whose Link cell has the written value, plus the
        // nut.txt attachment.
        data.update(back.getData("Bolts"));
        assertEquals(1, data.getRowCount());
        assertEquals("nut.txt", ((iAttachment) attachments.attachmentIterator().next()).getName());
        iRow row = (iRow) data.rowIterator().next();
        iCell cell = row.getCell(data.getPropertyById(PlmServer.property(clf, "Link")).getColumn(1), data.createThreadContext());
        assertEquals("http://example.org/m8", cell.getStringValue(0).toString());
        cell.release();
    }

    @Test
    public void validateReportsConflictOfInvalidClassification() throws Exception {
        cWTImportExportProject p = connection(server(tmp.getRoot()), "alice", "secret");
        cMasterClassificationManager clf = PlmServer.twoClasses();
        // Clearing the root type makes validation report errors; the test requires only that 510
        // appears among their conflict codes.
        clf.getRootClass().setWindchillType(null);
        p.validate(components(clf));
        assertTrue(p.hasErrors());
        String conflicts = "";
        for (Object report : p.getErrors())
            conflicts += " " + ((cErrorReport) report).getConflict();
        assertTrue(conflicts, conflicts.contains(" 510"));
    }

    @Test
    public void initializeDeltaLeavesProjectLocked() throws Exception {
        String url = server(tmp.getRoot());
        cWTImportExportProject p = connection(url, "alice", "secret");
        // initializeDelta must leave the state at kLocked and write the locking user's name into
        // the lock file in the server folder.
        p.initializeDelta(components(PlmServer.twoClasses()));
        assertEquals(cWTImportExportProject.kLocked, p.getAllProperties().getProperty(cWTImportExportProject.kState));
        assertEquals("alice", new String(Files.readAllBytes(new File(tmp.getRoot(), "lock").toPath()), "UTF-8"));
    }

    @Test
    public void lockStateRules() throws Exception {
        String url = server(tmp.getRoot());
        // Sequence: the first user locks. The second user, expecting kLocked, gets a wrong-state
        // exception, and then gets a locked exception naming the first user when trying to lock.
        // The first user then reads with post-unlock, and after that the second user's pre-locking
        // read succeeds.
        cWTImportExportProject alice = connection(url, "alice", "secret");
        alice.setPreLock(true);
        alice.readProject();
        cWTImportExportProject bob = connection(url, "bob", "pw");
        bob.setExpectedState(cWTImportExportProject.kLocked);
        try {
            bob.readProject();
            fail("wrong state not reported");
        } catch (cWTCAdministrationWrongStateException expected) {
        }
        bob.setExpectedState(null);
        bob.setPreLock(true);
        try {
            bob.readProject();
            fail("project locked by two users");
        } catch (cWTCAdministrationLockedException expected) {
            assertEquals("alice", expected.getLocker());
        }
        alice.setPreLock(false);
        alice.setPostUnlock(true);
        alice.setExpectedState(cWTImportExportProject.kLocked);
        alice.readProject();
        assertEquals(cWTImportExportProject.kUnlocked, alice.getAllProperties().getProperty(cWTImportExportProject.kState));
        bob.readProject();
        assertEquals(cWTImportExportProject.kLocked, bob.getAllProperties().getProperty(cWTImportExportProject.kState));
    }

    @Test
    public void reloadAndUpdatePartsLibraryThroughStandIn() throws Exception {
        // Each call must record no errors and append one line, naming the operation and the user,
        // to partslink.log in the server folder.
        cWTImportExportProject p = connection(server(tmp.getRoot()), "alice", "secret");
        p.reloadPartsLinkClassification();
        assertTrue(p.getErrors().isEmpty());
        p.updatePartsLinkClassification();
        assertTrue(p.getErrors().isEmpty());
        assertEquals("reload alice\nupdateClassification alice\n",
                new String(Files.readAllBytes(new File(tmp.getRoot(), "partslink.log").toPath()), "UTF-8"));
    }

    @Test
    public void returningToTheFirstServerReachesIt() throws Exception {
        File a = tmp.newFolder("a"), b = tmp.newFolder("b");
        cWTImportExportProject p = connection(server(a), "alice", "secret");
        p.reloadPartsLinkClassification();
        // The URL is switched to b and then back to a's URI. The update must reach a, so a's log
        // holds both lines and b's log only the reload.
        p.getAllProperties().setProperty(cWTImportExportProject.kURL, server(b));
        p.reloadPartsLinkClassification();
        p.getAllProperties().setProperty(cWTImportExportProject.kURL, a.toURI().toString());
        p.updatePartsLinkClassification();
        assertEquals("reload alice\nupdateClassification alice\n",
                new String(Files.readAllBytes(new File(a, "partslink.log").toPath()), "UTF-8"));
        assertEquals("reload alice\n", new String(Files.readAllBytes(new File(b, "partslink.log").toPath()), "UTF-8"));
    }
}
