/*
 * Streams rows of parts out of a JDBC database for the import. The constructor reads table and
 * column names from the data source's properties, opens the connection and keeps a cursor on the
 * class table ordered by key (and, in two-table mode, one on the property table). It then builds
 * the classification from class-table columns, property-table names and distinct class names. Each
 * getNextRow call advances the class cursor one row and merge-joins the matching property rows, so
 * both cursors must stay sorted by the same key. Progress goes to the data source's listener in
 * three weighted phases.
 */
package tornenex.sil.be.io.sql;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

final public class cSQLData implements iDataIO 
{
	/**
	 * Class-table settings: the table and key column are required, and the class-name column is
	 * optional but is what enables class types.
	 */
	private String fClassTableName = null;
	private String fKeyColumnForClasses  = null;
	private String fClassNameColumn = null;

	/**
	 * Property-table settings: two-table mode needs all four of these plus a class-name column,
	 * and then joins extra name/value pairs onto each part's row.
	 */
	private String fPropertyTableName = null;
	private String fPropertyNameColumn = null;
	private String fPropertyValueColumn = null;
	private String fPropertyPartNumberColumn = null;

	private String fRootClassRef;
	
	/**
	 * Current row of the property cursor, kept between getNextRow calls so a property read past
	 * one part's key is still there for the next part. fPartIDForProperty stays null until the
	 * first property has been read.
	 */
	private String fPropertyName = null;
	private String fPropertyValue = null;
	private String fPartIDForProperty = null;
	/**
	 * True when the key column's JDBC type is numeric; set in init and read by compareKeys.
	 */
	private boolean fNumericKeys;
	
	private String fURL ;
	private String fUserName;
	private String fPassword;
	private String fJDBCDriver ;

	/**
	 * Parallel arrays indexed by class-table column position: the column name and its generated
	 * property ref, filled while building properties and used by getNextRow to tag each cell.
	 */
	private String[] fColumnNamesForClassTable  = null;
	private String[] fColumnIdsForClassTable = null;

	private String[] fPropertyRefs = null;
	
	private Connection fConnection  = null;
	private ResultSet fClassesResultSet  = null;
	private ResultSet fPropertiesResultSet  = null;
	private Statement fGetPropertiesStatement  = null;
	
	private cClassificationData fClassificationData;
	private cPropertyFolderData fRootPropertyFolder;
	
	private cSQLDataSource fDataSource = null;
	
	/**
	 * Scratch buffer for generateID; each call overwrites it, and the String built from it takes
	 * its own copy of the chars.
	 */
	private char [] fIdAsChars = new char[2048];
	/**
	 * Two-table mode implies single-table mode, since it also needs the class-name column.
	 */
	private boolean fCanUseTwoTables;
	private boolean fCanUseSingleTableWithPartTypes;
	
	/**
	 * fRowsHandled is reset at each phase and counts the units done in it; fTotalRows is the
	 * denominator for phase 0 and fTotalClassTypes for phases 1 and 2.
	 */
	private long fRowsHandled = 0;
	private long fTotalRows = 0;
    private int fTotalClassTypes = 0;
	
