/*
 * Loads generic XML data files through the shipped import definition or a plug-in definition and
 * checks the resulting data set; some tests export to a jar and load it back. Every helper comes
 * from GenXmlTest. write puts text into a temporary file, load runs a definition over a data file
 * into a fresh data manager, and export writes a jar through the shipped export definition.
 */
package tornenex.sil.be.io.genxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static tornenex.sil.be.io.genxml.GenXmlTest.cell;
import static tornenex.sil.be.io.genxml.GenXmlTest.export;
import static tornenex.sil.be.io.genxml.GenXmlTest.firstRow;
import static tornenex.sil.be.io.genxml.GenXmlTest.load;
import static tornenex.sil.be.io.genxml.GenXmlTest.newDataManager;
import static tornenex.sil.be.io.genxml.GenXmlTest.shipped;
import static tornenex.sil.be.io.genxml.GenXmlTest.write;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.sax.SAXSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.io.genxml.plugin.iImportContents;
import tornenex.sil.be.io.genxml.plugin.iImportPlugIn;
import tornenex.sil.be.unit.impl.cUnitManager;

/** Faults mended in the generic XML import and export. */
public class GenXmlFaultsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importedClassGetsTheParentItsPathNames() throws Exception {
        // Each path lists the chain of parents, so bolt's parent must be the fastener class that
        // its path names.
        cDataManager data = load(shipped("import.xml"), write(tmp.newFile("parts.xml"), "<Parts>"
            + "<Class id='fastener' path='/Root/fastener/'/><Class id='bolt' path='/Root/fastener/bolt/'/>"
            + "<Row class='bolt'/></Parts>"));
        assertEquals("fastener", data.getClassById("bolt").getParent().getID());
    }

    @Test
    public void rowWithoutClassAndCellWithoutPropGetUnknown() throws Exception {
        // one file each: classes and properties share one id space in the data manager
        cDataManager data = load(shipped("import.xml"), write(tmp.newFile("rows.xml"),
            "<Parts><Row><Cell prop='size'><Value>M8</Value></Cell></Row></Parts>"));
        // A row with no class attribute falls into the unknown class.
        assertEquals("unknown", firstRow(data).getRowClass().getID());
        data = load(shipped("import.xml"), write(tmp.newFile("cells.xml"),
            "<Parts><Row class='bolt'><Cell><Value>x</Value></Cell></Row></Parts>"));
        // A cell with no prop attribute lands in the unknown property.
        assertEquals("x", cell(data, firstRow(data), "unknown"));
    }

    @Test
    public void propertyOnlyInDataSetExportsItsIdAsCellProp() throws Exception {
        // size is used by a cell but never declared, so it exists only in the data set. The export
        // must still write it as the cell's prop for the reload to find M8.
        cDataManager data = load(shipped("import.xml"), write(tmp.newFile("parts.xml"),
            "<Parts><Row class='bolt'><Cell prop='size'><Value>M8</Value></Cell></Row></Parts>"));
        File jar = new File(tmp.getRoot(), "parts.jar");
        // A listener that ignores progress.
        export(data, jar, new cGenIXTransformer.cProgressListener() {
            protected void setProgress(double value) {
            }
        });
        data = load(shipped("import.xml"), jar);
        assertEquals("M8", cell(data, firstRow(data), "size"));
        // After the round trip, bolt sits directly under the Root class.
        assertEquals("Root", data.getClassById("bolt").getParent().getID());
    }

    /** An import plug-in that hands the data file on without a reader of its own. */
    public static class cPlainPlugIn implements iImportPlugIn {
        /**
         * Gives no attachments and a SAXSource that reads the data file straight from its URI.
         */
        public iImportContents importData(final File dataFile) {
            return new iImportContents() {
                public iAttachedContentIO[] getAttachments() {
                    return new iAttachedContentIO[0];
                }

                public SAXSource getSAXSource() {
                    return new SAXSource(new InputSource(dataFile.toURI().toString()));
                }
            };
        }
    }

    @Test
    public void dataFileIsReadWithoutFetchingItsDtd() throws Exception {
        // applyxsl=no and runcode point the definition at cPlainPlugIn with no stylesheet.
        File definition = write(tmp.newFile("plain.xml"), "<?CPIX type=\"import\" name=\"Plain\" applyxsl=\"no\" runcode=\""
            + cPlainPlugIn.class.getName() + "\"?><CPIX/>");
        // No parts.dtd exists beside the data file, so the row can only load if the declared DTD
        // is never fetched.
        cDataManager data = load(definition, write(tmp.newFile("parts.xml"),
            "<!DOCTYPE Parts SYSTEM 'parts.dtd'><Parts><Row class='bolt'/></Parts>"));
        assertEquals(1, data.getRowCount());
    }

    @Test
    public void exportWithoutProgressListenerWritesOrReportsItsErrors() throws Exception {
        cDataManager data = load(shipped("import.xml"), write(tmp.newFile("parts.xml"),
            "<Parts><Row class='bolt'><Cell prop='size'><Value>M8</Value></Cell></Row></Parts>"));
        File jar = new File(tmp.getRoot(), "parts.jar");
        // A null listener must not stop the export.
        export(data, jar, null);
        data = load(shipped("import.xml"), jar);
        assertEquals("M8", cell(data, firstRow(data), "size"));
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        // Two sibling classes with the same name form a classification with errors. export must
        // refuse it with an IOException whose message carries the errors heading.
        clf.getRootClass().newClass("Bolt");
        clf.getRootClass().newClass("Bolt");
        try {
            export(newDataManager(clf), new File(tmp.getRoot(), "twins.jar"), null);
            fail("classification with errors exported");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("ERRORS FOUND IN CLASSIFICATION"));
        }
    }
}
