/*
 * Loads the Windchill client classes at run time through a class loader built from a server
 * codebase, and creates the engine, login manager and classification reader from it.
 * setCodebaseURL must run first: it alone assigns the static fURLClassLoader that every other
 * method loads through, and it checks the connection by creating a test class. getEngine keeps one
 * static engine, while getLoginManager and getWTClassification create a new object on each call.
 * Load failures print a "*** NOT *** connected" line and are rethrown, with Errors turned into
 * exceptions.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.server.RMIClassLoader;

public class cWindchillClassLoader {

	private static URLClassLoader fURLClassLoader;
	private static iExportEngine fEngine;
	
	private final static String kClassSuffix = ".class";
	private final static String kClassName = "com.ptc.windchill.counterpart.client.cWTExportEngine";
	private final static String kPerformanceWarning62 = "Reorganisation of the Windchill codebase into jars in Release 6.2 has introduced delays when using the Data Loader.  Logging in to Windchill may take two or three minutes and there may be similar delays when validating.";
	private final static String[] clientJars = {"lib/HTTPClient.jar", "lib/JGL.jar"};

  	/**
  	 * Example: codebase "base" becomes the list "base/ base/lib/HTTPClient.jar base/lib/JGL.jar",
  	 * the space-separated form passed to RMIClassLoader.
  	 */
  	public static void setCodebaseURL (String aCodebase) throws IOException {
		if(!aCodebase.endsWith("/")){
			aCodebase = aCodebase+"/";
		}
		String lCodebaseList = aCodebase;
		for(int i = 0; i < clientJars.length; i++){
			lCodebaseList = lCodebaseList+ " "+aCodebase+clientJars[i];
		}
        // Get class loader and test and if class loaded ok ...
        String lInstallFolder = System.getProperty("tornenex.app.install");
        URL lJar = null;
        if (lInstallFolder != null) {
        	File lInstall = new File (lInstallFolder);
    		File lLib = new File (lInstall.getCanonicalPath(),"lib");
        	lJar = (new File (lLib, "CPWT.jar")).toURL();
        }
        try {
			fURLClassLoader = new URLClassLoader (new URL [] {lJar}, RMIClassLoader.getClassLoader(lCodebaseList));
            System.out.println("Class loader created");
		} catch (Exception e) {
            System.out.println("*** NOT *** connected ...");
			throw new IOException ("Failed to create class loader: "+e.toString());
		}
		// Catching Error as well as Exception turns class linkage failures such as
		// NoClassDefFoundError into an IOException.
		try {
			iTestConnection test = null;
			// the test instance is created only to check the client classes; no reference is kept
			test = (iTestConnection) fURLClassLoader.loadClass("com.ptc.windchill.counterpart.client.cWTTestConnection").newInstance();
            System.out.println("Test class created from Windchill client");
		} catch (Exception e) {
            System.out.println("*** NOT *** connected ... Client classes missing ...");
			throw new IOException ("Failed to load Windchill client classes: "+e.toString());
		} catch (Error e) {
            System.out.println("*** NOT *** connected ... Client classes missing ...");
			throw new IOException ("Failed to load Windchill client classes: "+e.toString());
		}
	}

	/**
	 * The first successful call creates and caches the engine; later calls return that same
	 * instance, even after setCodebaseURL builds a new loader.
	 */
	public static iExportEngine getEngine () throws Exception {
		if (fEngine != null) {
			return fEngine;
		} else {
			Class lClass = initEngine();
			fEngine = (iExportEngine)lClass.newInstance();
			return fEngine;
		}
	}
	
	private static Class initEngine() throws Exception {
		Class lProcessClass = null;
		try {
			lProcessClass = fURLClassLoader.loadClass(kClassName);
		} catch(Exception e) {
			System.out.println("*** NOT *** connected ... Client class "+kClassName+" missing ...");
			throw e;
		} catch(Error e) {
			System.out.println("*** NOT *** connected ... Client class "+kClassName+" missing ...");
			throw new Exception (e.toString());
		}
		return lProcessClass;
	}
	
	public static iWTMasterClassificationIO getWTClassification (cWTImportClassification aImportEngine) throws Exception {
		String lClassName = "com.ptc.windchill.counterpart.client.cWTMasterClassificationIO";
		try {
			// getConstructor looks for a constructor whose parameter type is exactly the runtime
			// class of aImportEngine.
			Constructor lConstructor = fURLClassLoader.loadClass(lClassName).getConstructor(new Class[] {aImportEngine.getClass()});
	        iWTMasterClassificationIO lClf = (iWTMasterClassificationIO) lConstructor.newInstance(new Object [] {aImportEngine});
	        System.out.println("Classification import class created");
			return lClf;
	    } catch(Exception e) {
			System.out.println("*** NOT *** connected ... Client class cWTMasterClassificationIO missing ...");
	    	throw e;
	    } catch(Error e) {
			System.out.println("*** NOT *** connected ... Client class cWTMasterClassificationIO missing ...");
			throw new Exception (e.toString());
	    }
	}

	public static iLoginManager getLoginManager () throws Exception {
		String lClassName = "com.ptc.windchill.counterpart.client.cWTLoginManager";
		try {
			Class lClass = fURLClassLoader.loadClass(lClassName);
	        iLoginManager lManager = (iLoginManager) lClass.newInstance();
	        System.out.println("Login manager class created");
			return lManager;
		} catch(Exception e) {
			System.out.println("*** NOT *** connected ... Client class cWTLoginManager missing ...");
			throw e;
	    } catch(Error e) {
			System.out.println("*** NOT *** connected ... Client class cWTLoginManager missing ...");
			throw new Exception (e.toString());
	    }
	}

}
