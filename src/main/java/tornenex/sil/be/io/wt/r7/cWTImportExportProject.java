/*
 * Moves classification project data to and from a remote server through proxy classes loaded at
 * runtime from a codebase URL held in one Properties set. Each operation first calls connect for
 * the proxy type it needs. connect either reuses a cached login for that codebase, type and user,
 * or builds a new class loader and logs in. Classification operations then call setWindchillState,
 * which records the current lock state and compares it with any expected state. Lock and unlock
 * around download and upload follow "t" flags in the same properties. Reports from upload,
 * validate and the parts-link calls are kept in fErrors for hasErrors and getErrors.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.RMISecurityManager;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.io.iExportProject;
import tornenex.sil.be.io.iExportProjectComponents;
import tornenex.sil.be.io.iImportProject;
import tornenex.sil.be.io.iImportProjectComponents;

/**
 * Import and export classification in and out of Windchill
 * using service proxies loaded from the Windchill codebase
 * 
 * driving proxies are:
 * 
 * <Table>
 * <TR>
 * <TD>cCounterPartServiceProxy</TD>
 * <TD>for classification</TD>
 * </TR>
 * <TR>
 * <TD>iPartsLinkServiceProxy</TD>
 * <TD>for Parts Link logic</TD>
 * </TR>
 * </Table>
 * */
public class cWTImportExportProject implements iImportProject, iExportProject, iPartLinkOperations {

	// Configuration property names
	public static final String kURL = "URL";
	public static final String kUserID = "UserID";
	public static final String kPassword = "Password";
	public static final String kState = "State";
	public static final String kExpectedState = "ExpectedState";
	public static final String kPreLock = "PreLock";
	public static final String kPostUnlock = "PostUnlock";

	public static final String kLocked = "Locked";
	public static final String kUnlocked = "Unlocked";

	public static final String kKnownWindchillVersion = "KnownWindchillVersion";
	public static final String kWindchillSystemID = "WindchillSystemID";

	// service proxies
	public static final int 	kCounterPartProxy		= 0;
	public static final int 	kPartsLinkProxy			= 1;

	/**
	 * Holds both the configuration (URL, UserID, Password, PreLock, PostUnlock, ExpectedState) and
	 * the State that setWindchillState writes; a flag counts as on only when its value is exactly
	 * "t".
	 */
	private Properties fAllProperties;
	private iAttachmentNameSpaceManager fAttachmentManager;

	/**
	 * Maps the key codebase + "/" + proxy type to the user that logged in, so connect can skip a
	 * new login; connect keeps at most one key per proxy type.
	 */
	private Hashtable fConnections = new Hashtable();

	/**
	 * Resolved against the codebase root and added to the class loader after the root itself.
	 */
	private static final String[] fClientJars = 
	{
		"lib/WtHttpClientAddOns.jar",
 		"lib/log4j.jar",
		"lib/PartsLink.jar"
	};

	/**
	 * Static, so every instance shares the loader that connect created last.
	 */
	private static URLClassLoader fURLClassLoader;

	private iCounterPartServiceProxy fServiceProxy;
	private iPartsLinkServiceProxy 	  fPTLServiceProxy;
	/**
	 * cErrorReport entries from the last upload, validate, reload or update; each of these sets it
	 * to null first, so it stays null when the call throws.
	 */
	private ArrayList fErrors;
	private cProgressListener fProgress;



	public abstract static class cProgressListener {

		/**
		 * set a progress message
		 */
		protected abstract void setMessage(String pMessage);

		/**
		 * set the estimated progress
		 */
		protected abstract void setProgress(double pProgressPercentage) throws IOException;
	}