	//Part 1 = .2, Part 2 = .2, Part 3 = .6
	private double[] fProgressComponents = new double[] {.2, .2, .6};
	
	
	/**
	 * Leaves the reader ready for getNextRow: it reads settings, works out the mode, connects and
	 * imports the classification. A missing class table or key column throws a RuntimeException;
	 * an SQLException while connecting or building closes whatever was opened and is rethrown.
	 */
	cSQLData( cSQLDataSource dataSource ) throws SQLException, ClassNotFoundException, IOException  
	{
		fDataSource = dataSource;
		Properties preferences = dataSource.getProperties();

		//Get a set of preferences
		
		fClassTableName = preferences.getProperty(cSQLDataSource.kClassTableNameKey);
		fKeyColumnForClasses  = preferences.getProperty(cSQLDataSource.kKeyColumnForClassesKey);
		fClassNameColumn = preferences.getProperty(cSQLDataSource.kColumnWithClassNameKey);

		fPropertyTableName = preferences.getProperty(cSQLDataSource.kPropertyTableNameKey);
		fPropertyNameColumn = preferences.getProperty(cSQLDataSource.kColumnWithPropertyNameKey);
		fPropertyPartNumberColumn = preferences.getProperty(cSQLDataSource.kColumnWithClassIDKey);
		fPropertyValueColumn = preferences.getProperty(cSQLDataSource.kColumnWithPropertyValueKey);


		//Connection Data
		fURL = preferences.getProperty(cSQLDataSource.kSQLURLKey);
		fUserName = preferences.getProperty(cSQLDataSource.kUserNameKey);
		fPassword =preferences.getProperty(cSQLDataSource.kPasswordKey);
		fJDBCDriver = preferences.getProperty(cSQLDataSource.kSQLDriverKey);

		//Check Params
		
		boolean insuffientParamsProvided = fKeyColumnForClasses == null || fClassTableName == null;
		
		if (insuffientParamsProvided)
		{
		  throw new RuntimeException("Insufficient parameters to Import from SQL");
		}
		
		fCanUseSingleTableWithPartTypes  = fClassNameColumn != null;

		fCanUseTwoTables = fCanUseSingleTableWithPartTypes 
		   			 	   && fPropertyTableName != null && fPropertyPartNumberColumn != null
									 && fPropertyValueColumn !=null && fPropertyNameColumn != null;



		//Connect
		try
		{
		// Order matters: init opens the cursors and sets the key type before buildClassification,
		// which fills the column arrays getNextRow needs.
		init();
		  
		buildClassification();
		}
		catch (SQLException ex)
		{
		  close();
		  throw ex;
		}

		return;
	}
	
	
	/**
	 * Runs progress phases 0 and 1: property definitions first, then class types. It resets
	 * fRowsHandled before each counted phase so each fraction starts at zero, and ends by
	 * announcing the data phase that getNextRow reports.
	 */
	private void buildClassification() throws SQLException, IOException 
	{
	  fClassificationData = new cClassificationData("Root", "root");

	  setProgressMessage("Importing Property Types");
      
	  //Retrieve Property Type Information
	  fTotalRows = getPropertyCount();
	  fRowsHandled = 0;

	  cPropertyData[] properties = getProperties();
	  fClassificationData.setProperties(properties);

	  setProgressMessage("Importing Class Types");

	  //Retrieve Class Type Information
      fTotalClassTypes = getClassCount();
      fRowsHandled = 0;

	  cClassData[] classes = getClassTypes();
      fClassificationData.setClasses(classes);
	  fClassificationData.getRootPropertyFolderData();
	  fRowsHandled = 0;
	  setProgressMessage("Importing Data");
	}


	/**
	 * Closes the property cursor, class cursor, statement and connection in that order. The
	 * per-step try swallows each SQLException so a failure in one step still lets the later ones
	 * run; only the log writer's IOException escapes.
	 */
	public void close() throws IOException 
	{
		for (int i=0;i<4;i++)
		{
			try
			{
				switch(i)
				{
					case 0 :
						if (fPropertiesResultSet != null) fPropertiesResultSet.close();
						break;
					case 1 :
						if (fClassesResultSet != null) fClassesResultSet.close();
						break;
					case 2 :
						if (fGetPropertiesStatement != null) fGetPropertiesStatement.close();
						break;
					case 3 :
						if (fConnection != null) fConnection.close();
						break;
				}
			}
			catch (SQLException ex){}
		}
		if (fLogBuffer != null) fLogBuffer.close();
	}

	
	/**
	 * Loads the driver class named in the settings, then opens the connection with the configured
	 * URL, user name and password.
	 */
	private void connect() throws ClassNotFoundException, SQLException 
	{
		Class.forName(fJDBCDriver);
		fConnection = DriverManager.getConnection(fURL, fUserName, fPassword);
	}
	
	
	/**
	 * Encodes the text with its one-character prefix into the shared buffer. Callers pass 'r' for
	 * class-table columns, 'p' for property names and 'c' for class names. The returned count
	 * bounds the new String.
	 */
	private String generateID(final String description, final char charPrefix)
	{
		int numberOfBytes = cHexEncoder.encode (description, charPrefix, fIdAsChars);
    	final String id = new String(fIdAsChars, 0, numberOfBytes );
   		
    	return id;
	}	
	
