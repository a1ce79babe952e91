/*
 * Provides the static helpers for generic XML import and export, which GenXmlFaultsTest shares,
 * and tests them end to end. Import runs through cGenIXTransformer: read initialises it with a
 * cGenIXDefinition and a data file and returns its iDataIO, which load feeds into a fresh data
 * manager. export binds the data set to a throwaway project's attachment name space and then
 * writes a jar through the shipped export definition. cell and firstRow read values back for the
 * assertions.
 */
package tornenex.sil.be.io.genxml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.impl.cUnitManager;

/** Import and export of data sets through generic XML definitions. */
public class GenXmlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Definitions are looked up on the class path under the package folder. new File(URI) accepts
     * only file URIs, so the resource must be unpacked on disk.
     */
    static File shipped(String name) throws Exception {
        return new File(GenXmlTest.class.getResource("/tornenex/sil/be/io/genxml/" + name).toURI());
    }

    static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The classification is empty, so classes and properties come only from what the import
     * brings.
     */
    static cDataManager newDataManager() {
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        return newDataManager(clf);
    }

    /**
     * Used directly when the data set must share a classification the caller built.
     */
    static cDataManager newDataManager(cMasterClassificationManager clf) {
        cDataManager data = new cDataManager();
        data.connect(clf);
        return data;
    }

    /**
     * init binds the definition and the data file, and readData needs both.
     */
    static iDataIO read(File definition, File dataFile) throws Exception {
        cGenIXTransformer transformer = new cGenIXTransformer();
        transformer.init(new cGenIXDefinition(definition), dataFile);
        return transformer.readData();
    }

    static cDataManager load(File definition, File dataFile) throws Exception {
        cDataManager data = newDataManager();
        data.update(read(definition, dataFile));
        return data;
    }

    /** Exports the data set with the shipped definition; its attachments live in a project file. */
    static void export(cDataManager data, File jar, cGenIXTransformer.cProgressListener listener) throws Exception {
        cProject project = new cProject();
        // The project file is a fresh temp file beside the jar, so repeated exports never share
        // one.
        project.create(File.createTempFile("data", ".isf", jar.getParentFile()));
        cAttachmentManager attachments = new cAttachmentManager();
        attachments.init(project);
        attachments.load();
        project.newDataSet("Parts");
        // The data set takes its attachments from the project's Parts name space before writeData
        // runs.
        data.setAttachmentNameSpace(attachments.getDataNameSpaceManager("Parts"));
        cGenIXTransformer transformer = new cGenIXTransformer();
        transformer.init(new cGenIXDefinition(shipped("export.xml")), jar);
        // listener may be null; one test passes null on purpose.
        transformer.setProgressListener(listener);
        // The project is closed in finally, so a failing export still releases it and its
        // exception still reaches the caller.
        try {
            transformer.writeData(data);
        } finally {
            project.close();
        }
    }

    /**
     * Reads only the first value at the property's column 1. A null cell gives null, and the cell
     * is released in both cases.
     */
    static String cell(cDataManager data, iRow row, String propertyId) {
        iCell cell = row.getCell(data.getPropertyById(propertyId).getColumn(1), data.createThreadContext());
        String value = cell.isNull() ? null : cell.getStringValue(0).toString();
        cell.release();
        return value;
    }

    /**
     * With no rows, next throws NoSuchElementException under the Iterator contract.
     */
    static iRow firstRow(cDataManager data) {
        return (iRow) data.rowIterator().next();
    }

    @Test
    public void importsXmlFileWithClassesRowsAndCells() throws Exception {
        // No path is given here; the assertion below expects bolt two levels under the root.
        File xml = write(tmp.newFile("parts.xml"), "<Parts><Class id='bolt' name='Bolt'/>"
            + "<Property id='size' name='Size' type='string'/>"
            + "<Row class='bolt'><Cell prop='size'><Value>M8</Value></Cell></Row></Parts>");
        cDataManager data = load(shipped("import.xml"), xml);
        assertEquals(1, data.getRowCount());
        assertEquals(data.getRootClass(), data.getClassById("bolt").getParent().getParent());
        assertEquals("bolt", firstRow(data).getRowClass().getID());
        assertEquals("M8", cell(data, firstRow(data), "size"));
    }

    @Test
    public void importsThroughXslThatRenamesElements() throws Exception {
        // The CPIX processing instruction marks the stylesheet as an import definition. Its
        // templates rename Item to Row and Field to Cell, taking the class and property ids from
        // the kind and name attributes.
        File definition = write(tmp.newFile("items.xsl"), "<?xml version='1.0'?>"
            + "<?CPIX type=\"import\" name=\"Items\"?>"
            + "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/'><Data><xsl:apply-templates select='//Item'/></Data></xsl:template>"
            + "<xsl:template match='Item'><Row class='{@kind}'><xsl:apply-templates select='Field'/></Row></xsl:template>"
            + "<xsl:template match='Field'><Cell prop='{@name}'><Value><xsl:value-of select='.'/></Value></Cell></xsl:template>"
            + "</xsl:stylesheet>");
        File xml = write(tmp.newFile("items.xml"),
            "<Items><Item kind='nut'><Field name='thread'>M6</Field></Item></Items>");
        cDataManager data = load(definition, xml);
        assertEquals(1, data.getRowCount());
        assertEquals("nut", firstRow(data).getRowClass().getID());
        assertEquals("M6", cell(data, firstRow(data), "thread"));
    }

    @Test
    public void dataSetExportsToJarThatImportsBackTheSame() throws Exception {
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        iPartProperty size = clf.getRootPropertyFolder().newProperty("Size");
        bolt.addProperty(size);
        cDataManager data = newDataManager(clf);
        iRow row = data.newRow();
        row.setRowClass(data.getClassById(bolt.getID()));
        iCell cell = row.getCell(data.getPropertyById(size.getID()).getColumn(1), data.createThreadContext());
        cell.setStringValue("M8");
        cell.release();

        // Collects every progress value so the test can check that the export reports exactly
        // once.
        final List<Double> progress = new ArrayList<Double>();
        File jar = new File(tmp.getRoot(), "bolts.jar");
        export(data, jar, new cGenIXTransformer.cProgressListener() {
            protected void setProgress(double value) {
                progress.add(value);
            }
        });
        // back shares clf, so the Bolt class and the Size property keep their ids across the round
        // trip.
        cDataManager back = newDataManager(clf);
        back.update(read(shipped("import.xml"), jar));
        assertEquals(1, progress.size());
        assertEquals(1, back.getRowCount());
        assertEquals(bolt.getID(), firstRow(back).getRowClass().getID());
        assertEquals(back.getRootClass(), back.getClassById(bolt.getID()).getParent());
        assertEquals("M8", cell(back, firstRow(back), size.getID()));
    }

    @Test
    public void jarWithNonXmlEntryBringsItAsAttachment() throws Exception {
        // Builds a jar by hand: main.xml holds the data and docs/drawing.txt is an entry that is
        // not XML.
        File jar = tmp.newFile("parts.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("main.xml"));
        out.write("<Parts><Row class='bolt'><Cell prop='size'><Value>M8</Value></Cell></Row></Parts>".getBytes("UTF-8"));
        out.putNextEntry(new JarEntry("docs/drawing.txt"));
        out.write("drawing".getBytes("UTF-8"));
        out.close();
        iDataIO io = read(shipped("import.xml"), jar);
        // The attachment is taken before update consumes the rows, and its key is the entry's path
        // inside the jar.
        iAttachedContentIO att = io.getNextAttachment();
        assertEquals("docs/drawing.txt", att.getKey());
        // With the \A delimiter, next returns the whole stream at once.
        assertEquals("drawing", new Scanner(att.getContentStream(), "UTF-8").useDelimiter("\\A").next());
        cDataManager data = newDataManager();
        data.update(io);
        assertEquals("M8", cell(data, firstRow(data), "size"));
    }

    @Test
    public void savedConfigurationLoadsIntoNewTransformer() throws Exception {
        // The saved settings must carry the data file path, which comes back absolute, so the new
        // transformer can read it with no other setup.
        File xml = write(tmp.newFile("parts.xml"), "<Parts><Row class='bolt'/></Parts>");
        cGenIXTransformer transformer = new cGenIXTransformer();
        transformer.init(new cGenIXDefinition(shipped("import.xml")), xml);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        transformer.saveConfiguration(saved);
        cGenIXTransformer loaded = new cGenIXTransformer();
        loaded.loadConfiguration(new ByteArrayInputStream(saved.toByteArray()), null);
        assertEquals(xml.getAbsoluteFile(), loaded.getDataFile());
        cDataManager data = newDataManager();
        data.update(loaded.readData());
        assertEquals(1, data.getRowCount());
    }
}
