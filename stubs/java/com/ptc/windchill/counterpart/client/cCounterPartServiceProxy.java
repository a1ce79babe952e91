// Stand-in for the PLM server's client library (the project service proxy of io/wt/r7), loaded from
// <server folder>/lib/PartsLink.jar. The server is the folder that jar lies in (the URL given to
// cWTImportExportProject): users.properties for login, a file "lock" holding the user who locked
// the project, and the project under project/: units.xml, classification.xml and public.xml (SIL
// XML, public.xml in export form), data/<name>.jar (a data set with its attachments) and
// attachments/<key> (the attachments of the name-space manager given to upload). upload writes
// these from the components' managers with the project's own SIL XML writers (refusing a
// classification with errors, and unless the user holds the lock); download and initializeDelta
// read them back with its readers and hand the attachments to the given name-space manager;
// validate reports the conflicts that the classification's own checks find.
package com.ptc.windchill.counterpart.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPrivateClassificationEntry;
import tornenex.sil.be.core.iConflict;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.io.iExportProjectComponents;
import tornenex.sil.be.io.iImportProjectComponents;
import tornenex.sil.be.io.silxml.cSilFileClfSource;
import tornenex.sil.be.io.silxml.cSilFileDataSource;
import tornenex.sil.be.io.silxml.cSilFileUnitSource;
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.io.wt.r7.cErrorReport;
import tornenex.sil.be.io.wt.r7.cWTCAdministrationLockException;
import tornenex.sil.be.io.wt.r7.cWTCAdministrationLockedException;
import tornenex.sil.be.io.wt.r7.cWTCAdministrationUnlockException;
import tornenex.sil.be.unit.iUnitWorldIO;

public class cCounterPartServiceProxy implements tornenex.sil.be.io.wt.r7.iCounterPartServiceProxy {

	private File fServer;
	private File fProject;
	private String fUser;

	public void login(String pUserID, String pPassword) throws IOException {
		fServer = cServerFolder.find(getClass());
		cServerFolder.checkLogin(fServer, pUserID, pPassword);
		fProject = new File(fServer, "project");
		fUser = pUserID;
	}

	private File lockFile() {
		return new File(fServer, "lock");
	}

	private String locker() throws IOException {
		return lockFile().isFile() ? new String(Files.readAllBytes(lockFile().toPath()), "UTF-8") : null;
	}

	public void lock() throws IOException {
		String lLocker = locker();
		if (lLocker != null && !lLocker.equals(fUser))
			throw new cWTCAdministrationLockedException(new IOException("project locked by " + lLocker), lLocker,
				new Timestamp(lockFile().lastModified()));
		Files.write(lockFile().toPath(), fUser.getBytes("UTF-8"));
	}

	public void unlock() throws IOException {
		String lLocker = locker();
		if (lLocker != null && !lLocker.equals(fUser))
			throw new cWTCAdministrationUnlockException(new IOException("project locked by " + lLocker));
		lockFile().delete();
	}

	public boolean isLockedByMe() {
		try {
			return fUser.equals(locker());
		} catch (IOException e) {
			return false;
		}
	}

	/** Writes the project unless the classification has errors; the reports are returned either way. */
	public ArrayList upload(iExportProjectComponents pComponent, iAttachmentNameSpaceManager pAttachmentManager) throws IOException {
		if (!isLockedByMe())
			throw new cWTCAdministrationLockException(new IOException("project not locked by " + fUser));
		ArrayList lErrors = validate(pComponent);
		for (int i = 0; i < lErrors.size(); i++) {
			if (((cErrorReport) lErrors.get(i)).isError())
				return lErrors;
		}
		iMasterClassificationManager lClf = pComponent.getMasterClfManager();
		File lData = new File(fProject, "data");
		File lAttachments = new File(fProject, "attachments");
		delete(fProject);
		lData.mkdirs();
		lAttachments.mkdirs();
		cSilFileUnitSource lUnits = new cSilFileUnitSource();
		lUnits.init(new File(fProject, "units.xml"));
		lUnits.writeUnits(lClf.getUnitWorld());
		cSilFileClfSource lClfOut = new cSilFileClfSource();
		lClfOut.init(new File(fProject, "classification.xml"), false);
		lClfOut.writeClassification(lClf);
		OutputStream lOut = new FileOutputStream(new File(fProject, "public.xml"));
		try {
			cSilStreamSource lPublic = new cSilStreamSource();
			lPublic.init(lOut, true);
			lPublic.writeClassification(lClf);
		} finally {
			lOut.close();
		}
		String[] lNames = pComponent.getDataNames();
		for (int i = 0; lNames != null && i < lNames.length; i++) {
			cSilFileDataSource lSet = new cSilFileDataSource();
			lSet.init(new File(lData, lNames[i] + ".jar"), true);
			lSet.writeData(pComponent.getDataManager(lNames[i]));
		}
		for (Iterator i = pAttachmentManager == null ? null : pAttachmentManager.attachmentIterator(); i != null && i.hasNext();) {
			iAttachment lAtt = (iAttachment) i.next();
			InputStream lIn = lAtt.getContentStream();
			try {
				Files.copy(lIn, new File(lAttachments, lAtt.getKey()).toPath());
			} finally {
				lIn.close();
			}
		}
		return lErrors;
	}

