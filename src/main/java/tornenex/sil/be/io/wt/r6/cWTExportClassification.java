/*
 * Packs the master classification, its units and a properties file into a new timestamped zip
 * under the user's home folder, then starts a separate JVM that runs cWTExportApp on that zip.
 * Nothing is written if the unit or classification error checks report any error. The properties
 * in fProps come from setProperties or from a serialized stream read by loadConfiguration. They go
 * into the zip without the password, and the child receives the username as an argument and the
 * password on its standard input. The zip is closed before the child starts, so the child only
 * sees a finished archive.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.io.iExportClassification;
import tornenex.sil.be.io.silxml.cSilFileSource;

public class cWTExportClassification extends cSilFileSource implements iExportClassification
{
	private ZipOutputStream fZipout;
	private iMasterClassificationManager fClfManager;
	private Properties fProps;
	public final static String kQOMExportPrefix = "UNIT_";
	public final static String kCSVMapArg2 = "create";

	/**
	 * @see tornenex.sil.be.io.iExportClassification#writeClassification(iMasterClassificationManager)
	 */
	public void writeClassification(iMasterClassificationManager aMgr)
		throws IOException
	{
		fClfManager = aMgr;
		// The millisecond timestamp gives each export its own file name, such as
		// wtExport_<millis>.zip inside the counterpart folder.
		String tFilename = System.getProperty("user.home")+File.separator+"counterpart"+File.separator+
                             "wtExport_" + System.currentTimeMillis()+".zip";
		// Unit errors are checked before classification errors, and a non-zero count from either
		// check aborts the export before any directory or file is created.
		int tErrorCount = aMgr.getUnitWorld().checkErrors(cConflict.selectUnitConflicts());
		if (tErrorCount != 0)
			throw new IOException(tErrorCount + " ERRORS FOUND IN UNITS.\n"+
			"You cannot export classification while there are still errors.\n"+
			"Choosing \"Check Errors\" on the Units menu will mark the errors.");

		tErrorCount = aMgr.checkErrors(cConflict.selectClfConflicts(2));
		if (tErrorCount != 0)
			throw new IOException(tErrorCount + " ERRORS FOUND IN CLASSIFICATION.\n"+
			"You cannot export classification while there are still errors.\n"+
			"Choosing \"Check Errors\" on the Master Classification menu will mark the errors.");

		// This creates the counterpart folder when it is missing, and its boolean result is
		// ignored.
		new File(tFilename).getParentFile().mkdirs();
		fZipout = new ZipOutputStream(new FileOutputStream(tFilename));
		// The finally block closes the zip even if writing an entry throws, and the partly written
		// file is left on disk.
		try
		{
			// The entries are written in the order Classification.xml, Unit.xml, wt.properties,
			// and each entry is closed before the next one is opened.
			fZipout.putNextEntry(new ZipEntry("Classification.xml"));
			super.writeClassification(aMgr.getExternalData(),fZipout);
			fZipout.closeEntry();

			fZipout.putNextEntry(new ZipEntry("Unit.xml"));
			super.writeUnits(aMgr.getUnitWorld().getExternalData(),fZipout);
			fZipout.closeEntry();

			saveProperties();

			fZipout.flush();
		}
		finally
		{
			fZipout.close();
		}

		// The child is started only after the zip is closed in the finally block, because it has
		// to read a complete archive.
		Runtime vRuntime = Runtime.getRuntime();
		// The child uses the same java executable, class path and tornenex.app.install property as
		// the running JVM.
		String tCommand = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String tProp = "-Dtornenex.app.install=" + System.getProperty("tornenex.app.install");
		// When no properties are set, both credentials are empty strings.
		String uname = fProps != null ? (String)fProps.get("wt.username") : "";
		String pword = fProps != null ? (String)fProps.get("wt.password") : "";

	    // The method does not wait for the child or read its output, and it returns once the
	    // password has been written.
	    Process vProcess = vRuntime.exec(new String[] {tCommand, tProp, "-Xms128m", "-Xmx128m", "-classpath", System.getProperty("java.class.path"),
				      "tornenex.sil.app.cWTExportApp", tFilename, uname});
		// The password goes to the program's standard input, where other users cannot see it.
		OutputStream vIn = vProcess.getOutputStream();
		// The password is followed by a newline, and closing the stream gives the child end of
		// input.
		vIn.write(pword.getBytes("UTF-8"));
		vIn.write('\n');
		vIn.close();
	}
	
	/**
	 * When fProps is null, nothing at all is written to the stream.
	 */
	public void saveConfiguration(OutputStream aStream) throws IOException
	{
		if (fProps != null)
		{
			ObjectOutputStream os = new ObjectOutputStream(aStream);
			os.writeObject(fProps);
		}
	}

	public void loadConfiguration (InputStream aStream,String[] aArgs)
		throws IOException
	{
		// resolveClass admits only Properties, Hashtable and String, so any other class in the
		// stream raises InvalidClassException before that class is loaded.
		ObjectInputStream is = new ObjectInputStream(aStream)
		{
			protected Class resolveClass(ObjectStreamClass aDesc)
				throws IOException, ClassNotFoundException
			{
				String tName = aDesc.getName();
				if (!tName.equals(Properties.class.getName()) &&
					!tName.equals(Hashtable.class.getName()) &&
					!tName.equals(String.class.getName()))
				{
					throw new InvalidClassException(tName, "Unexpected class in configuration");
				}
				return super.resolveClass(aDesc);
			}
		};
		try
		{
			// If a ClassNotFoundException is caught, fProps keeps its previous value.
			fProps = (Properties)is.readObject();
		}
		catch (ClassNotFoundException e)
		{
		}
	}
	
	public void setProperties (Properties aProps)
	{
		// The reference itself is stored, so the caller's later changes show up in the next
		// export.
		fProps = aProps;
	}
	
	public Properties getProperties()
	{
		return fProps;
	}

	/**
	 * Writes out the properties file as part of the zip stream.
	 * 
	 * @throws IOException
	 */
	private void saveProperties() throws IOException
	{
		// Write the properties file
		fZipout.putNextEntry(new ZipEntry("wt.properties"));
		// The password is handed to the export program directly and is not stored.
		Properties vProps = fProps != null ? (Properties)fProps.clone() : new Properties();
		// Working on a clone keeps the password in fProps for the child process while leaving it
		// out of the archive.
		vProps.remove("wt.password");
		vProps.store(fZipout,"");
		// The entry is flushed before it is closed so that the whole properties text lands inside
		// wt.properties.
		fZipout.flush();
		fZipout.closeEntry();
	}
}