	/**
	 * Merge-join step for one part: it skips property rows whose key is below partID, then adds a
	 * cell for each following row with an equal key. Example: with property keys 1, 3, 3, 5 and
	 * partID 3, it skips 1, adds both 3s and stops holding 5 for the next part. It returns early
	 * whenever the cursor runs out.
	 */
	private void getAdditionalProperties(ArrayList row, String partID) throws SQLException 
	{
		// On the first call, load the first property row so there is a key to compare.
		if (fPartIDForProperty == null)
	    {
	    	boolean cont = getNextPropertyFromDB();
	      if (!cont) return;
	    }
		
		while (fPartIDForProperty == null || compareKeys(fPartIDForProperty, partID) < 0)
		{
			boolean cont = this.getNextPropertyFromDB();
			if (!cont) return;
		}
  	
		while(fPartIDForProperty != null && compareKeys(fPartIDForProperty, partID) == 0)
		{
			// Rows with a null or empty property name are consumed without adding a cell.
			if (fPropertyName != null && fPropertyName.length() != 0)
			{
			 cCellData cellData = newCellData(fPropertyValue);
			 cellData.setPropertyRef(generateID(fPropertyName,'p'));
			 // Logs the cell when the generated ref is only the 'p' prefix.
			 if (cellData.getPropertyRef().equals("p")) writeToLog ("CellData:\t" + cellData.getPropertyRef() + "\t" + fPropertyValue);
			 row.add(cellData);
      }

			boolean cont = this.getNextPropertyFromDB();
			if (!cont) return;
		}
	}

	public iPrivateClassificationIO getClassification() throws IOException 
	{
		return fClassificationData;
	}


	/** @sumary
	 *  All class types have a root class of "root".
	 */
	private cClassData[] getClassTypes() throws SQLException, IOException 
	{
	   
      // Without a class-name column no query runs and an empty array is returned.
      ArrayList dataList = new ArrayList();


	  if (fCanUseSingleTableWithPartTypes)
	  {
        //Retrieve parts
	    Statement statement = fConnection.createStatement();
	    sqlStatementToGetPartTypes();

		String sqlStatement = sqlStatementToGetPartTypes();
	    ResultSet classResultSet = statement.executeQuery(sqlStatement);

        // Each distinct class name becomes one class whose ref is the name encoded with 'c', the
        // same ref getNextRow gives that name's rows; progress is phase 1.
        while (classResultSet.next())
        {
        	String classTypeName = classResultSet.getString(1);
            String classTypeRef = generateID(classTypeName, 'c');
        	cClassData classData = new cClassData(classTypeName, classTypeRef);
        	dataList.add(classData);
        	
			fRowsHandled += 1;
			this.setProgressValue(1, (double)fRowsHandled / fTotalClassTypes);
        }
	    statement.close();
	  }   
    
	  return (cClassData[])dataList.toArray(new cClassData[dataList.size()]);
	}

	
	// Compares keys as the database orders the class table's key column: numerically when that
	// column is numeric, as text otherwise.
	private int compareKeys(String a, String b)
	{
		// Text order puts "10" before "9"; BigDecimal order puts it after, matching a numeric
		// ORDER BY. A non-numeric key string makes the BigDecimal constructor throw.
		if (!fNumericKeys) return a.compareTo(b);
		return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
	}

