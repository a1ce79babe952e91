/*
 * Round-trips the 6.21 XML format of this package. The first test builds units, a classification
 * and one data row in memory, writes each to its own file through the three file sources, and then
 * reads them back into new managers to check names, the row's class reference and its cell value.
 * The second test writes a classification as SIL XML, reads it with the silxml reader, and passes
 * that reader's output straight to the 6.21 stream writer, so the conversion needs no manager in
 * between. It then reads the 6.21 file back.
 */
package tornenex.sil.be.io.pl621xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.impl.cUnitManager;

public class Pl621XmlRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndReadsClassificationUnitsAndDataInFiles() throws Exception {
        cUnitManager units = new cUnitManager();
        units.newFamily("mass", "Mass").newUnit("kg", "kilogram");
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(units, null);
        iPartClass cap = clf.getRootClass().newClass("Capacitor");
        iPartProperty voltage = clf.getRootPropertyFolder().newProperty("Voltage");
        cap.addProperty(voltage);
        cDataManager data = new cDataManager();
        // The data manager is connected to the classification and given an attachment namespace
        // before any row is made.
        data.connect(clf);
        data.setAttachmentNameSpace(new cAttachmentManager().getClfNameSpaceManager());
        iRow row = data.newRow();
        // The row class is looked up by the classification ID, the same ID the reader must report
        // for the row.
        row.setRowClass(data.getClassById(cap.getID()));
        // The cell is reached through column 1 of the property and a thread context, and it is
        // released once its value is set.
        iCell cell = row.getCell(data.getPropertyById(voltage.getID()).getColumn(1), data.createThreadContext());
        cell.setStringValue("50V");
        cell.release();

        File unitFile = tmp.newFile("units.xml");
        File clfFile = tmp.newFile("clf.xml");
        File dataFile = tmp.newFile("data.xml");
        cSilFileUnitSource unitOut = new cSilFileUnitSource();
        unitOut.init(unitFile);
        unitOut.writeUnits(units);
        cSilFileClfSource clfOut = new cSilFileClfSource();
        clfOut.init(clfFile, false);
        clfOut.writeClassification(clf);
        cSilFileDataSource dataOut = new cSilFileDataSource();
        dataOut.init(dataFile, false);
        dataOut.writeData(data);

        cSilFileUnitSource unitIn = new cSilFileUnitSource();
        unitIn.init(unitFile);
        cUnitManager units2 = new cUnitManager();
        // The units read back are applied through update to an empty manager.
        units2.update(unitIn.readUnits());
        assertEquals("Mass", ((iUnitFamily) units2.familyList().get(0)).getName());
        cSilFileClfSource clfIn = new cSilFileClfSource();
        clfIn.init(clfFile, false);
        cMasterClassificationManager clf2 = new cMasterClassificationManager();
        // The new classification is initialised on the units read back before its own content is
        // applied, following the same order as the original.
        clf2.init(units2, null);
        clf2.update(clfIn.readClassification());
        assertEquals("Capacitor", ((iPartClass) clf2.getRootClass().childClassList().get(0)).getName());
        cSilFileDataSource dataIn = new cSilFileDataSource();
        dataIn.init(dataFile, false);
        iDataIO dataIO = dataIn.readData();
        iRowIO rowIO = dataIO.getNextRow();
        // The class ID survives writing and reading unchanged.
        assertEquals(cap.getID(), rowIO.getClassRef());
        assertEquals("50V", rowIO.getCell()[0].getValue()[0].getValue());
        // Only one row was written, so the next call returns null; close ends the read.
        assertNull(dataIO.getNextRow());
        dataIO.close();
    }

    @Test
    public void convertsSilXmlFileToThisFormat() throws Exception {
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        clf.getRootClass().newClass("Diode");
        File silFile = tmp.newFile("clf-sil.xml");
        File plFile = tmp.newFile("clf-621.xml");
        tornenex.sil.be.io.silxml.cSilFileClfSource silOut = new tornenex.sil.be.io.silxml.cSilFileClfSource();
        silOut.init(silFile, false);
        silOut.writeClassification(clf);

        tornenex.sil.be.io.silxml.cSilFileClfSource silIn = new tornenex.sil.be.io.silxml.cSilFileClfSource();
        silIn.init(silFile, false);
        iMasterClassificationIO io = silIn.readClassification();
        // try-with-resources closes the stream after the write, before the file is read back.
        try (OutputStream os = new FileOutputStream(plFile)) {
            cSilStreamSource plOut = new cSilStreamSource();
            plOut.init(os, true);
            // The reader's iMasterClassificationIO from the other format is written directly as
            // 6.21 XML.
            plOut.writeClassification(io);
        }

        cSilFileClfSource plIn = new cSilFileClfSource();
        plIn.init(plFile, false);
        cMasterClassificationManager clf2 = new cMasterClassificationManager();
        clf2.init(new cUnitManager(), null);
        clf2.update(plIn.readClassification());
        assertEquals("Diode", ((iPartClass) clf2.getRootClass().childClassList().get(0)).getName());
    }
}
