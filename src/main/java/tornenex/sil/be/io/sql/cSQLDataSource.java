/*
 * Holds the SQL import settings as Properties and hands out a single cSQLData reader built from
 * them. The key constants name the settings cSQLData reads. The driver setting defaults to a
 * JDBC-ODBC bridge class until configuration overrides it. A progress listener set here is read
 * directly by the reader.
 */
package tornenex.sil.be.io.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Properties;

import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.io.iImportData;

final public class cSQLDataSource implements iImportData 
{
	Properties fProperties = null;

	public static final String kSQLStatementKey = "SQL.Statement";
	public static final String kSQLURLKey = "SQL.Url";
	public static final String kUserNameKey = "User.Name";
	public static final String kPasswordKey = "Password";
	public static final String kSQLDriverKey = "SQL.Driver";
	public static final String kMultiValueKey = "Support.Multi.Values";
	public static final String kMultiValueSeperatorKey = "MultiValue.Seperator";
	public static final String kClassTableNameKey = "Class.Table.Name";
	public static final String kKeyColumnForClassesKey = "Class.Table.Key";
	public static final String kColumnWithClassNameKey = "Column.Containing.Class.Name";
	public static final String kPropertyTableNameKey = "Property.Table.Name";
	public static final String kColumnWithClassIDKey = "Column.Containing.Class.ID";
	public static final String kColumnWithPropertyNameKey = "Column.Containing.Property.Name";
	public static final String kColumnWithPropertyValueKey = "Column.Contianing.Property.Value";

	
	iSQLProgress fProgress = null;
	
	static final private String kSQLDriverDefaultValue  = "sun.jdbc.odbc.JdbcOdbcDriver";
	
	private boolean fDetectMultiValue = false;
	
	private iDataIO fData = null;

	public cSQLDataSource() 
	{
		super();
		initProperties();
	}

	public iDataIO readData() throws IOException 
	{
		try 
		{
		   // Created once; later calls return the same reader even if the settings changed. A
		   // failed construction leaves fData null, so the next call tries again. Driver and SQL
		   // errors become IOExceptions carrying their text.
		   fData = (fData == null) ? new cSQLData(this) :  fData;
		}
		catch (SQLException ex)
		{
			throw new IOException(ex.toString());
		}
		catch (ClassNotFoundException ex)
		{
		   throw new IOException(ex.toString());
		}
		return fData;
	}
	
	public Properties getProperties()
	{
		return fProperties;
	}

	
	private void initProperties()
	{
		this.fProperties = new Properties();
		fProperties.put(kSQLDriverKey, kSQLDriverDefaultValue);
	}
	

	/**
	 * Starts from the defaults, loads the stream if one is given, then lets each "key=value"
	 * string override it. Strings are split at the first '=', so "Class.Table.Key=a=b" sets the
	 * value "a=b"; strings without '=' are skipped.
	 */
	public void loadConfiguration(InputStream in, String[] queryStringData) throws IOException 
	{
	  initProperties();
		
	  if (in != null) fProperties.load(in);
	
	  for (int i = 0; queryStringData != null && i < queryStringData.length; i++)
	  {
		 int cut = queryStringData[i].indexOf('=');
		 if (cut < 0) continue;
		 fProperties.put (queryStringData[i].substring(0, cut),	queryStringData[i].substring(cut + 1));
	  }

	  //Check to see if user selected MultiValues
	  String boolString = fProperties.getProperty(kMultiValueKey);
	  // Only "true", in any letter case, turns multi-value detection on.
	  this.fDetectMultiValue = (boolString == null ? false :Boolean.valueOf(boolString).booleanValue());

	  
	  return;
	}

	public void saveConfiguration(OutputStream out) throws IOException 
	{
	  fProperties.store(out, "");
	}
	
	public void setProgress(iSQLProgress progress)
	{
		fProgress = progress;
	}

}
