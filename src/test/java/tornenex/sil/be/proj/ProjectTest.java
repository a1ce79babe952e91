/*
 * Round-trips a project file. It fills the three fixed bodies (unit set, master classification,
 * preferences) and one element of each repeatable kind, then renames one element, drops another,
 * defragments and closes. It then reopens the same cProject object and checks each remaining
 * body's text. The static write and read helpers are shared with ProjectFaultsTest.
 */
package tornenex.sil.be.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.proj.impl.cProject;

public class ProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void projectGivesBackItsContentsAfterReopening() throws Exception {
        File file = new File(tmp.getRoot(), "p.isf");
        cProject project = new cProject();
        project.create(file);
        write(project.getUnitSet().accessBody(), "units");
        write(project.getMasterClassification().accessBody(), "classification");
        write(project.getPreferences().accessBody(), "preferences");
        write(project.newDataSet("Old").accessBody(), "rows");
        write(project.newScript("Run").accessBody(), "script");
        write(project.newMap("Gone").accessBody(), "map");
        write(project.newAttachment("A1").accessBody(), "content");
        ((iRepeatableProjectElement) project.getDataSets().get(0)).setName("Bolts");
        // The map is dropped before defragment, so after reopening the map list must be empty
        // while every other body keeps its text through the compaction.
        project.dropElement((iProjectElement) project.getMaps().get(0));
        project.defragment();
        project.close();

        // The same instance that was closed is opened again, so close must leave it reusable.
        project.open(file);
        assertEquals("units", read(project.getUnitSet().accessBody()));
        assertEquals("classification", read(project.getMasterClassification().accessBody()));
        assertEquals("preferences", read(project.getPreferences().accessBody()));
        iDataSetElement data = (iDataSetElement) project.getDataSets().get(0);
        assertEquals("Bolts", data.getName());
        assertEquals("rows", read(data.accessBody()));
        assertEquals("script", read(((iScriptElement) project.getScripts().get(0)).accessBody()));
        assertEquals("content", read(((iAttachmentElement) project.getAttachments().get(0)).accessBody()));
        assertTrue(project.getMaps().isEmpty());
        project.close();
    }

    /**
     * The text is written as UTF-8 and the stream closed before returning; the tests read back
     * only after that close.
     */
    static void write(iIngredientStorage storage, String text) throws Exception {
        OutputStream out = storage.getOutputStream();
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static String read(iIngredientStorage storage) throws Exception {
        InputStream in = storage.getInputStream();
        try {
            // With "\\A" (start of input) as delimiter, Scanner returns the whole stream as one
            // token; an empty body would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
