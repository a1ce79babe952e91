/*
 * Sets up a length unit family with mm and m, a classification whose class Bolt carries the
 * property Size, and a temporary project holding the data set Bolts, whose attachment name space
 * backs a data manager. The data manager is connected to the classification and gets one Bolt row
 * with Size set to M8. The classification and then the data are written, each through its own
 * freshly initialised stream source on System.out. The project is closed before its temp file is
 * deleted.
 */
import java.io.File;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.impl.cUnitManager;

/** Builds units, a classification and a data set, and writes them as SIL XML to standard output. */
public class Example {
    public static void main(String[] args) throws Exception {
        cUnitManager units = new cUnitManager();
        iUnitFamily length = units.newFamily("length", "Length");
        length.newUnit("mm", "millimetre");
        iUnit metre = length.newUnit("m", "metre");
        // Read against mm as in ClassificationFaultsTest, where 1.0 of a unit with coefficient
        // 12.5 becomes 12.5 mm, one metre here counts as 1000 mm.
        metre.setConversionCoefficient(1000);

        cMasterClassificationManager clf = new cMasterClassificationManager();
        // No attachment name space is passed, where cWTExportApp passes the one from a new
        // attachment manager's getClfNameSpaceManager().
        clf.init(units, null);
        iPartClass bolt = clf.getRootClass().newClass("Bolt");
        iPartProperty size = clf.getRootPropertyFolder().newProperty("Size");
        bolt.addProperty(size);

        // Data attachments live in a name space; here a project file in a temp folder keeps them.
        File file = File.createTempFile("example", ".isf");
        cProject project = new cProject();
        project.create(file);
        cAttachmentManager attachments = new cAttachmentManager();
        attachments.init(project);
        // The manager is loaded before the data set exists; ProjectAttachmentTest expects such a
        // manager to still answer for data sets created later on the same file.
        attachments.load();
        project.newDataSet("Bolts");

        cDataManager data = new cDataManager();
        data.connect(clf);
        data.setAttachmentNameSpace(attachments.getDataNameSpaceManager("Bolts"));
        iRow row = data.newRow();
        // The data manager keeps its own class objects, so the row class is looked up by the
        // classification class's ID.
        row.setRowClass(data.getClassById(bolt.getID()));
        iCell cell = row.getCell(data.getPropertyById(size.getID()).getColumn(1), data.createThreadContext());
        cell.setStringValue("M8");
        cell.release();

        cSilStreamSource out = new cSilStreamSource();
        out.init(System.out, true);
        out.writeClassification(clf);
        // Each write goes through a new stream source initialised on System.out.
        out = new cSilStreamSource();
        out.init(System.out, true);
        out.writeData(data);
        System.out.println();
        System.out.flush();
        project.close();
        file.delete();
    }
}
