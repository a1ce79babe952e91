package tornenex.sil.be.io.genxml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.unit.impl.cUnitManager;

/** Import and export of data sets through generic XML definitions. */
public class GenXmlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static File shipped(String name) throws Exception {
        return new File(GenXmlTest.class.getResource("/tornenex/sil/be/io/genxml/" + name).toURI());
    }

    static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static cDataManager newDataManager() {
        cMasterClassificationManager clf = new cMasterClassificationManager();
        clf.init(new cUnitManager(), null);
        cDataManager data = new cDataManager();
        data.connect(clf);
        return data;
    }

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

    static String cell(cDataManager data, iRow row, String propertyId) {
        iCell cell = row.getCell(data.getPropertyById(propertyId).getColumn(1), data.createThreadContext());
        String value = cell.isNull() ? null : cell.getStringValue(0).toString();
        cell.release();
        return value;
    }

    static iRow firstRow(cDataManager data) {
        return (iRow) data.rowIterator().next();
    }

    @Test
    public void importsXmlFileWithClassesRowsAndCells() throws Exception {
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
}
