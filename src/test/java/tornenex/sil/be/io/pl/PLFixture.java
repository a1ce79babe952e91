/*
 * Acts as the iDataSets an exporter reads from. It holds one classification and any number of
 * named data sets, whose attachments live in a project file in the given folder. The constructor
 * builds the units, the Bolt class and its two properties, and opens the project. addSet then adds
 * data sets, and attach puts files into a set's attachment name space. configure feeds an exporter
 * its settings, and readBack reads the zip it writes through cPLPublishImporter.
 */
package tornenex.sil.be.io.pl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.io.iDataSets;
import tornenex.sil.be.io.iImportExport;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.impl.cUnitManager;

/**
 * The caller's side of an export: units, a classification with class Bolt and properties Size and
 * Drawing (an attachment reference), data sets whose attachments a project file in dir keeps, and
 * the iDataSets over them.
 */
class PLFixture implements iDataSets {
    final cUnitManager units = new cUnitManager();
    final cMasterClassificationManager clf = new cMasterClassificationManager();
    /**
     * Keeps insertion order, so getDataNames lists sets in the order addSet added them; adding a
     * set under an existing name replaces its data manager.
     */
    final Map<String, iDataManager> sets = new LinkedHashMap<String, iDataManager>();
    final cProject project = new cProject();
    final cAttachmentManager atts = new cAttachmentManager();
    final iPartClass bolt;
    final iPartProperty size;
    final iPartProperty drawing;

    PLFixture(File dir) throws IOException {
        // The unit family is built before init hands the units to the classification.
        units.newFamily("length", "Length").newUnit("mm", "millimetre");
        clf.init(units, null);
        bolt = clf.getRootClass().newClass("Bolt");
        size = clf.getRootPropertyFolder().newProperty("Size");
        drawing = clf.getRootPropertyFolder().newProperty("Drawing");
        drawing.setType(iPropertyConstants.typeAttachmentReference);
        bolt.addProperty(size);
        bolt.addProperty(drawing);
        // The project file is created in dir before the attachment manager is bound to it and
        // loaded.
        project.create(new File(dir, "parts.isf"));
        atts.init(project);
        atts.load();
    }

    /** A data set with one Bolt row per size; each row's Drawing is drawingRef unless it is null. */
    void addSet(String name, String drawingRef, String... sizes) {
        // The data set is made in the project before its attachment name space is fetched.
        project.newDataSet(name);
        cDataManager dm = new cDataManager();
        dm.connect(clf);
        dm.setAttachmentNameSpace(atts.getDataNameSpaceManager(name));
        for (String s : sizes) {
            iRow row = dm.newRow();
            row.setRowClass(dm.getClassById(bolt.getID()));
            set(dm, row, size, s);
            if (drawingRef != null)
                set(dm, row, drawing, drawingRef);
        }
        sets.put(name, dm);
    }

    private static void set(cDataManager dm, iRow row, iPartProperty p, String value) {
        iCell cell = row.getCell(dm.getPropertyById(p.getID()).getColumn(1), dm.createThreadContext());
        cell.setStringValue(value);
        cell.release();
    }

    /**
     * Stores the text as UTF-8 bytes under name in the set's root attachment folder.
     */
    void attach(String set, String name, String text) throws IOException {
        atts.getDataNameSpaceManager(set).getRootFolder().newAttachment(name, new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    public iMasterClassificationManager getMasterClassification() {
        return clf;
    }

    public String[] getDataNames() {
        return sets.keySet().toArray(new String[0]);
    }

    public iDataManager getDataManager(String name) throws IOException {
        // Gives null for a name that no set was added under.
        return sets.get(name);
    }

    /** Loads key=value pairs as the exporter's configuration. */
    static void configure(iImportExport exporter, String... keyValues) throws IOException {
        // Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException
        // at the last key, and a repeated key keeps its last value. The pairs go through
        // Properties.store, so the exporter reads them in that format.
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            p.setProperty(keyValues[i], keyValues[i + 1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.store(out, null);
        exporter.loadConfiguration(new ByteArrayInputStream(out.toByteArray()), null);
    }

    /** Reads a zip back through cPLPublishImporter: entry name to its text, in zip order. */
    static Map<String, String> readBack(File zip) throws Exception {
        Map<String, String> entries = new LinkedHashMap<String, String>();
        // The importer reads from the zip stream, which the finally block closes.
        InputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            cPLPublishImporter importer = new cPLPublishImporter(in);
            // nextEntry returns null once no entries remain, and a repeated entry name keeps the
            // text of its last entry.
            for (Hashtable h = (Hashtable) importer.nextEntry(); h != null; h = (Hashtable) importer.nextEntry())
                entries.put(importer.getName(h), text(importer.getStream(h)));
        } finally {
            in.close();
        }
        return entries;
    }

    private static String text(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        // Copies until read returns -1, then decodes the collected bytes as UTF-8.
        for (int n = in.read(buff); n > -1; n = in.read(buff))
            out.write(buff, 0, n);
        return out.toString("UTF-8");
    }
}
