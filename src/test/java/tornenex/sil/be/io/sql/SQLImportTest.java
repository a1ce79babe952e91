/*
 * Imports rows from PostgreSQL tables through cSQLDataSource and checks the rows that reach a
 * cDataManager. Each database test first calls createTables, which skips the test when no URL is
 * set, connects, and fills tnx_parts and tnx_props. dropTables removes the tables and closes the
 * connection after every test. The rows helper reads a source into an empty classification and
 * data manager and flattens each row to text, using property IDs that id builds with cHexEncoder.
 * One test checks, without any database, the error for a missing table setting.
 */
package tornenex.sil.be.io.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.impl.cDataManager;
import tornenex.sil.be.unit.impl.cUnitManager;

/**
 * SQL import on PostgreSQL. The server comes from the settings tornenex.pg.url / .user / .password
 * (system properties) or TORNENEX_PG_URL / _USER / _PASSWORD (environment), as .ci/run sets them;
 * without them the database tests are skipped. The job test also catches the string comparison of
 * integer keys: part 9 has no properties, and part 10's must not be skipped ("10" < "9" as text).
 */
public class SQLImportTest {
	/**
	 * The settings are read once when the class loads; a null URL makes each database test skip.
	 */
	static final String URL = setting("url"), USER = setting("user"), PASSWORD = setting("password");
	Connection db;

	static String setting(String name) {
		String value = System.getProperty("tornenex.pg." + name);
		// A system property wins over the environment, and the name is upper-cased, so url falls
		// back to TORNENEX_PG_URL.
		return value != null ? value : System.getenv("TORNENEX_PG_" + name.toUpperCase());
	}

	/** Tables parts(id, kind, name) and props(part_id, pname, pvalue): parts 2 and 10 are bolts with properties, 9 a nut without. */
	void createTables() throws Exception {
		// assumeNotNull turns a missing URL into a skipped test, before any connection is tried.
		assumeNotNull(URL);
		db = DriverManager.getConnection(URL, USER, PASSWORD);
		Statement st = db.createStatement();
		// Dropping first lets create succeed even when tables from an earlier run remain.
		st.execute("drop table if exists tnx_parts, tnx_props");
		st.execute("create table tnx_parts (id integer primary key, kind varchar(20), name varchar(20))");
		st.execute("create table tnx_props (part_id integer, pname varchar(20), pvalue varchar(20))");
		insert("insert into tnx_parts values (?, ?, ?)", new Object[][] { { 2, "Bolt", "B2" }, { 9, "Nut", "N9" }, { 10, "Bolt", "B10" } });
		// Part 9 gets no property rows, so its Size and Length cells stay empty.
		insert("insert into tnx_props values (?, ?, ?)", new Object[][] { { 2, "Size", "M8" }, { 2, "Length", "20" }, { 10, "Size", "M10" }, { 10, "Length", "30" } });
	}

