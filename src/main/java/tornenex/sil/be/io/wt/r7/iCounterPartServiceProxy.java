/*
 * Contract for the classification proxy that cWTImportExportProject loads from the codebase and
 * logs into; the loaded class must implement it or the cast in connect fails.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;
import java.util.ArrayList;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.io.iExportProjectComponents;
import tornenex.sil.be.io.iImportProjectComponents;

/**
 * interface for classification
 * 
 */
public interface iCounterPartServiceProxy {

	public void login(String pUserID, String pPassword) throws IOException;

	public void lock() throws IOException;

	public void unlock() throws IOException;

	/**
	 * Drives the State property and the expected-state check.
	 */
	public boolean isLockedByMe();

	/**
	 * The returned list becomes the stored error reports and must hold cErrorReport entries for
	 * hasErrors.
	 */
	public ArrayList upload(iExportProjectComponents pComponent, iAttachmentNameSpaceManager pAttachmentManager) throws IOException;

	public ArrayList validate(iExportProjectComponents pComponent) throws IOException;

	public iImportProjectComponents download(iAttachmentNameSpaceManager pAttachmentManager) throws IOException;

	public iImportProjectComponents initializeDelta(iExportProjectComponents pComponent, iAttachmentNameSpaceManager pAttachmentManager) throws IOException;
}
