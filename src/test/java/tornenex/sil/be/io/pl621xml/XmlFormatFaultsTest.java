/*
 * Feeds hand-written XML to the 6.21 cSilStreamSource and the silxml cSilStreamSource side by side
 * and checks that both give the same result. kClf holds root class R, a current root folder F and
 * a non-current folder G, and kData holds a row with elements neither reader knows. The tests
 * cover dropping non-current folders when exporting, the lack of attachments in a classification
 * read from a stream, writing a read classification in the other format and back, and skipping
 * unknown elements.
 */
package tornenex.sil.be.io.pl621xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iRowIO;

/** Faults of the SIL XML and 6.21 XML sources, each checked in both formats where it occurred. */
public class XmlFormatFaultsTest {
    /**
     * G is the only folder with is_current false, and the classification has no properties or
     * quantities.
     */
    private static final String kClf = "<classification><root_class_ref>R</root_class_ref>"
            + "<root_folder_ref>F</root_folder_ref>"
            + "<part_class><name><value>Root</value></name><is_current>true</is_current><id>R</id></part_class>"
            + "<property_folder><name><value>Root</value></name><is_current>true</is_current><id>F</id></property_folder>"
            + "<property_folder><name><value>Old</value></name><is_current>false</is_current><id>G</id></property_folder>"
            + "</classification>";

    /**
     * A classification comes before the row; extra_flag, the cell's extra and the extra inside
     * value are unknown elements the readers must pass over, leaving class R, property P and value
     * 10k.
     */
    private static final String kData = "<data><classification><root_class_ref>R</root_class_ref>"
            + "<part_class><name><value>Root</value></name><id>R</id></part_class></classification>"
            + "<row><class_ref>R</class_ref><extra_flag>x</extra_flag>"
            + "<cell><property_ref>P</property_ref><extra><a>1</a></extra><level>Plain</level><type>string</type>"
            + "<value><extra>y</extra><value>10k</value></value></cell><deleted>false</deleted></row></data>";

    private static byte[] bytes(String xml) throws Exception {
        return xml.getBytes("UTF-8");
    }

    @Test
    public void exportKeepsOnlyCurrentFoldersLikeSilXml() throws Exception {
        // With export true, G must be missing from both outputs; with false it is kept, which is
        // why each assertion expects !export.
        for (boolean export : new boolean[] {true, false}) {
            cSilStreamSource in = new cSilStreamSource();
            in.init(new ByteArrayInputStream(bytes(kClf)));
            ByteArrayOutputStream pl = new ByteArrayOutputStream();
            cSilStreamSource out = new cSilStreamSource();
            // The second init argument is the export flag the loop varies.
            out.init(pl, export);
            out.writeClassification(in.readClassification());
            tornenex.sil.be.io.silxml.cSilStreamSource silIn = new tornenex.sil.be.io.silxml.cSilStreamSource();
            silIn.init(new ByteArrayInputStream(bytes(kClf)));
            ByteArrayOutputStream sil = new ByteArrayOutputStream();
            tornenex.sil.be.io.silxml.cSilStreamSource silOut = new tornenex.sil.be.io.silxml.cSilStreamSource();
            silOut.init(sil, export);
            silOut.writeClassification(silIn.readClassification());
            assertEquals(!export, pl.toString("UTF-8").contains("<id>G</id>"));
            assertEquals(!export, sil.toString("UTF-8").contains("<id>G</id>"));
        }
    }

    @Test
    public void streamClassificationHasNoAttachments() throws Exception {
        cSilStreamSource in = new cSilStreamSource();
        in.init(new ByteArrayInputStream(bytes(kClf)));
        // A classification read from a stream yields null at its first getNextAttachment.
        assertNull(in.readClassification().getNextAttachment());
        tornenex.sil.be.io.silxml.cSilStreamSource silIn = new tornenex.sil.be.io.silxml.cSilStreamSource();
        silIn.init(new ByteArrayInputStream(bytes(kClf)));
        assertNull(silIn.readClassification().getNextAttachment());
    }

    @Test
    public void writesReadClassificationWithoutPropertiesOrQuantities() throws Exception {
        cSilStreamSource in = new cSilStreamSource();
        in.init(new ByteArrayInputStream(bytes(kClf)));
        iMasterClassificationIO io = in.readClassification();
        ByteArrayOutputStream sil = new ByteArrayOutputStream();
        tornenex.sil.be.io.silxml.cSilStreamSource silOut = new tornenex.sil.be.io.silxml.cSilStreamSource();
        silOut.init(sil, true);
        silOut.writeClassification(io);
        tornenex.sil.be.io.silxml.cSilStreamSource silIn = new tornenex.sil.be.io.silxml.cSilStreamSource();
        silIn.init(new ByteArrayInputStream(sil.toByteArray()));
        ByteArrayOutputStream pl = new ByteArrayOutputStream();
        cSilStreamSource out = new cSilStreamSource();
        out.init(pl, true);
        out.writeClassification(silIn.readClassification());
        // The current root folder F survives both passes, and the output must not contain qom.
        assertTrue(pl.toString("UTF-8").contains("<id>F</id>"));
        assertFalse(pl.toString("UTF-8").contains("qom"));
    }

    @Test
    public void readersSkipUnknownMembers() throws Exception {
        cSilStreamSource in = new cSilStreamSource();
        in.init(new ByteArrayInputStream(bytes(kData)));
        tornenex.sil.be.io.silxml.cSilStreamSource silIn = new tornenex.sil.be.io.silxml.cSilStreamSource();
        silIn.init(new ByteArrayInputStream(bytes(kData)));
        // One loop checks both readers: one row with class R, first cell P holding 10k, and then
        // null.
        for (iDataIO data : new iDataIO[] {in.readData(), silIn.readData()}) {
            iRowIO row = data.getNextRow();
            assertEquals("R", row.getClassRef());
            assertEquals("P", row.getCell()[0].getPropertyRef());
            assertEquals("10k", row.getCell()[0].getValue()[0].getValue());
            assertNull(data.getNextRow());
        }
    }
}
