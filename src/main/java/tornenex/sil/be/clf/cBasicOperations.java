/*
 * Reads a project's unit set and master classification from their stored bodies, hands the
 * classification to a subclass for changes, and writes it back. update runs in a fixed order:
 * preferences, units, classification, doYourUpdate, then save. initializePrefAndUnits does only
 * the loading part, and getInitializedClfManager only loads the classification, using a
 * caller-supplied unit manager. The managers live in static fields shared by every instance, so
 * each load replaces what getUnitManager and getClfManager return everywhere. Every stream opened
 * here is closed in a finally block.
 */
package tornenex.sil.be.clf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.proj.iMasterClassificationElement;
import tornenex.sil.be.proj.iProject;
import tornenex.sil.be.proj.iUnitSetElement;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.impl.cUnitManager;

/**
 * Loads the project's units and master classification, lets a subclass update
 * the classification and saves it back.
 */

public abstract class cBasicOperations {

	/**
	 * Static, so shared by all instances and by the static initializePrefAndUnits; the last load
	 * wins.
	 */
	private static iUnitManager				unitManager;
	private static iMasterClassificationManager clfManager;
	
	public static void initializePrefAndUnits(iProject project) throws Exception {

		System.out.println("Loading preferences");
		loadPreferences(project);
		System.out.println("Loading units");
		unitManager = loadUnitManager(project);
			
		System.out.println("Loading master classification");
		clfManager = new cMasterClassificationManager();
		// No attachment namespace manager is given. The classification is set up against the units
		// alone, which is why the units must be loaded first.
		clfManager.init(unitManager,null);
		clfManager.update(loadClfData(project));
	}
	
	public final void update(iProject project) throws Exception {

		System.out.println("Loading preferences");
		loadPreferences(project);
		System.out.println("Loading units");
		unitManager = loadUnitManager(project);
			
		System.out.println("Loading master classification");
		clfManager = new cMasterClassificationManager();
		clfManager.init(unitManager,null);
		clfManager.update(loadClfData(project));
		
		System.out.println("Updating master classification");
		// The subclass works on the freshly loaded managers. If it throws, saveClfData is never
		// reached and nothing is written.
		doYourUpdate(clfManager,unitManager);
		
		System.out.println("Saving master classification");
		saveClfData(project,clfManager);
	}

	/**
	 * Neither preferences nor units are reloaded here and the caller's unit manager is used, but
	 * the shared clfManager field is still replaced.
	 */
	public final iMasterClassificationManager getInitializedClfManager(iProject project, iUnitManager unitManager) throws Exception {
		clfManager = new cMasterClassificationManager();
		clfManager.init(unitManager,null);
		clfManager.update(loadClfData(project));
		
		return clfManager;
	}	

	public iUnitManager getUnitManager(){
		// Although written with this, the field is static, so every instance sees the same value.
		return this.unitManager;
	}

	public iMasterClassificationManager getClfManager(){
		return this.clfManager;
	}

	/**
	 * @param clfManager
	 * @param unitManager
	 */
	public abstract void doYourUpdate(iMasterClassificationManager clfManager, iUnitManager unitManager) throws Exception;

	private static Properties loadPreferences(iProject proj) throws IOException {
		Properties rv = new Properties();

		InputStream is = proj.getPreferences().accessBody().getInputStream();
		try {	
			rv.load( is );
		} finally {
			is.close();
		}

		return rv;
	}

	/**
	 * 
	 * @param proj
	 * @return
	 * @throws IOException
	 */
	private final static iMasterClassificationIO loadClfData(iProject proj) throws IOException {
		iMasterClassificationElement mcElem = proj.getMasterClassification();
		cSilStreamSource reader = new cSilStreamSource();
		InputStream is = mcElem.accessBody().getInputStream();
		try {
			reader.init( is );
			return reader.readClassification();
		} finally {
			is.close();
		}
	}

	/**
	 * 
	 * @param proj
	 * @return
	 * @throws IOException
	 */
	private final static iUnitManager loadUnitManager(iProject proj) throws IOException {
		iUnitSetElement unitElem = proj.getUnitSet();
		cSilStreamSource reader = new cSilStreamSource();
		InputStream is = unitElem.accessBody().getInputStream();
		// The manager is created before the stream is read. If init or readUnits throws, the
		// exception propagates after the stream is closed and the manager is not returned.
		iUnitManager rv = new cUnitManager();
		try {
			reader.init( is );
			rv.update( reader.readUnits() );	
		} finally {
			is.close();
		}
		return rv;
	}
	
	/**
	 * @param project
	 * @param mcManager
	 * @throws IOException
	 */
	private final void saveClfData(iProject project,iMasterClassificationManager mcManager) throws IOException {
		iMasterClassificationElement mcElem = project.getMasterClassification();
		cSilStreamSource reader = new cSilStreamSource();
		OutputStream os = mcElem.accessBody().getOutputStream();
		// Stays false if init or writeClassification throws. In that case the body's output is
		// invalidated before the stream is closed, while a successful write just closes it.
		boolean success = false;
		try {
			reader.init( os, false );
			reader.writeClassification( mcManager );
			success = true; 
		} finally {
			if ( !success )
				(mcElem.accessBody()).invalidateOutput();
			os.close();
		}
	}
}