	/**
	 * The statement is prepared once and run once per row; JDBC parameters are 1-based, so row[i]
	 * goes to parameter i+1.
	 */
	void insert(String sql, Object[][] rows) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++)
				ps.setObject(i + 1, row[i]);
			ps.executeUpdate();
		}
	}

	@After
	public void dropTables() throws Exception {
		// db stays null when createTables skipped the test or was never called, as in the
		// missing-setting test.
		if (db != null) {
			db.createStatement().execute("drop table if exists tnx_parts, tnx_props");
			db.close();
		}
	}

	static cSQLDataSource source(String... options) throws Exception {
		cSQLDataSource ds = new cSQLDataSource();
		// Options are key=value strings; the first argument is passed as null.
		ds.loadConfiguration(null, options);
		return ds;
	}

	static String id(String name, char prefix) {
		char[] out = new char[256];
		// encode fills the 256-char buffer and returns the number of chars used; tests pass 'r'
		// for columns of the class table and 'p' for names from the property table.
		return new String(out, 0, cHexEncoder.encode(name, prefix, out));
	}

	/** Each row as class name and the cells of the given properties, joined by '|'. */
	static List<String> rows(cSQLDataSource ds, String... propertyIds) throws Exception {
		cMasterClassificationManager clf = new cMasterClassificationManager();
		clf.init(new cUnitManager(), null);
		cDataManager dm = new cDataManager();
		dm.connect(clf);
		cSQLData io = (cSQLData)ds.readData();
		// All rows are copied into the data manager before the SQL reader is closed.
		dm.update(io);
		io.close();
		List<String> out = new ArrayList<String>();
		for (Iterator it = dm.rowIterator(); it.hasNext(); ) {
			iRow row = (iRow)it.next();
			String line = row.getRowClass().getName(null);
			for (int p = 0; p < propertyIds.length; p++) {
				iCell cell = row.getCell(dm.getPropertyById(propertyIds[p]).getColumn(1), dm.createThreadContext());
				// A null cell adds an empty field, so part 9 ends in two bars: Nut|9|N9||.
				line += "|" + (cell.isNull() ? "" : cell.getStringValue(0).toString());
				cell.release();
			}
			out.add(line);
		}
		return out;
	}

	/** The class table tnx_parts keyed by id, with the property table tnx_props. */
	static cSQLDataSource twoTables() throws Exception {
		// Configuration keys are used exactly as cSQLDataSource reads them.
		return source("SQL.Driver=org.postgresql.Driver", "SQL.Url=" + URL, "User.Name=" + USER, "Password=" + PASSWORD,
			"Class.Table.Name=tnx_parts", "Class.Table.Key=id", "Column.Containing.Class.Name=kind",
			"Property.Table.Name=tnx_props", "Column.Containing.Class.ID=part_id",
			"Column.Containing.Property.Name=pname", "Column.Contianing.Property.Value=pvalue");
	}

	@Test
	public void importsClassesRowsAndPropertyTable() throws Exception {
		createTables();
		// Part 9 has no properties and comes between 2 and 10, and part 10 must still get M10 and
		// 30, which a text comparison of keys ("10" < "9") would skip.
		assertEquals(Arrays.asList("Bolt|2|B2|M8|20", "Nut|9|N9||", "Bolt|10|B10|M10|30"),
			rows(twoTables(), id("id", 'r'), id("name", 'r'), id("Size", 'p'), id("Length", 'p')));
	}

	@Test
	public void propertyRowWithoutPartIdIsPassedOver() throws Exception {
		createTables();
		// A property row with a NULL part_id must attach to no part, so the expected rows match
		// the plain import.
		insert("insert into tnx_props values (?, ?, ?)", new Object[][] { { null, "Size", "M99" } });
		assertEquals(Arrays.asList("Bolt|2|M8|20", "Nut|9||", "Bolt|10|M10|30"),
			rows(twoTables(), id("id", 'r'), id("Size", 'p'), id("Length", 'p')));
	}

	@Test
	public void textKeysMergeInTextOrder() throws Exception {
		createTables();
		Statement st = db.createStatement();
		// The tables are rebuilt with varchar keys, so rows come in text order, "10" before "9",
		// and Bolt 9 must still get its properties.
		st.execute("drop table tnx_parts, tnx_props");
		st.execute("create table tnx_parts (id varchar(20) primary key, kind varchar(20))");
		st.execute("create table tnx_props (part_id varchar(20), pname varchar(20), pvalue varchar(20))");
		insert("insert into tnx_parts values (?, ?)", new Object[][] { { "10", "Nut" }, { "9", "Bolt" } });
		insert("insert into tnx_props values (?, ?, ?)", new Object[][] { { "9", "Size", "M8" }, { "9", "Length", "40" } });
		assertEquals(Arrays.asList("Nut|10||", "Bolt|9|M8|40"), rows(twoTables(), id("id", 'r'), id("Size", 'p'), id("Length", 'p')));
	}

	@Test
	public void urlKeepsItsParameters() throws Exception {
		createTables();
		// Credentials move into the URL query, joined with & when the URL already has parameters,
		// and no User.Name or Password option is given.
		String url = URL + (URL.contains("?") ? "&" : "?") + "user=" + USER + "&password=" + PASSWORD;
		cSQLDataSource ds = source("SQL.Driver=org.postgresql.Driver", "SQL.Url=" + url, "Class.Table.Name=tnx_parts", "Class.Table.Key=id");
		// Without a class-name column every row falls into the Root class.
		assertEquals(Arrays.asList("Root|B2", "Root|N9", "Root|B10"), rows(ds, id("name", 'r')));
	}

	@Test
	public void missingTableSettingIsReportedBeforeConnecting() throws Exception {
		try {
			// Class.Table.Name is missing, so readData must fail on the settings before contacting
			// the unused host.
			source("SQL.Driver=org.postgresql.Driver", "SQL.Url=jdbc:postgresql://unused/db", "Class.Table.Key=id").readData();
			fail("no table, yet read");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Insufficient parameters"));
		}
	}
}
