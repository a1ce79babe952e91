/*
 * Round-trips SIL XML. The first test writes units, a classification and a data row to three
 * in-memory streams, using a fresh cSilStreamSource for each stream. It then reads each stream
 * back through the reader helper into new managers and checks the result. The second test writes a
 * data set with an attached file through cSilFileDataSource in jar mode inside a project, closes
 * the project, and reads the row and the attachment back from the jar alone.
 */
package tornenex.sil.be.io.silxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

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
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.impl.cUnitManager;

public class SilXmlRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndReadsClassificationUnitsAndDataOnStreams() throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitFamily length = units.newFamily("length", "Length");
        length.newUnit("mm", "millimetre");
        // A second unit in the family lets the count of 2 below show that both units come back.
        length.newUnit("m", "metre").setConversionCoefficient(1000);
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        iPartProperty size = clf.getRootPropertyFolder().newProperty("Size");
        bolt.addProperty(size);
        cDataManager data = new cDataManager();
        data.connect(clf);
        data.setAttachmentNameSpace(new cAttachmentManager().getClfNameSpaceManager());
        iRow row = data.newRow();
        row.setRowClass(data.getClassById(bolt.getID()));
        iCell cell = row.getCell(data.getPropertyById(size.getID()).getColumn(1), data.createThreadContext());
        cell.setStringValue("M8");
        cell.release();

        ByteArrayOutputStream unitXml = new ByteArrayOutputStream();
        ByteArrayOutputStream clfXml = new ByteArrayOutputStream();
        ByteArrayOutputStream dataXml = new ByteArrayOutputStream();
        // Each source is initialised on one output stream, so a new one is made for each of the
        // three documents.
        cSilStreamSource out = new cSilStreamSource();
        out.init(unitXml, true);
        out.writeUnits((iUnitManager) units);
        out = new cSilStreamSource();
        out.init(clfXml, true);
        out.writeClassification(clf);
        out = new cSilStreamSource();
        out.init(dataXml, true);
        out.writeData(data);

        cUnitManager units2 = new cUnitManager();
        units2.update(reader(unitXml).readUnits());
        iUnitFamily family = (iUnitFamily) units2.familyList().get(0);
        assertEquals("Length", family.getName());
        // Both mm and m are read back into the single Length family.
        assertEquals(2, family.unitList().size());
        cMasterClassificationManager clf2 = new cMasterClassificationManager();
        clf2.init(units2, null);
        clf2.update(reader(clfXml).readClassification());
        assertEquals("Bolt", ((iPartClass) clf2.getRootClass().childClassList().get(0)).getName());
        iDataIO dataIO = reader(dataXml).readData();
        iRowIO rowIO = dataIO.getNextRow();
        assertEquals(bolt.getID(), rowIO.getClassRef());
        assertEquals("M8", rowIO.getCell()[0].getValue()[0].getValue());
        assertNull(dataIO.getNextRow());
    }

    @Test
    public void jarFileSourceCarriesDataSetAttachment() throws Exception {
        cProject project = new cProject();
        // The project is created and the attachment manager is initialised and loaded before the
        // Nuts data set exists and its namespace is requested.
        project.create(new File(tmp.getRoot(), "p.isf"));
        cAttachmentManager atts = new cAttachmentManager();
        atts.init(project);
        atts.load();
        project.newDataSet("Nuts");
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        iPartClass nut = clf.getRootClass().newClass("Nut");
        cDataManager data = new cDataManager();
        data.connect(clf);
        // Using the Nuts data-set namespace makes note.txt, added at its root folder, belong to
        // this data set.
        data.setAttachmentNameSpace(atts.getDataNameSpaceManager("Nuts"));
        data.getAttachmentNameSpace().getRootFolder().newAttachment("note.txt",
                new ByteArrayInputStream("hello".getBytes("UTF-8")));
        data.newRow().setRowClass(data.getClassById(nut.getID()));
        File jar = tmp.newFile("nuts.jar");
        cSilFileDataSource out = new cSilFileDataSource();
        // With true the file is a jar that carries attachments beside the data.
        out.init(jar, true);
        out.writeData(data);
        // The project is closed before reading, so the read depends only on the jar.
        project.close();

        cSilFileDataSource in = new cSilFileDataSource();
        in.init(jar, true);
        iDataIO io = in.readData();
        assertEquals(nut.getID(), io.getNextRow().getClassRef());
        iAttachedContentIO att = io.getNextAttachment();
        assertEquals("note.txt", att.getKey());
        InputStream content = att.getContentStream();
        // The \A delimiter makes the whole stream a single token, so next returns all of "hello".
        assertEquals("hello", new Scanner(content, "UTF-8").useDelimiter("\\A").next());
        content.close();
        // note.txt is the only attachment, so the next call returns null.
        assertNull(io.getNextAttachment());
        io.close();
    }

    /**
     * Wraps a copy of the written bytes in a new source to read from.
     */
    private static cSilStreamSource reader(ByteArrayOutputStream xml) {
        cSilStreamSource in = new cSilStreamSource();
        in.init(new ByteArrayInputStream(xml.toByteArray()));
        return in;
    }
}
