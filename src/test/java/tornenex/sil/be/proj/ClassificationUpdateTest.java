/*
 * Tests that changes to a project's classification persist, and that
 * cCounterPartTestTemplate.openProject loads a stored classification. In one test a
 * cBasicOperations subclass renames the first class, and the rename is read back after the project
 * is reopened. newProject writes units, a classification with one class Bolt, and empty
 * preferences into a new project file. It then closes the file so each test opens it fresh.
 */
package tornenex.sil.be.proj;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.clf.cBasicOperations;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.impl.cCounterPartTestTemplate;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.impl.cUnitManager;

public class ClassificationUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The test expects update(project) to apply this hook's rename to the first top-level class of
     * the stored classification.
     */
    static class Renamer extends cBasicOperations {
        public void doYourUpdate(iMasterClassificationManager clf, iUnitManager units) {
            firstClass(clf).setName("Screw");
        }
    }

    @Test
    public void renameByASubclassIsSeenInTheReopenedProject() throws Exception {
        File file = newProject();
        cProject project = new cProject();
        project.open(file);
        new Renamer().update(project);
        project.close();
        // The project is reopened and a new Renamer supplies the initialized manager, so the name
        // must come from the saved file.
        project.open(file);
        assertEquals("Screw", firstClass(new Renamer().getInitializedClfManager(project, new cUnitManager())).getName());
        project.close();
    }

    @Test
    public void openProjectLoadsTheMasterClassification() throws Exception {
        cCounterPartTestTemplate.openProject(newProject().getPath());
        try {
            assertEquals("Bolt", firstClass(new cCounterPartTestTemplate().getClfManager()).getName());
        } finally {
            cCounterPartTestTemplate.closeProject();
        }
    }

    static iPartClass firstClass(iMasterClassificationManager clf) {
        return (iPartClass) clf.getRootClass().childClassList().get(0);
    }

    /** A closed project holding units, a classification with the class Bolt and preferences. */
    private File newProject() throws Exception {
        File file = new File(tmp.getRoot(), "p.isf");
        cProject project = new cProject();
        project.create(file);
        iUnitManager units = new cUnitManager();
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        clf.getRootClass().newClass("Bolt");
        // Each part is written to its body's output stream, and that stream is closed before the
        // next body is opened.
        OutputStream out = project.getUnitSet().accessBody().getOutputStream();
        cSilStreamSource sil = new cSilStreamSource();
        sil.init(out, false);
        sil.writeUnits(units);
        out.close();
        out = project.getMasterClassification().accessBody().getOutputStream();
        sil = new cSilStreamSource();
        sil.init(out, false);
        sil.writeClassification(clf);
        out.close();
        out = project.getPreferences().accessBody().getOutputStream();
        // An empty Properties object is stored, so the preferences body holds a valid properties
        // file with no entries.
        new Properties().store(out, null);
        out.close();
        project.close();
        return file;
    }
}
