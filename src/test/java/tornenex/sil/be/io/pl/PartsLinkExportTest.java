/*
 * Exercises the two parts-library exporters, cPartsLinkExporter and cPartsLink621Exporter, against
 * a PLFixture project that holds two data sets: Bolts, which has one attachment, and Nuts, which
 * has none. Each test builds an exporter over the fixture and sets its options through
 * PLFixture.configure. It then picks data sets and calls export, writeData or writeUnits. The
 * written zip is read back with PLFixture.readBack into a map from entry name to text, and the
 * tests expect attachments in a separate attachments.zip in the same folder as the output file.
 */
package tornenex.sil.be.io.pl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import tornenex.sil.be.unit.impl.cUnitManager;

/** One test per job of the parts-library exporters. */
public class PartsLinkExportTest {
    /**
     * Each test gets a fresh root folder holding the fixture project, export.zip and
     * attachments.zip, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PLFixture fx;

    private File out;

    @Before
    public void setUp() throws Exception {
        fx = new PLFixture(tmp.getRoot());
        // Bolts names drawing.txt as its attachment reference before attach stores content for it;
        // Nuts names none.
        fx.addSet("Bolts", "drawing.txt", "M8");
        fx.addSet("Nuts", null, "M10");
        // The content "bolt drawing" is 12 characters long, which is the size the HTTP test
        // expects the server to list for this entry.
        fx.attach("Bolts", "drawing.txt", "bolt drawing");
        out = new File(tmp.getRoot(), "export.zip");
    }

    @After
    public void tearDown() throws Exception {
        // The project opened by the fixture is ended after every test, including failed ones.
        fx.project.close();
    }

    @Test
    public void exportsClassificationUnitsAndTwoDataSetsToAFile() throws Exception {
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        // Options are name/value pairs; EXPORT_TO_FILE makes export write to OUTPUT_FILE, where
        // the HTTP test, which sets only PLURL, sends to a server instead.
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        exporter.addToExportDataList("Bolts");
        exporter.addToExportDataList("Nuts");
        exporter.export();

        Map<String, String> main = PLFixture.readBack(out);
        // Asserting on key order relies on readBack keeping zip entry order, so this checks that
        // classification, units and data are written in that order.
        assertEquals(Arrays.asList("clf.xml", "units.xml", "data.xml"), Arrays.asList(main.keySet().toArray()));
        assertTrue(main.get("clf.xml").contains("Bolt"));
        assertTrue(main.get("units.xml").contains("millimetre"));
        String data = main.get("data.xml");
        // In data.xml the attachment appears only as the relative reference Bolts/drawing.txt; its
        // content goes to attachments.zip under attachments/data/ followed by that reference.
        assertTrue(data.contains("M8") && data.contains("M10") && data.contains("Bolts/drawing.txt"));
        Map<String, String> atts = PLFixture.readBack(new File(tmp.getRoot(), "attachments.zip"));
        assertEquals("bolt drawing", atts.get("attachments/data/Bolts/drawing.txt"));
    }

    @Test
    public void selectsDataSetsValidatesAndKeepsPreferences() throws Exception {
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        // A fresh exporter counts as unconfigured until preferences with PLURL are saved below.
        assertFalse(exporter.isPLExportConfigured());
        exporter.addToExportDataList("Nuts");
        // Selecting Nuts removes it from the available list, and removing it restores the list in
        // the order Bolts, Nuts.
        assertEquals(Arrays.asList("Bolts"), exporter.getAvailDataList());
        exporter.removeFromExportDataList("Nuts");
        assertEquals(Arrays.asList("Bolts", "Nuts"), exporter.getAvailDataList());
        Properties p = new Properties();
        p.setProperty("PLURL", "http://localhost/pl");
        // The saved properties come back through getPLProperties, and PLURL alone is then enough
        // for isPLExportConfigured.
        exporter.savePreferences(p);
        assertEquals("http://localhost/pl", exporter.getPLProperties().getProperty("PLURL"));
        assertTrue(exporter.isPLExportConfigured());
        // Constraining Size to the single allowed value M8 keeps Bolts (M8) valid and makes Nuts
        // (M10) fail validateData, while unit validation still returns 0.
        fx.size.getOverridableMetadata().setConstrainedByAllowedValues(true);
        fx.size.getOverridableMetadata().newAllowedValue("M8");
        assertEquals(0, exporter.validateUnits());
        // the basic 260 on Drawing and, with no searchable class, the parts-library 700 on the root
        assertEquals(2, exporter.validateMasterClassification());
        // The 6.21 exporter reports the same two classification problems.
        assertEquals(2, new cPartsLink621Exporter(fx).validateMasterClassification());
        assertEquals(0, exporter.validateData("Bolts"));
        assertTrue(exporter.validateData("Nuts") > 0);
    }

    @Test
    public void exports621WithItsPropsEntry() throws Exception {
        cPartsLink621Exporter exporter = new cPartsLink621Exporter(fx);
        // The EXPORT_DATA_LIST key prefix followed by the set name selects Nuts without
        // addToExportDataList; part number and manufacturer are given as display text with the
        // value in parentheses.
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath(),
                "EXPORT_DATA_LISTNuts", "Nuts", cPartsLink621Exporter.kPART_NUMBER, "Part No (P-100)",
                cPartsLink621Exporter.kMANUFACTURER, "Maker (ACME)");
        assertTrue(exporter.arePropsValid());
        exporter.export();

        Map<String, String> main = PLFixture.readBack(out);
        assertEquals(Arrays.asList("props.properties", "clf.xml", "units.xml", "data.xml"),
                Arrays.asList(main.keySet().toArray()));
        Properties props = new Properties();
        props.load(new StringReader(main.get("props.properties")));
        // Only the text inside the parentheses reaches props.properties, so "Part No (P-100)" is
        // stored as P-100.
        assertEquals("P-100", props.getProperty(cPartsLink621Exporter.kPART_NUMBER));
        assertEquals("ACME", props.getProperty(cPartsLink621Exporter.kMANUFACTURER));
        assertTrue(main.get("data.xml").contains("M10"));
    }

    @Test
    public void exportsOverHttpToTheStandIn() throws Exception {
        File folder = tmp.newFolder("server");
        // The server class is loaded by name and started by reflection on port 0, so a free port
        // is chosen and read back through getAddress; uploads are stored in folder.
        HttpServer server = (HttpServer) Class.forName("partslibrary.cPartsLibraryServer")
                .getMethod("start", int.class, File.class).invoke(null, 0, folder);
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, "PLURL", "http://localhost:" + server.getAddress().getPort() + "/publish");
        exporter.addToExportDataList("Bolts");
        // The server reports what it received on System.out, so output is redirected into echo for
        // the export and restored in finally, even if export throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream echo = new ByteArrayOutputStream();
        System.setOut(new PrintStream(echo, true));
        try {
            exporter.export();
        } finally {
            System.setOut(stdout);
            server.stop(0);
        }
        String answer = echo.toString();
        assertTrue(answer.contains("received upload1.zip"));
        // Each listing line must start right after a newline; the attachment line carries size 12,
        // the length of "bolt drawing".
        for (String entry : new String[] { "\nclf ", "\nunits ", "\ndata/data ", "\nattachments/data/Bolts/drawing.txt 12\n" })
            assertTrue(entry, answer.contains(entry));
        assertTrue(new File(folder, "upload1.zip").isFile());
    }

    @Test
    public void writeDataExportsEveryDataSetOfTheGivenSets() throws Exception {
        cPartsLinkExporter exporter = new cPartsLinkExporter(fx);
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        // Passing the fixture as the set source exports all of its sets, with none added through
        // addToExportDataList.
        exporter.writeData(fx);
        String data = PLFixture.readBack(out).get("data.xml");
        assertTrue(data.contains("M8") && data.contains("M10"));
    }

    @Test
    public void writeUnitsExportsTheGivenUnits() throws Exception {
        // A separate unit manager holding only kilogram; finding kilogram and not the fixture's
        // millimetre shows writeUnits writes its argument, not the fixture's units.
        cUnitManager mass = new cUnitManager();
        mass.newFamily("mass", "Mass").newUnit("kg", "kilogram");
        cPartsLink621Exporter exporter = new cPartsLink621Exporter(fx);
        PLFixture.configure(exporter, "EXPORT_TO_FILE", "true", "OUTPUT_FILE", out.getPath());
        exporter.writeUnits(mass);
        String units = PLFixture.readBack(out).get("units.xml");
        assertTrue(units.contains("kilogram") && !units.contains("millimetre"));
    }
}