	private static void delete(File aFile) {
		File[] lChildren = aFile.listFiles();
		for (int i = 0; lChildren != null && i < lChildren.length; i++)
			delete(lChildren[i]);
		aFile.delete();
	}

	/** One report for each entry of the classification that its own checks mark with a conflict. */
	public ArrayList validate(iExportProjectComponents pComponent) throws IOException {
		iMasterClassificationManager lClf = pComponent.getMasterClfManager();
		ArrayList lErrors = new ArrayList();
		lClf.checkErrors(cConflict.selectClfConflicts(2));
		report(lErrors, "class", lClf.classIterator());
		report(lErrors, "property", lClf.propertyIterator());
		report(lErrors, "folder", lClf.propertyFolderIterator());
		report(lErrors, "qom", lClf.getQOMList().iterator());
		return lErrors;
	}

	private static void report(ArrayList aErrors, String aType, Iterator aEntries) {
		while (aEntries.hasNext()) {
			iPrivateClassificationEntry lEntry = (iPrivateClassificationEntry) aEntries.next();
			int lConflict = ((iConflict) lEntry).getConflict();
			if (lConflict > iConflict.ctChild)
				aErrors.add(new cErrorReport(lEntry.getID(), aType, lEntry.getName(null), lConflict, null,
					"conflict " + lConflict, cErrorReport.kError));
		}
	}

	/**
	 * The project as the server holds it (missing parts are null); the attachments uploaded from a
	 * name-space manager and those of the data sets go into the given one, unless it has their keys.
	 */
	public iImportProjectComponents download(iAttachmentNameSpaceManager pAttachmentManager) throws IOException {
		cProject lProject = new cProject(fProject);
		File[] lAttachments = new File(fProject, "attachments").listFiles();
		for (int i = 0; pAttachmentManager != null && lAttachments != null && i < lAttachments.length; i++) {
			if (!hasKey(pAttachmentManager, lAttachments[i].getName()))
				pAttachmentManager.addAttachment(new cFileContent(lAttachments[i]));
		}
		String[] lNames = lProject.getDataNames();
		for (int i = 0; pAttachmentManager != null && i < lNames.length; i++) {
			iDataIO lData = lProject.getData(lNames[i]);
			for (iAttachedContentIO lAtt = lData.getNextAttachment(); lAtt != null; lAtt = lData.getNextAttachment()) {
				if (!hasKey(pAttachmentManager, lAtt.getKey()))
					pAttachmentManager.addAttachment(lAtt);
			}
		}
		return lProject;
	}

	private static boolean hasKey(iAttachmentNameSpaceManager aManager, String aKey) {
		for (Iterator i = aManager.attachmentIterator(); i.hasNext();) {
			if (aKey.equals(((iAttachment) i.next()).getKey()))
				return true;
		}
		return false;
	}

	/** Locks the project for this user and gives the server's side of the delta. */
	public iImportProjectComponents initializeDelta(iExportProjectComponents pComponent, iAttachmentNameSpaceManager pAttachmentManager) throws IOException {
		lock();
		return download(pAttachmentManager);
	}

	private static final class cFileContent implements iAttachedContentIO {
		private File fFile;

		cFileContent(File aFile) {
			fFile = aFile;
		}

		public String getKey() {
			return fFile.getName();
		}

		public long getLastModified() {
			return fFile.lastModified();
		}

		public InputStream getContentStream() throws IOException {
			return new FileInputStream(fFile);
		}
	}

	private static final class cProject implements iImportProjectComponents {
		private File fDir;

		cProject(File aDir) {
			fDir = aDir;
		}

		public iUnitWorldIO getUnits() {
			File lFile = new File(fDir, "units.xml");
			if (!lFile.isFile())
				return null;
			cSilFileUnitSource lIn = new cSilFileUnitSource();
			lIn.init(lFile);
			try {
				return lIn.readUnits();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		public iMasterClassificationIO getClassification() {
			File lFile = new File(fDir, "classification.xml");
			if (!lFile.isFile())
				return null;
			cSilFileClfSource lIn = new cSilFileClfSource();
			lIn.init(lFile, false);
			try {
				return lIn.readClassification();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		public byte[] getPublicClassification() {
			File lFile = new File(fDir, "public.xml");
			try {
				return lFile.isFile() ? Files.readAllBytes(lFile.toPath()) : null;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		public String[] getDataNames() {
			String[] lFiles = new File(fDir, "data").list();
			ArrayList lNames = new ArrayList();
			for (int i = 0; lFiles != null && i < lFiles.length; i++) {
				if (lFiles[i].endsWith(".jar"))
					lNames.add(lFiles[i].substring(0, lFiles[i].length() - 4));
			}
			return (String[]) lNames.toArray(new String[lNames.size()]);
		}

		public iDataIO getData(String aDataName) {
			File lFile = new File(new File(fDir, "data"), aDataName + ".jar");
			if (!lFile.isFile())
				return null;
			cSilFileDataSource lIn = new cSilFileDataSource();
			lIn.init(lFile, true);
			try {
				return lIn.readData();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