	/**
	 * Advances the property cursor and copies its name, value and part key into the fields. At end
	 * of data it returns false and leaves the last row's values in place.
	 */
	private boolean getNextPropertyFromDB() throws SQLException 
	{
		if (!fPropertiesResultSet.next()) return false;
 		fPropertyName = fPropertiesResultSet.getString(fPropertyNameColumn);
 		fPropertyValue = fPropertiesResultSet.getString(fPropertyValueColumn);
 		fPartIDForProperty = fPropertiesResultSet.getString(fPropertyPartNumberColumn);
 		return true;
	}

	/**
	 * Tracks class changes in the row stream so phase 2 progress counts each class only the first
	 * time it appears.
	 */
	private String fPreviousClassID = "";
	private HashSet fSeenClassIDs = new HashSet();

	/**
	 * Returns one row, or null once the class cursor is exhausted. Each non-null column becomes a
	 * cell tagged with that column's ref, including the key and class-name columns. The key value
	 * also drives the property join, and the class-name value sets the row's class ref. Without a
	 * class-name column, equalsIgnoreCase(null) is false, so rows keep "root". Any failure is
	 * rethrown as an IOException carrying the original exception's text.
	 */
	public iRowIO getNextRow() throws IOException 
	{

//we need to read a single row here.
			
	  ArrayList row = new ArrayList();

	  String classRef = "root";
	  try 
	  {
      if (!fClassesResultSet.next()) return null;

		String partID = null;

       //For Each Property, build a cell and add it to the row.
       for (int i=0;i<this.fColumnNamesForClassTable.length;i++)
       {
          String value = fClassesResultSet.getString(i  + 1);
          if (fColumnNamesForClassTable[i].equalsIgnoreCase(this.fKeyColumnForClasses)) partID = value;
          else if (fColumnNamesForClassTable[i].equalsIgnoreCase(this.fClassNameColumn))
          {
			      classRef = generateID(value, 'c');

					// Only a change of class can bump the counter, and the set stops a class seen
					// earlier from counting twice; for classes in row order A, A, B, A the counter
					// ends at 2.
					if (!classRef.equals(fPreviousClassID)) 
					{
				     fPreviousClassID = classRef;
				     if (fSeenClassIDs.add(classRef)) fRowsHandled += 1;
					}
					this.setProgressValue(2, (double)fRowsHandled / fTotalClassTypes);
          }

          if (value == null) continue;

          cCellData cell = newCellData(value);
          cell.setPropertyRef(fColumnIdsForClassTable[i]);
          row.add(cell);
        }

        // Runs after all columns are read so partID is known.
        if (fCanUseTwoTables) getAdditionalProperties(row,partID);
      }
	  catch (Exception ex) 
	  {
 		throw new IOException(ex.toString());
	  }

	  cCellData[] cellCopy = new cCellData[row.size()];
	  row.toArray(cellCopy);

	  cRowData rowData = new cRowData(cellCopy);
	  rowData.setClassRef(classRef);
	    	
   		
	  return rowData;
	  	
	}

	
	/**
	 * Opens the class cursor that getNextRow reads; its statement stays open with it.
	 */
	private ResultSet getParts() throws java.sql.SQLException 
	{
	  Statement statement = fConnection.createStatement();
	  ResultSet classResultSet = statement.executeQuery(sqlStatementToGetParts());
	  return classResultSet;
	}

		
	/**
	 * No preferences are read from SQL.
	 */
	public iPreferenceIO getPreferences() {
		return null;
	}



	/**
	 * Class-table columns come first, then, in two-table mode, the distinct property names.
	 */
	private cPropertyData[] getProperties() throws SQLException, IOException 
	{
		ArrayList dataList = new ArrayList();
		getPropertiesForRootClass(dataList);

		if (fCanUseTwoTables) getPropertiesForOtherClasses(dataList);

		return (cPropertyData[])dataList.toArray(new cPropertyData[dataList.size()]);

	}

