/*
 * Checks edge cases of the parts-library exporters against a PLFixture whose getDataManager throws
 * IOException for a set named Broken, so sets that cannot be loaded can sit beside ones that can.
 * Each test adds its own sets, writes an export zip to a file and reads it back with
 * PLFixture.readBack. The export helper builds a cPartsLinkExporter, applies name/value options
 * and exports in one call, while other tests call writeData with the fixture as the set source.
 */
package tornenex.sil.be.io.pl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.iExportMultipleDataSets;

/** The mended faults of the parts-library exporters, one test each. */
public class PartsLinkFaultTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PLFixture fx;

    private File out;

    @Before
    public void setUp() throws Exception {
        // Only the name Broken throws here; every other name, Gone included, goes on to the
        // fixture's own lookup.
        fx = new PLFixture(tmp.getRoot()) {
            public iDataManager getDataManager(String name) throws IOException {
                if (name.equals("Broken"))
                    throw new IOException("cannot load Broken");
                return super.getDataManager(name);
            }
        };
        out = new File(tmp.getRoot(), "export.zip");
    }

    @After
    public void tearDown() throws Exception {
        fx.project.close();
    }

    private void export(String... config) throws Exception {
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, config);
        exporter.export();
    }

    @Test
    public void dataSetsNamedInTheConfigurationAreExported() throws Exception {
        fx.addSet("Bolts", null, "M8");
        // No addToExportDataList call is made, so the EXPORT_DATA_LIST prefixed option alone has
        // to select Bolts.
        export("EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath(), "EXPORT_DATA_LISTBolts", "Bolts");
        assertTrue(PLFixture.readBack(out).get("data.xml").contains("M8"));
    }

    @Test
    public void anEmptyDataSetDoesNotEndTheData() throws Exception {
        fx.addSet("A", null, "M8");
        // B is added with no values and sits between A and C; finding C's M12 shows the data kept
        // going past the empty set.
        fx.addSet("B", null);
        fx.addSet("C", null, "M12");
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        exporter.writeData(fx);
        assertTrue(PLFixture.readBack(out).get("data.xml").contains("M12"));
    }

    @Test
    public void outputFileWithoutDirectoryKeepsAttachmentsBesideIt() throws Exception {
        fx.addSet("Bolts", "drawing.txt", "M8");
        fx.attach("Bolts", "drawing.txt", "bolt drawing");
        // A relative name makes the output land in the working directory, where attachments.zip is
        // then expected; nanoTime keeps the name unique, and both files are deleted in finally.
        File here = new File("pl-export-" + System.nanoTime() + ".zip");
        File atts = new File("attachments.zip");
        try {
            export("EXPORT_TO_FILE", "true", "OUTPUT_FILE", here.getPath(), "EXPORT_DATA_LISTBolts", "Bolts");
            assertEquals("bolt drawing", PLFixture.readBack(atts).get("attachments/data/Bolts/drawing.txt"));
        } finally {
            here.delete();
            atts.delete();
        }
    }

    @Test
    public void localAttachmentFilesAreExported() throws Exception {
        File a = write("a.txt", "file a");
        File b = write("b.txt", "file b");
        // One attachment is given as a file: URL and the other as a bare absolute path, and the
        // content of each must be read from disk.
        fx.addSet("Bolts", "file://" + a.getAbsolutePath(), "M8");
        fx.addSet("Nuts", b.getAbsolutePath(), "M10");
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        exporter.writeData(fx);
        String data = PLFixture.readBack(out).get("data.xml");
        Map<String, String> atts = PLFixture.readBack(new File(tmp.getRoot(), "attachments.zip"));
        int found = 0;
        for (Map.Entry<String, String> e : atts.entrySet()) {
            // Stripping the attachments/data/ prefix leaves the reference that data.xml must hold
            // inside a value element.
            String ref = e.getKey().substring("attachments/data/".length());
            assertTrue(ref, data.contains("<value>" + ref + "</value>"));
            // The content tells which of the two local files an entry came from.
            assertEquals(ref.endsWith("/a.txt") ? "file a" : "file b", e.getValue());
            found++;
        }
        assertEquals(2, found);
        // Neither absolute path may appear in data.xml; only the archive references found above
        // are written there.
        assertFalse(data.contains(a.getAbsolutePath()) || data.contains(b.getAbsolutePath()));
    }

    @Test
    public void aDataSetThatCannotBeLoadedEndsTheDataCleanly() throws Exception {
        fx.addSet("Bolts", null, "M8");
        // A null entry registers the name Broken, whose lookup then throws in the overridden
        // getDataManager.
        fx.sets.put("Broken", null);
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        exporter.writeData(fx);
        String data = PLFixture.readBack(out).get("data.xml");
        // Parsing data.xml throws unless the document is well-formed after the set that failed to
        // load.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data.getBytes("UTF-8")));
        assertTrue(data.contains("M8"));
    }

    @Test
    public void dataSetsThatCannotBeLoadedAreSkipped() throws Exception {
        fx.addSet("Clamps", null, "M8");
        fx.sets.put("Broken", null);
        fx.sets.put("Gone", null);
        fx.addSet("Nuts", null, "M12");
        // Both exporter types run the same check: Broken and Gone cannot be loaded, and sets both
        // before and after them must still be written.
        iExportMultipleDataSets[] exporters = { new cPartsLinkExporter(fx), new cPartsLink621Exporter(fx) };
        for (iExportMultipleDataSets exporter : exporters) {
            PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
            exporter.writeData(fx);
            String data = PLFixture.readBack(out).get("data.xml");
            assertTrue(exporter.getClass().getSimpleName(), data.contains("M8") && data.contains("M12"));
        }
    }

    /**
     * Creates a file in the temporary folder holding the given text as UTF-8.
     */
    private File write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        FileOutputStream os = new FileOutputStream(f);
        os.write(text.getBytes("UTF-8"));
        os.close();
        return f;
    }
}
