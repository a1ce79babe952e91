/*
 * Editable in-memory master classification with its property folders and quantities of measure. It
 * is set up by init with a unit manager and an attachment namespace manager, then filled from an
 * iMasterClassificationIO through update or merge. Both of those can reject data with uniqueness
 * or reference exceptions, and getExternalData returns the IO form. Listeners for property folders
 * and for quantities of measure are registered separately.
 */
package tornenex.sil.be.clf;

import java.util.Iterator;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.iReorderableList;

public interface iMasterClassificationManager extends iPrivateClassification, iManager {
	/**
	 * cBasicOperations calls this before update and passes null for the attachment namespace
	 * manager.
	 */
	public void init(iUnitManager units, iAttachmentNameSpaceManager atm);
	public iUnitManager getUnitWorld();
	public iAttachmentNameSpaceManager getAttachmentNameSpace();
	public void destroy();
	public void update(iMasterClassificationIO ext) throws cUniquenessException, cReferenceException;
	public iMasterClassificationIO getExternalData();
	public void merge(iMasterClassificationIO ext) throws cUniquenessException, cReferenceException;

	public iPropertyFolder getRootPropertyFolder();
	public Iterator propertyFolderIterator();
	public iPropertyFolder getPropertyFolderById(String id);
	public iQuantityOfMeasure getQOMById(String id);
	public void addPropertyFolderListener(iEntryListener l);
	public void removePropertyFolderListener(iEntryListener l);
	public iReorderableList getQOMList();
	public iQuantityOfMeasure newQuantityOfMeasure(String defaultName);
	/**
	 * Only this variant, which takes a caller-given ID, declares cUniquenessException.
	 */
	public iQuantityOfMeasure newQuantityOfMeasure(String defaultName, String provideId) throws cUniquenessException;
	public void addQOMListener(iEntryListener l);
	public void removeQOMListener(iEntryListener l);
	public String [] getAvailableFormats();
	public Iterator getDeletedEntries();

  /**
   * This method checks if a given alias is valid.
   * 
   * @param alias
   *            the alias to check,
   * @return true if the alias is valid.
   */
	public boolean isAliasValid(String alias);
}