	/**
	 * Phase 0: every distinct name row counts toward fRowsHandled, but only non-empty names become
	 * properties and report progress.
	 */
	private void getPropertiesForOtherClasses(ArrayList dataList) throws SQLException, IOException 
	{
		Statement statement = fConnection.createStatement();
		String sqlStatementToGetPropertyNames = 
				sqlStatementToGetPropertyNames();
			ResultSet propertyNameResultSet = statement.executeQuery(sqlStatementToGetPropertyNames);
			
			while (propertyNameResultSet.next())
			{
				fRowsHandled += 1;
				String propertyName = propertyNameResultSet.getString(1);
				if (propertyName != null && propertyName.length() != 0)
				{
				  String propertyRef = generateID(propertyName,'p');
				  if (propertyRef.equals("p")) writeToLog("Very Bad Problem");
				  cPropertyData propertyData = new cPropertyData(propertyName, propertyRef);
				  dataList.add(propertyData);
				  setProgressValue(0, (double)fRowsHandled / fTotalRows);
			    }
			}
			statement.close();
	}


	/**
	 * Runs the class-table query again just to read its metadata, adding one property per column
	 * with an 'r'-prefixed ref. The query text matches the class cursor's, so index i here lines
	 * up with column i + 1 in getNextRow.
	 */
	private void getPropertiesForRootClass(ArrayList dataList) throws SQLException 
	{
		/*=============================================*
		 | First Get Propeties for the first or Root Table
		 *============================================*/
		  Statement statement = fConnection.createStatement();
		  
		  final String sqlStatement = this.sqlStatementToGetParts();
		  
		  ResultSet classResultSet = statement.executeQuery(sqlStatement);
		  
		  //Get Meta Data
		  ResultSetMetaData metaData = classResultSet.getMetaData();
		  final int columnCount = metaData.getColumnCount();
		  
		  fColumnNamesForClassTable = new String[columnCount];
		  fColumnIdsForClassTable = new String[columnCount];
		  	  
		  for (int i=1;i<=columnCount;i++)
		  {
		    final String columnName =	metaData.getColumnName(i);
			  String propertyRef = generateID(columnName, 'r');

			  fColumnNamesForClassTable[i-1] = columnName;
			  fColumnIdsForClassTable[i-1] = propertyRef;
			  
			  cPropertyData propertyData = new cPropertyData(columnName, propertyRef);
			  dataList.add(propertyData);
		  }
		  statement.close();
	}


	/**
	 * Opens the property cursor, ordered by part key for the merge join.
	 */
	private ResultSet getPropertyValues() throws SQLException 
	{
		Statement statement = fConnection.createStatement();
		String sqlStatementToGetPartProperties = sqlStatementToGetPropertyValues();
		ResultSet classResultSet = statement.executeQuery(sqlStatementToGetPartProperties);
		return classResultSet;
	}
	
	/**
	 * Connects and opens the cursors. The key column's JDBC type selects numeric or text
	 * comparison of keys; findColumn throws an SQLException if the key column is not in the
	 * result.
	 */
	private void init() throws SQLException, ClassNotFoundException 
	{
		connect();
		fClassesResultSet = this.getParts();
		ResultSetMetaData metaData = fClassesResultSet.getMetaData();
		switch (metaData.getColumnType(fClassesResultSet.findColumn(fKeyColumnForClasses)))
		{
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				fNumericKeys = true;
				break;
			default:
				fNumericKeys = false;
		}

		if (this.fCanUseTwoTables)
		{
			fPropertiesResultSet = this.getPropertyValues();
		}
	}

	/**
	 * Wraps a raw string value as a cell holding one localized string.
	 */
	private cCellData newCellData(String value) 
	{
	    cLocalizedStringData stringData = new cLocalizedStringData(value);
	    cLocalizedStringData[] stringDataArray = new cLocalizedStringData[] {stringData};
	    return new cCellData(stringDataArray);
	}

	/**
	 * This sort order and the one in sqlStatementToGetPropertyValues are what the merge join
	 * depends on; table and column names are inserted as given.
	 */
	private String sqlStatementToGetParts() 
	{
		return "Select * from " + fClassTableName + " order by " + fKeyColumnForClasses;
	}

