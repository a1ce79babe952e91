/*
 * Builds the fixtures that FlatFileFaultsTest shares and tests the main flat-file paths: importing
 * a CSV into an empty data manager, exporting one class and importing it back, saving and
 * reloading source settings, and the line parser's main. source turns a file and option strings
 * into a configured cFFDataSource. newDataManager gives an empty classification for an import to
 * fill, and rows flattens a data manager into comparable strings. boltsAndNuts opens a project,
 * which closeProject closes after each test.
 */
package tornenex.sil.be.io.flatfile;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.impl.cUnitManager;

/** The flat-file jobs: import a CSV into a data set, export a data set, save and load the settings. */
public class FlatFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by boltsAndNuts, and still null in tests that never call it.
	 */
	cProject project;
	/**
	 * Id of the Bolt class from the latest boltsAndNuts call, used as the Class.To.Export value.
	 */
	String boltId;

	@After
	public void closeProject() throws Exception {
		if (project != null)
			project.close();
	}

	/** A data set with two Bolt rows (PartNumber, Desc) and one Nut row, and a data attachment name space. */
	cDataManager boltsAndNuts() throws Exception {
		project = new cProject();
		// The project is created before the attachment manager is bound and loaded, and the Parts
		// data set is made before its name space is fetched below.
		project.create(new File(tmp.getRoot(), "p.isf"));
		cAttachmentManager attachments = new cAttachmentManager();
		attachments.init(project);
		attachments.load();
		project.newDataSet("Parts");
		cMasterClassificationManager clf = new cMasterClassificationManager();
		clf.init(new cUnitManager(), null);
		iPartClass bolt = clf.getRootClass().newClass("Bolt");
		iPartClass nut = clf.getRootClass().newClass("Nut");
		boltId = bolt.getID();
		iPartProperty number = clf.getRootPropertyFolder().newProperty("PartNumber");
		iPartProperty desc = clf.getRootPropertyFolder().newProperty("Desc");
		bolt.addProperty(number);
		bolt.addProperty(desc);
		nut.addProperty(number);
		cDataManager dm = new cDataManager();
		dm.connect(clf);
		dm.setAttachmentNameSpace(attachments.getDataNameSpaceManager("Parts"));
		// Each row holds a class id, a PartNumber and a Desc. A null ends that row's cells early,
		// so the Nut row gets no Desc.
		String[][] data = { { bolt.getID(), "P1", "bolt, hex" }, { nut.getID(), "N1", null }, { bolt.getID(), "P2", "Ø5 pin" } };
		for (int r = 0; r < data.length; r++) {
			iRow row = dm.newRow();
			row.setRowClass(dm.getClassById(data[r][0]));
			// c = 1 fills PartNumber and c = 2 fills Desc, and the loop stops at the first null.
			for (int c = 1; c < 3 && data[r][c] != null; c++) {
				// Each cell is fetched at its property's column 1 with a fresh thread context and
				// released once it is set.
				iCell cell = row.getCell(dm.getPropertyById((c == 1 ? number : desc).getID()).getColumn(1), dm.createThreadContext());
				cell.setStringValue(data[r][c]);
				cell.release();
			}
		}
		return dm;
	}


	/**
	 * The classification has no classes or properties; the import fills them in from the data it
	 * reads, which rows then looks up by id.
	 */
	static cDataManager newDataManager() {
		cMasterClassificationManager clf = new cMasterClassificationManager();
		clf.init(new cUnitManager(), null);
		cDataManager dm = new cDataManager();
		dm.connect(clf);
		return dm;
	}

	File write(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * File.Name goes first, followed by the options in the given order. The settings arrive as
	 * strings, with no stream.
	 */
	static cFFDataSource source(File f, String... options) throws Exception {
		String[] all = new String[options.length + 1];
		all[0] = "File.Name=" + f.getPath();
		System.arraycopy(options, 0, all, 1, options.length);
		cFFDataSource ds = new cFFDataSource();
		ds.loadConfiguration(null, all);
		return ds;
	}

	/** Each row as "value|value;value|..." in the order of the given property ids; multi-values joined by ';'. */
	static List rows(cDataManager dm, String... propertyIds) {
		List out = new ArrayList();
		for (Iterator it = dm.rowIterator(); it.hasNext(); ) {
			iRow row = (iRow)it.next();
			String line = "";
			for (int p = 0; p < propertyIds.length; p++) {
				iPartProperty prop = dm.getPropertyById(propertyIds[p]);
				iCell cell = row.getCell(prop.getColumn(1), dm.createThreadContext());
				String text = "";
				for (int v = 0; v < cell.getValueCount(); v++)
					text += (v == 0 ? "" : ";") + cell.getStringValue(v);
				cell.release();
				line += (p == 0 ? "" : "|") + text;
			}
			out.add(line);
		}
		return out;
	}

	@Test
	public void importsCsvWithHeaderQuotesAndMultiValues() throws Exception {
		// The quoted Desc keeps its comma, and M10;M12 splits into two values, which rows joins
		// back with ;.
		File csv = write("PartNumber,Size,Desc\nP1,M8,\"bolt, hex\"\nP2,M10;M12,nut\n");
		cFFDataSource ds = source(csv, "Field.Seperator=,", "Column.Count=3", "Number.of.Header.Rows=1",
			"Support.Quoted.Text=true", "Quote.Sequence=\"", "Support.Multi.Values=true");
		cDataManager dm = newDataManager();
		dm.update(ds.readData());
		assertEquals(java.util.Arrays.asList("P1|M8|bolt, hex", "P2|M10;M12|nut"), rows(dm, "PartNumber", "Size", "Desc"));
	}

	@Test
	public void exportedClassImportsBack() throws Exception {
		cDataManager dm = boltsAndNuts();
		File out = new File(tmp.getRoot(), "bolts.csv");
		// Only Bolt rows are written, under a quoted header. Reading back with one header row
		// turns the Class, Desc and PartNumber columns into properties with those ids.
		source(out, "Field.Seperator=,", "Support.Quoted.Text=true", "Quote.Sequence=\"", "Class.To.Export=" + boltId).writeData(dm);
		cDataManager back = newDataManager();
		back.update(source(out, "Field.Seperator=,", "Number.of.Header.Rows=1", "Support.Quoted.Text=true", "Quote.Sequence=\"").readData());
		assertEquals(java.util.Arrays.asList("Bolt|bolt, hex|P1", "Bolt|Ø5 pin|P2"), rows(back, "Class", "Desc", "PartNumber"));
	}

	@Test
	public void settingsSavedAndLoadedBack() throws Exception {
		File csv = write("a;b\n");
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The settings go to a byte stream and come back into a fresh source with no option
		// strings. That source must still find the file and split a;b on ;.
		source(csv, "Field.Seperator=;", "Column.Count=2", "Encoding=UTF-8").saveConfiguration(saved);
		cFFDataSource loaded = new cFFDataSource();
		loaded.loadConfiguration(new ByteArrayInputStream(saved.toByteArray()), null);
		Object[][] preview = loaded.getPreviewData();
		assertEquals("a b", preview[0][0] + " " + preview[0][1]);
	}

	@Test
	public void lineParserMainPrintsFirstCell() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped to capture what main prints, and the finally block restores it
		// even if main throws.
		java.io.PrintStream old = System.out;
		System.setOut(new java.io.PrintStream(out, true, "UTF-8"));
		try {
			cLineParser.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("Test", out.toString("UTF-8").trim());
	}
}
