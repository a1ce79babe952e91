/*
 * Checks that attachments stored through a project's attachment manager are kept in the project
 * file. A classification attachment in a subfolder and a data set attachment are saved, the
 * project is closed and reopened, and a fresh manager reads both back; dropping the data set then
 * leaves no name space for it. A second test reuses one project object on a second file and
 * expects a manager loaded on the first file to see none of the new file's data sets.
 */
package tornenex.sil.be.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.proj.iProjectElement;
import tornenex.sil.be.proj.impl.cProject;

public class ProjectAttachmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void attachmentsOnAProjectSurviveReopening() throws Exception {
        File file = new File(tmp.getRoot(), "p.isf");
        cProject project = new cProject();
        project.create(file);
        cAttachmentManager atts = new cAttachmentManager();
        atts.init(project);
        atts.load();
        iAttachmentNameSpaceManager clf = atts.getClfNameSpaceManager();
        clf.getRootFolder().newFolder("Docs").newAttachment("spec.txt", new ByteArrayInputStream("clf text".getBytes("UTF-8")));
        // Each name space is saved on its own before the project is closed.
        clf.save();
        project.newDataSet("Bolts");
        iAttachmentNameSpaceManager data = atts.getDataNameSpaceManager("Bolts");
        data.getRootFolder().newAttachment("drawing.txt", new ByteArrayInputStream("data text".getBytes("UTF-8")));
        data.save();
        project.close();

        project.open(file);
        // A new manager is made and loaded after reopening, so the asserts read what came from the
        // file rather than the first manager's objects.
        atts = new cAttachmentManager();
        atts.init(project);
        atts.load();
        iAttachmentFolder docs = (iAttachmentFolder) atts.getClfNameSpaceManager().getRootFolder().childFolderList().get(0);
        assertEquals("clf text", read((iAttachment) docs.attachmentList().get(0)));
        iAttachment drawing = (iAttachment) atts.getDataNameSpaceManager("Bolts").getRootFolder().attachmentList().get(0);
        assertEquals("drawing.txt", drawing.getName());
        assertEquals("data text", read(drawing));
        // Bolts is the only data set, so index 0 is the one dropped.
        project.dropElement((iProjectElement) project.getDataSets().get(0));
        assertNull(atts.getDataNameSpaceManager("Bolts"));
        project.close();
    }

    @Test
    public void aSecondFileDoesNotReachTheFirstFilesManager() throws Exception {
        cProject project = new cProject();
        project.create(new File(tmp.getRoot(), "one.isf"));
        cAttachmentManager first = new cAttachmentManager();
        first.init(project);
        first.load();
        project.close();
        // The same cProject object now creates a second file, while first was loaded while one.isf
        // was open.
        project.create(new File(tmp.getRoot(), "two.isf"));
        cAttachmentManager second = new cAttachmentManager();
        second.init(project);
        second.load();
        project.newDataSet("X");
        assertNull(first.getDataNameSpaceManager("X"));
        assertNotNull(second.getDataNameSpaceManager("X"));
        project.close();
    }

    private static String read(iAttachment att) throws Exception {
        InputStream in = att.getContentStream();
        try {
            // With the delimiter \A, the start of input, the only token is the whole stream, so
            // next() returns all the UTF-8 text; an empty attachment would make next() throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // The stream is closed in finally, even when reading throws.
            in.close();
        }
    }
}
