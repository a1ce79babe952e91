/*
 * Exercises cProject under faults: opening a project that another instance holds, dropping an
 * element while another element's body is open for output, discarding a first write, and closing a
 * project that was never opened. Each test creates its project file in a JUnit temporary folder.
 * The write and read helpers of ProjectTest move UTF-8 text through the element bodies.
 */
package tornenex.sil.be.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.proj.impl.cProject;

public class ProjectFaultsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void failedOpenKeepsTheOtherHoldersLock() throws Exception {
        File file = new File(tmp.getRoot(), "p.isf");
        // The lock is checked only by path, as a sibling of the project file whose name has "lock"
        // appended.
        File lock = new File(tmp.getRoot(), "p.isflock");
        cProject holder = new cProject();
        holder.create(file);
        // Two failed opens in a row show that the lock survives every failing open, not just the
        // first one.
        for (int i = 0; i < 2; i++) {
            try {
                new cProject().open(file);
                fail("opened a locked project");
            } catch (IOException expected) {
            }
            assertTrue(lock.exists());
        }
        // Only the holder's close removes the lock, as the final assertion checks.
        holder.close();
        assertFalse(lock.exists());
    }

    @Test
    public void deletingWhileAnotherBodyIsOpenForOutputIsRefused() throws Exception {
        File file = new File(tmp.getRoot(), "p.isf");
        cProject project = new cProject();
        project.create(file);
        iDataSetElement data = project.newDataSet("D");
        ProjectTest.write(data.accessBody(), "rows");
        // The script's stream stays open across the drop attempt, so the drop meets an output
        // still in progress on a different element.
        OutputStream out = project.newScript("S").accessBody().getOutputStream();
        out.write('x');
        try {
            project.dropElement(data);
            fail("dropped while a body was open for output");
        } catch (RuntimeException expected) {
        }
        // Once the stream is closed, the same drop succeeds. Reopening then shows that both the
        // drop and the 'x' written to the script were kept.
        out.close();
        project.dropElement(data);
        project.close();
        project.open(file);
        assertTrue(project.getDataSets().isEmpty());
        assertEquals("x", ProjectTest.read(((iScriptElement) project.getScripts().get(0)).accessBody()));
        project.close();
    }

    @Test
    public void invalidatedFirstWriteLeavesAWritableStorage() throws Exception {
        cProject project = new cProject();
        project.create(new File(tmp.getRoot(), "p.isf"));
        iIngredientStorage prefs = project.getPreferences().accessBody();
        OutputStream out = prefs.getOutputStream();
        out.write('a');
        // Invalidating before close must discard the 'a', so the storage reports that it does not
        // exist, yet a later write and read still work.
        prefs.invalidateOutput();
        out.close();
        assertFalse(prefs.exists());
        ProjectTest.write(prefs, "b");
        assertEquals("b", ProjectTest.read(prefs));
        project.close();
    }

    @Test
    public void closeWithoutOpenDoesNothing() throws Exception {
        // Calling close on a project that was never created or opened must not throw.
        new cProject().close();
    }
}