	private String sqlStatementToGetPartTypes() {
		return "select distinct " + fClassNameColumn + " from " + fClassTableName;
	}


	private String sqlStatementToGetPropertyNames() {
		return "Select distinct " + fPropertyNameColumn + " from " + fPropertyTableName	;
	}
	
	
	private String sqlStatementToGetPropertyValues() {
		return	"Select * from " + fPropertyTableName + " order by " + fPropertyPartNumberColumn;
	}


	/**
	 * Counts distinct class names by walking the result. It uses the same query as
	 * sqlStatementToGetPartTypes and is the denominator for phases 1 and 2.
	 */
	private int getClassCount() throws SQLException 
	{
		final String sqlStatement = "select distinct " + fClassNameColumn + " from " + fClassTableName;
		
		Statement statement = this.fConnection.createStatement();
		
		ResultSet classResultSet = statement.executeQuery(sqlStatement);
		
	    int classCount = 0;
	    while (classResultSet.next()) classCount += 1;

	    classResultSet.close();
	    statement.close();
	    
		return classCount;
	}


	/**
	 * Denominator for phase 0; it is zero outside two-table mode, where phase 0 reports nothing.
	 */
	private int getPropertyCount() throws SQLException 
	{
		if (!fCanUseTwoTables) return 0;

		
		final String sqlStatement = "select distinct " + fPropertyNameColumn + " from " + fPropertyTableName;
		
		Statement statement = this.fConnection.createStatement();
		
		ResultSet propertyResultSet = statement.executeQuery(sqlStatement);
		
	    int propertyCount = 0;
	    while (propertyResultSet.next()) propertyCount += 1;

	    propertyResultSet.close();
	    statement.close();
	    
		return propertyCount;
	}
	
	
	/**
	 * Messages are dropped when no progress listener is set.
	 */
	private void setProgressMessage(String message)
	{
	  if (null != this.fDataSource.fProgress) this.fDataSource.fProgress.setMessage(message);
	}
	
	
	/**
	 * Maps a phase fraction to overall progress: phase 0 covers 0 to 0.2, phase 1 covers 0.2 to
	 * 0.4 and phase 2 covers 0.4 to 1.0. Example: phase 2 at one half gives 0.4 + 0.6 × 0.5 = 0.7.
	 * An unknown phase reports 0. If the listener throws, the reader closes itself before
	 * rethrowing.
	 */
	private void setProgressValue(int i, double fraction) throws IOException 
	{
		int pop = 0;
		double startingProgress = 0;
		switch(i)
		{
		  case 0 :
			  pop = 0;
			  startingProgress = 0;
			  break;
			  
		  case 1 :
			  pop = 1;
			  startingProgress = fProgressComponents[0];
			  break;

		  case 2 :
			  pop = 2;
			  startingProgress = fProgressComponents[1] + fProgressComponents[0];
			  break;

		  default :
			  fraction = 0;
			  break;
		}
		
		double progress = startingProgress + fProgressComponents[pop]*fraction;
		
		if (null != this.fDataSource.fProgress)
		{
		  try
		  {
			 this.fDataSource.fProgress.setProgress(progress);
		  }
		  catch (IOException e)
		  {
			 this.close();
			 throw e;
		  }
		}
	}
	
	private BufferedWriter fLogBuffer = null;
	
	 /**
	  * Opens the log file on first use and flushes after each line; any failure is ignored.
	  */
	 private void writeToLog(String message) 
	 {
		try
		{
		 if (null == fLogBuffer)
		 {
		   fLogBuffer = new BufferedWriter(new FileWriter("c:\\temp\\mylog.txt"));
		 }	
		 
		 fLogBuffer.write(message);
		 fLogBuffer.newLine();
		 fLogBuffer.flush();
		}
		catch (Exception ignore){}	
	}
	 
	/**
	 * Attachments are not read from SQL.
	 */
	public iAttachedContentIO getNextAttachment() 
	{
	  return null;
	}

	
}
