/*
 * Adds property folders, their root folder reference and quantities of measure to the
 * private-classification and attachment-iterator IO views.
 */
package tornenex.sil.be.clf;

import tornenex.sil.be.att.iAttachmentIteratorIO;

/**
 * External representation of a master classification.
 */
public interface iMasterClassificationIO extends iPrivateClassificationIO, iAttachmentIteratorIO {
	public String getRootPropertyFolderRef();
	public iPropertyFolderIO [] getPropertyFolders();
	public iQuantityOfMeasureIO [] getQuantitiesOfMeasure();
}
