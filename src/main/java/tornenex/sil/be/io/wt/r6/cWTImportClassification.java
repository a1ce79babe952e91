/*
 * Reads classification data from Windchill. The Windchill URL comes from a properties stream
 * and/or the first argument, is always stored with a trailing slash, and is handed to
 * cWindchillClassLoader as its codebase. readClassification then fetches an
 * iWTMasterClassificationIO through that loader and initializes it. login reloads the
 * configuration before delegating to the loader's login manager. Constructing an instance installs
 * a process-wide security manager when none exists.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RMISecurityManager;
import java.security.Permission;
import java.util.Properties;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.io.iImportClassification;

/*****
 * cWTImportClassification implements iImportClassification to provide
 * import of classification data from Windchill, using
 * cWindchillClassLoader to fetch an iWTMasterClassificationIO.
 */

public final class cWTImportClassification implements iImportClassification
{

	/**
	 * A testProgress instance is used until setProgress replaces it.
	 */
	private iWTProgress fProgress = new testProgress();
	private Properties fProperties;
	private String fWindchillURLKey = "Windchill.URL";
	private String fWindchillURL;
	/**
	 * Static, so every instance shares one log generator.
	 */
	public static cLogManager.cLogGenerator fLogGenerator = 
		cLogManager.getLogManger().createLogGenerator("tornenex.sil.be.io.wt.r6");

	public cWTImportClassification()
	{
		// The manager is installed only when none exists; its checkPermission does nothing, so no
		// permission check it makes throws.
		setSecurityManager();
		fProperties = new Properties();
	}

	public cWTImportClassification(String windchillURL)
		throws IOException
	{
		this();
		setWindchillURL(windchillURL);
		// The URL is set from the argument, which also writes it under Windchill.URL and points
		// cWindchillClassLoader at it.
		loadConfiguration(null,new String[] {windchillURL} );
	}

	public void loadConfiguration (InputStream aStream,String[] aArgs) throws IOException
	{
		if (aStream != null)
		{
			// Values from the stream are loaded first, so a URL given in aArgs[0] below overrides
			// the one from the stream.
			fProperties.load(aStream);
			fWindchillURL = fProperties.getProperty(fWindchillURLKey);
		}
		if (aArgs != null && aArgs.length > 0)
		{
			setWindchillURL(aArgs[0]);
			// Writing the URL back under its key lets saveConfiguration persist it.
			fProperties.setProperty(fWindchillURLKey,fWindchillURL);
		}
		// When neither the stream nor the arguments supplied a URL and none was set before, this
		// throws and the loader codebase stays unchanged.
		if (fWindchillURL == null)
			throw new IOException("Windchill URL Not Set");

		cWindchillClassLoader.setCodebaseURL(fWindchillURL);
	}

	private void setSecurityManager()
	{
		if (System.getSecurityManager() == null)
		{
			System.setSecurityManager(
				new RMISecurityManager()
				{
					public void checkPermission(Permission perm)
					{}
				} );
		}

	}

	public String getWindchillURL()
	{
		return fWindchillURL;
	}

	private void setWindchillURL(String aURL)
	{
		// For example, "abc" becomes "abc/" and "abc/" is kept as is; a null URL throws
		// NullPointerException.
		fWindchillURL = (aURL.endsWith("/") ? aURL : aURL + "/");
	}

	/**
	 * Returns an initialized iWTMasterClassificationIO fetched through
	 * cWindchillClassLoader.
	 *
	 * @see tornenex.sil.be.clf.iMasterClassificationIO
	 * @see tornenex.sil.be.io.iImportClassification#readClassification()
	 */
	public iMasterClassificationIO readClassification()
		throws IOException
	{
		try
		{
			iWTMasterClassificationIO tWTMClf =
				cWindchillClassLoader.getWTClassification(this);
			tWTMClf.init();

			return tWTMClf;
		}
		catch (IOException e)
		{
			// IOExceptions and RuntimeExceptions pass through unchanged, while other checked
			// exceptions are printed and replaced by one generic IOException.
			throw e;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			throw new IOException("Failed to fetch windchill classes remotely");
		}

	}
	/**
	 * Sets the current iWTProgress implementation.
	 *
	 * @param aProgress The iWTProgress implementation.
	 */
	public void setProgress(iWTProgress aProgress)
	{
		fProgress = aProgress;
	}

	/**
	 * Gets the current iWTProgress implementation.
	 *
	 * @return to the implementation of iWTProgress.
	 */
	public iWTProgress getProgress()
	{
		return fProgress;
	}

	public void login(String aLoginName, String aPassword)
		throws IOException
	{
		try
		{
			// With null stream and args this only checks that a URL is already set and sets the
			// codebase again, and any failure, including a missing URL, becomes an IOException
			// that carries only the message.
			loadConfiguration((InputStream)null,(String[])null);
			cWindchillClassLoader.getLoginManager().login(aLoginName,aPassword);
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}


	public void saveConfiguration(OutputStream aStream) throws IOException
	{
		// If fWindchillURL is null, Properties.setProperty throws NullPointerException.
		fProperties.setProperty(fWindchillURLKey,fWindchillURL);
		fProperties.store(aStream,"");
	}

	public static void main(String[] aArgs) throws Exception
	{
	}

}
