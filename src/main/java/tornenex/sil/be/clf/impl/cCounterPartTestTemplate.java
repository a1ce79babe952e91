package tornenex.sil.be.clf.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tornenex.sil.be.clf.cBasicOperations;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.proj.iProject;
import tornenex.sil.be.proj.impl.cProject;
import tornenex.sil.be.unit.iUnitManager;

/**
 * Subclass for the functions that are to be implemented by the 
 * customer while manipulating the business logic.
 * DON'T USE THIS CLASS OR METHODS IN SPECIAL CODE FOR CUSTOMER;
 * ONLY FOR TESTING THIS PACKAGE!!
 */
public class cCounterPartTestTemplate extends cBasicOperations {

	/**
	 * The streams, the project and the file name are static, so only one project can be open at a
	 * time.
	 */
	private static FileOutputStream	fo			= null;
	private static FileInputStream	fi			= null;
	static iProject					project		= new cProject();
	private static String 			file; 
	/**
	 * Open a backup copy (".BKP") of the given project file.
	 * @param pFileName Project file name.
	 * @throws Exception If copying or opening fails.
	 */
	public static void openProject(String pFileName) throws Exception {
		System.out.println("i am here");
		try {
			file = pFileName;
			// Any old backup is overwritten. The project is then opened from this copy, so the
			// given file itself is not opened.
			fo = new FileOutputStream(pFileName + ".BKP", false);
			fi = new FileInputStream(pFileName);
			// Copy the project file byte by byte
			for (int vByte = fi.read(); vByte != -1; vByte = fi.read()) {
				fo.write(vByte);
			}
		} finally {
			// Both streams are closed even if the copy fails part way.
			if (fi != null) {
				fi.close();
			}
			if (fo != null) {
				fo.close();
			}
		}
		File vOutFile = new File(pFileName+".BKP");
		project.open(vOutFile);
		// Preferences and units are initialized only after the project is open.
		initializePrefAndUnits(project);
	}
	
	/**
	 * Close the open project and delete its backup copy.
	 */
	public static void closeProject() throws Exception{
		
		project.close();
		// Uses the name stored by the last openProject call.
		File vfile = new File(file+".BKP");
		// The result of delete is ignored.
		vfile.delete();
	}
	
	/**
	 * Final and empty, so subclasses cannot add update logic here.
	 */
	public final void doYourUpdate(iMasterClassificationManager pCManager, iUnitManager pUnitManager) throws Exception {
	}
}