	/**
	 * Failure to install the security manager is only printed; construction still succeeds.
	 */
	public cWTImportExportProject() {
		fAllProperties = new Properties();
		try {
			System.setSecurityManager(new RMISecurityManager()
			{
				@Override
				public void checkPermission(Permission p) {
				}
			});
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * ExpectedState is checked before any lock is taken, so a mismatch throws
	 * cWTCAdministrationWrongStateException and nothing is locked. State is rewritten after lock
	 * and unlock, so it matches the server without another query.
	 */
	public iImportProjectComponents readProject() throws IOException {
		System.out.println("readProject ...");

		connect(kCounterPartProxy);
		setWindchillState();

		String lPrelock = fAllProperties.getProperty(kPreLock);
		if (lPrelock != null && lPrelock.equals("t")) {
			System.out.println("preLock ...");
			fServiceProxy.lock();
			fAllProperties.setProperty(kState, kLocked);
		}

		iImportProjectComponents lComponent = fServiceProxy.download(fAttachmentManager);

		String lPostunlock = fAllProperties.getProperty(kPostUnlock);
		if (lPostunlock != null && lPostunlock.equals("t")) {
			System.out.println("postUnlock ...");
			fServiceProxy.unlock();
			fAllProperties.setProperty(kState, kUnlocked);
		}

		return lComponent;
	}


	/**
	 * Unlock runs only when PostUnlock is "t" and hasErrors finds no error report, so after a
	 * failed upload the lock stays held.
	 */
	public void writeProject(iExportProjectComponents pComponent) throws IOException 
	{
		System.out.println("writeProject ...");
		// Cleared first so that when connect or upload throws, getErrors does not return the
		// reports of an earlier call.
		this.fErrors = null;

		connect(kCounterPartProxy);
		setWindchillState();

		fErrors = fServiceProxy.upload(pComponent, fAttachmentManager);

		String lPostunlock = fAllProperties.getProperty(kPostUnlock);
		boolean lNoErrors = !this.hasErrors();

		if (lPostunlock != null && lPostunlock.equals("t") && lNoErrors) 
		{
			System.out.println("postUnlock ...");
			fServiceProxy.unlock();
			fAllProperties.setProperty(kState, kUnlocked);
		}
	}


	/**
	 * Returns true at the first report whose isError is true. A null or empty list gives false.
	 * For example, for reports [warning, error] the loop returns true at index 1. Entries must be
	 * cErrorReport or the cast fails.
	 */
	public boolean hasErrors()
	{
		for (int i = 0; (fErrors != null) && (i < fErrors.size()); i++) 
		{
			cErrorReport lErrorReport = (cErrorReport) fErrors.get(i);
			if ( lErrorReport.isError() )
			{
				return true;
			}	
		}
		return false;
	}

	/**
	 * Checks the lock state but never locks or unlocks.
	 */
	public void validate(iExportProjectComponents pComponent) throws IOException 
	{
		System.out.println("validating ...");
		this.fErrors = null;

		connect(kCounterPartProxy);
		setWindchillState();

		fErrors = fServiceProxy.validate(pComponent);
	}

	/**
	 * The state check runs after the proxy call, with ExpectedState forced to Locked, so the call
	 * throws unless this user holds the lock afterwards. The Locked expectation stays in the
	 * properties and applies to later read, write and validate calls until setExpectedState
	 * changes it.
	 */
	public iImportProjectComponents initializeDelta(iExportProjectComponents pComponent) throws IOException 
	{
		System.out.println("initializing delta ...");

		connect(kCounterPartProxy);
		iImportProjectComponents lReferenceComponent = fServiceProxy.initializeDelta(pComponent, fAttachmentManager);

		setExpectedState(kLocked);
		setWindchillState();

		return lReferenceComponent;
	}

	/**
	 * The password is blanked while storing, so the stream gets an empty Password entry, and is
	 * put back afterwards. If no password was set, Password is left as "" after the call.
	 */
	public void saveConfiguration(OutputStream pStream) throws IOException 
	{
		String lSaveUserPassword = fAllProperties.getProperty(kPassword);
		fAllProperties.setProperty(kPassword, "");
		fAllProperties.store(pStream, "Windchill Classification Administration Configuration");
		if (lSaveUserPassword != null) 
		{
			fAllProperties.setProperty(kPassword, lSaveUserPassword);
		}
	}

	/**
	 * Properties.load adds or overwrites keys; keys absent from the stream keep their current
	 * values.
	 */
	public void loadConfiguration(InputStream pStream, String [] pContext) throws IOException 
	{
		fAllProperties.load(pStream);
	}

	/**
	 * Returns the live object, so changes to it affect later connects and state checks.
	 */
	public Properties getAllProperties() 
	{
		return fAllProperties;
	}

	public final void setPreLock(boolean pPreLock) 
	{
		fAllProperties.setProperty(kPreLock, (pPreLock) ? "t" : "f");
	}

	public final void setPostUnlock(boolean pPostUnlock) 
	{
		fAllProperties.setProperty(kPostUnlock, (pPostUnlock) ? "t" : "f");
	}

	public final void setWindchillAttachmentManager(iAttachmentNameSpaceManager pAttachmentManager) 
	{
		fAttachmentManager = pAttachmentManager;
	}

	/**
	 * With null the key is removed, and setWindchillState then skips the comparison.
	 */
	public final void setExpectedState(String pExpectedState) 
	{
		if (pExpectedState != null) 
		{
			fAllProperties.setProperty(kExpectedState, pExpectedState);
		} 
		else 
		{
			fAllProperties.remove(kExpectedState);
		}
	}

	public void setProgressListener(cProgressListener pListener) 
	{
		fProgress = pListener;
	}

	cProgressListener getProgressListener() 
	{
		return fProgress;
	}

	/**
	 * Throws IOException for a missing URL and cWTCAdministrationLoaderError when the loader
	 * cannot be built or the proxy cannot be loaded or logged in. Only the codebase, the proxy
	 * type and UserID decide whether an existing login is reused.
	 */
	private final void connect(int pServiceProxyTypeID) throws IOException 
	{
		String lCodeBase = fAllProperties.getProperty(kURL);
		if (lCodeBase == null || lCodeBase.equals("")) 
		{
			throw new IOException("Invalid URL for Windchill codebase");
		}
		// Lets the jar paths be joined directly and keeps cache keys uniform: the codebase "base"
		// becomes "base/", and the counterpart key becomes "base//0".
		if (!lCodeBase.endsWith("/")) 
		{
			lCodeBase = lCodeBase + "/";
		}

		// already connected to the same codebase with the same service proxy type
		String lUser = (String) fConnections.get(lCodeBase + "/" + pServiceProxyTypeID);
		// A different URL or UserID misses here and forces a new loader and login.
		if (lUser != null && lUser.equals(fAllProperties.getProperty(kUserID))) 
		{
			return;
		}

		// the proxy of this type is about to be replaced, so no codebase stays connected for it
		for (Iterator it = fConnections.keySet().iterator(); it.hasNext();)
		{
			// Suffix match, e.g. "/1" removes "old//1" but keeps "old//0".
			if (((String) it.next()).endsWith("/" + pServiceProxyTypeID))
			{
				it.remove();
			}
		}

		String lID = fAllProperties.getProperty(kUserID);
		String lPassword = fAllProperties.getProperty(kPassword);

		// Index 0 is the codebase root, followed by the client jars: for "base/" this gives
		// "base/", "base/lib/WtHttpClientAddOns.jar", "base/lib/log4j.jar" and
		// "base/lib/PartsLink.jar". A malformed URL throws MalformedURLException before any loader
		// is made.
		URL[] lRemoteURLs = new URL[fClientJars.length + 1];
		lRemoteURLs[0] = new URL(lCodeBase);
		for (int i = 1; i < lRemoteURLs.length; i++) 
		{
			lRemoteURLs[i] = new URL(lCodeBase + fClientJars[i - 1]);
		}
		System.out.println("Codebase sent to URLClassLoader:"+lCodeBase);

		// in this way the codebase is selected for the service proxy class
		try 
		{
			fURLClassLoader = new URLClassLoader(lRemoteURLs);
			System.out.println("Class loader created");
		} 
		catch (Exception pErr) 
		{
			fConnections.remove(lCodeBase + "/" + pServiceProxyTypeID);
			System.out.println("*** NOT *** connected ...");
			throw new cWTCAdministrationLoaderError(pErr);
		}

		// now we can load the proxy class remotely
		try 
		{
			// Any type ID other than kPartsLinkProxy loads the counterpart proxy. A failed cast,
			// instantiation or login is caught below and wrapped.
			switch ( pServiceProxyTypeID )
			{
				case kPartsLinkProxy:
				{
					System.out.println("Loading PartsLink service proxy class ");
					fPTLServiceProxy = (iPartsLinkServiceProxy) fURLClassLoader.loadClass("com.ptc.windchill.partslink.client.PartsLinkServiceProxy").newInstance();
					System.out.println("PartsLink service proxy class created");
					fPTLServiceProxy.login(lID, lPassword);
					System.out.println("PartsLink service proxy class login");
					break;
				}
				default:
				{
					System.out.println("Loading CounterPart service proxy class ");
					fServiceProxy = (iCounterPartServiceProxy) fURLClassLoader.loadClass("com.ptc.windchill.counterpart.client.cCounterPartServiceProxy").newInstance();
					System.out.println("CounterPart service proxy class created");
					fServiceProxy.login(lID, lPassword);
					System.out.println("CounterPart service proxy class login");
					break;
				}
			}
		} 
		catch (Exception err) 
		{
			err.printStackTrace();
			fConnections.remove(lCodeBase + "/" + pServiceProxyTypeID);
			System.out.println("*** NOT *** connected ... Client proxy class missing ...");
			throw new cWTCAdministrationLoaderError(err);
		} 
		catch (Error err) 
		{
			// Errors such as a class missing from the remote jars are wrapped as well, keeping
			// only their text.
			err.printStackTrace();
			fConnections.remove(lCodeBase + "/" + pServiceProxyTypeID);
			System.out.println("*** NOT *** connected ... Client proxy class missing ...");
			throw new cWTCAdministrationLoaderError(new Exception(err.toString()));
		}
		System.out.println("connected ...");

		// Recorded only after a successful login, so a failed connect leaves no key and the next
		// call tries again.
		fConnections.put(lCodeBase + "/" + pServiceProxyTypeID, lID);
	}

	/**
	 * Reads the lock through fServiceProxy, so connect(kCounterPartProxy) must run first. Example:
	 * ExpectedState Locked while isLockedByMe is false sets State to Unlocked and throws.
	 */
	private final void setWindchillState() throws IOException {
		fAllProperties.setProperty(kState, (fServiceProxy.isLockedByMe()) ? kLocked : kUnlocked);
		String lExpectedState = fAllProperties.getProperty(kExpectedState);
		if (lExpectedState != null && !lExpectedState.equals(fAllProperties.getProperty(kState))) 
		{
			throw new cWTCAdministrationWrongStateException(new IOException("wrong Windchill state"));
		}
	}

	/**
	 * Returns the list itself: null before any operation or after one that threw.
	 */
	public final ArrayList getErrors() 
	{
		return fErrors;
	}


	/**
	 * Parts-link operations do no lock or state check; they only replace fErrors with the proxy's
	 * reports.
	 */
	@Override
	public void reloadPartsLinkClassification() throws IOException 
	{
		this.fErrors = null;

		connect(kPartsLinkProxy);

		this.fErrors = fPTLServiceProxy.reload();
	}


	@Override
	public void updatePartsLinkClassification() throws IOException 
	{
		this.fErrors = null;

		connect(kPartsLinkProxy);

		this.fErrors = fPTLServiceProxy.updateClassification();
	}
}
