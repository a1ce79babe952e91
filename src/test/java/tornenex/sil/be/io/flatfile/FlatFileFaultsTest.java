/*
 * Checks flat-file import and export faults by building cFFDataSource objects from option strings
 * and reading small files written into a temporary folder. Export tests write out the
 * bolts-and-nuts data set built by a FlatFileTest instance. source, rows and newDataManager are
 * used statically, while boltsAndNuts runs through the parts instance, whose project closeProject
 * closes after each test.
 */
package tornenex.sil.be.io.flatfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornenex.sil.be.io.flatfile.FlatFileTest.newDataManager;
import static tornenex.sil.be.io.flatfile.FlatFileTest.rows;
import static tornenex.sil.be.io.flatfile.FlatFileTest.source;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.impl.cDataManager;

/** One test per mended flat-file fault. */
public class FlatFileFaultsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit applies rules only to this class's instance, so the folder rule inside parts is never
	 * set up. export and the quoting test therefore hand it this class's tmp before calling
	 * boltsAndNuts.
	 */
	FlatFileTest parts = new FlatFileTest();

	@After
	public void closeProject() throws Exception {
		parts.closeProject();
	}

	File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Exports with the given options and returns the written lines decoded with charset. Each
	 * option is formatted with the bolt class id, so Class.To.Export=%s becomes that id and
	 * options without %s pass through unchanged. The options array is modified in place.
	 */
	List<String> export(String charset, String... options) throws Exception {
		parts.tmp = tmp;
		cDataManager dm = parts.boltsAndNuts();
		File out = new File(tmp.getRoot(), "out.txt");
		for (int i = 0; i < options.length; i++)
			options[i] = String.format(options[i], parts.boltId);
		source(out, options).writeData(dm);
		return Files.readAllLines(out.toPath(), Charset.forName(charset));
	}

	@Test
	public void tabAndColumnCountDefaultsApply() throws Exception {
		cDataManager dm = newDataManager();
		// No separator or column count is given, so the tab and column-count defaults must split
		// each line.
		dm.update(source(write("t.txt", "PartNumber\tSize\nP1\tM8\n"), "Number.of.Header.Rows=1").readData());
		assertEquals(Arrays.asList("P1|M8"), rows(dm, "PartNumber", "Size"));
		// Index 0 is the header, so get(1) is the first Bolt row.
		assertEquals("Bolt\tbolt, hex\tP1\t", export("UTF-8", "Class.To.Export=%s").get(1));
	}

	@Test
	public void rowsReadBeforeClassificationSkipHeader() throws Exception {
		// The header row must be skipped even when rows are taken straight from the iDataIO,
		// before any data manager has classified them.
		iDataIO data = source(write("h.csv", "PartNumber,Size\nP1,M8\n"), "Field.Seperator=,", "Column.Count=2", "Number.of.Header.Rows=1").readData();
		assertEquals("P1", data.getNextRow().getCell()[0].getValue()[0].getValue());
		data.close();
	}

	@Test
	public void adjacentDelimitersAreOne() throws Exception {
		// With adjacent delimiters merged, the three commas act as one separator, which gives two
		// cells.
		Object[][] preview = source(write("a.csv", "a,,,b\n"), "Field.Seperator=,", "Column.Count=2", "Support.Adjacent.Delimiters=true").getPreviewData();
		assertEquals("[a, b]", Arrays.toString(preview[0]));
	}

	@Test
	public void optionValueKeepsEquals() throws Exception {
		// The file name itself contains =, so File.Name must keep everything after its first = for
		// the file to be found and split into two cells.
		Object[][] preview = source(write("x=1.csv", "a,b\n"), "Field.Seperator=,", "Column.Count=2").getPreviewData();
		assertEquals(2, preview[0].length);
	}

	@Test
	public void exportHeaderUsesFieldSeparator() throws Exception {
		assertEquals("Class,Desc,PartNumber", export("UTF-8", "Field.Seperator=,", "Class.To.Export=%s").get(0));
	}

	@Test
	public void exportHonoursEncoding() throws Exception {
		assertEquals("Class", export("UTF-16LE", "Encoding=UTF-16LE").get(0).substring(0, 5));
	}

	@Test
	public void classToExportWritesOnlyItsRows() throws Exception {
		// The header plus the two Bolt rows; the Nut row is left out.
		List<String> lines = export("UTF-8", "Class.To.Export=%s");
		assertEquals(3, lines.size());
	}

	@Test
	public void progressStaysWithinOne() throws Exception {
		// A one-slot array lets the anonymous listener record the highest progress value it sees.
		final double[] max = { 0 };
		cFFDataSource ds = source(write("p.csv", "P1,M8\nP2,M10\n"), "Field.Seperator=,", "Column.Count=2");
		ds.setProgress(new iFlatfileProgress() {
			public void setProgress(double p) { max[0] = Math.max(max[0], p); }
			public void setMessage(String s) { }
		});
		ds.getPreviewData();
		newDataManager().update(ds.readData());
		assertTrue("progress " + max[0], max[0] <= 1.0);
	}

	@Test
	public void transposedTableHasAColumnPerLine() throws Exception {
		cDataManager dm = newDataManager();
		// Each line holds a name and its value. With the table transposed the names become the
		// header and the four values form one row, and the name Part No is found again as property
		// id PartNo.
		dm.update(source(write("t.txt", "Part No\tP-1\nSize\tM8\nLength\t40\nDesc\tbolt\n"), "Transpose.Table=true", "Number.of.Header.Rows=1").readData());
		assertEquals(Arrays.asList("P-1|M8|40|bolt"), rows(dm, "PartNo", "Size", "Length", "Desc"));
	}

	@Test
	public void exportHeaderIsQuotedAsValuesAre() throws Exception {
		parts.tmp = tmp;
		cDataManager dm = parts.boltsAndNuts();
		// Width is real-typed with columns 2 and 3, and the class is renamed to contain the
		// separator, so both the header and the values need quoting.
		iPartProperty width = dm.getMasterClassification().getRootPropertyFolder().newProperty("Width");
		width.setType(iPropertyConstants.typeReal);
		width.addColumn(2);
		width.addColumn(3);
		dm.getMasterClassification().getRootClass().addProperty(width);
		((iPartClass) dm.getMasterClassification().getRootClass().getDescendants().next()).setName(null, "Bolt, hex");
		File out = new File(tmp.getRoot(), "w.csv");
		source(out, "Field.Seperator=,", "Support.Quoted.Text=true", "Quote.Sequence=\"", "Class.To.Export=" + parts.boltId).writeData(dm);
		Object[][] lines = source(out, "Field.Seperator=,", "Support.Quoted.Text=true", "Quote.Sequence=\"").getPreviewData();
		// There are six header cells; the fifth belongs to Width, and its quoted name keeps its
		// comma.
		assertEquals(6, lines[0].length);
		assertEquals("Width, Max", lines[0][4].toString());
		// The quoted class name and description come back whole.
		assertEquals("Bolt, hex|bolt, hex|P1", lines[1][0] + "|" + lines[1][1] + "|" + lines[1][2]);
	}
}
