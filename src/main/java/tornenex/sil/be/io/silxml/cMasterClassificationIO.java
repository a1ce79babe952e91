/*
 * Extends the private classification copy with a root folder reference, property folders,
 * quantities of measure and an attachment source. The copy constructor builds its own
 * cPropertyFolderIO and cQuantityOfMeasureIO objects from another classification.
 * getPropertyFolders rewrites folders that hold a single combined child list into separate folder
 * and property lists before returning them.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.util.xml.ser.iXmlObject;

class cMasterClassificationIO extends cPrivateClassificationIO implements iMasterClassificationIO, iXmlObject {

	// -------------
	// Constructors
	// -------------

	protected cMasterClassificationIO () {}

	public cMasterClassificationIO(iMasterClassificationIO orig, boolean reviseLatestOnly) {
		super(orig, reviseLatestOnly);
		this.root_folder_ref = orig.getRootPropertyFolderRef();

		iPropertyFolderIO[] s_folders = orig.getPropertyFolders();
		if (s_folders != null) {
			List folders = new ArrayList(s_folders.length);
			for (int j = 0; j < s_folders.length; j++) {
				iPropertyFolderIO f = s_folders[j];
				// With reviseLatestOnly set, entries that are not the current revision are
				// dropped, so the array is sized to the kept count rather than the source length;
				// the same filter applies to quantities below.
				if (!reviseLatestOnly || f.isCurrentRevision())
					folders.add(new cPropertyFolderIO(s_folders[j], reviseLatestOnly));
			}
			this.property_folder = new cPropertyFolderIO[folders.size()];
			folders.toArray(this.property_folder);
		}

		iQuantityOfMeasureIO[] s_qom = orig.getQuantitiesOfMeasure();
		if (s_qom != null) {
			List qom = new ArrayList(s_qom.length);
			for (int j = 0; j < s_qom.length; j++) {
				iQuantityOfMeasureIO q = s_qom[j];
				if (!reviseLatestOnly || q.isCurrentRevision())
					qom.add(new cQuantityOfMeasureIO(s_qom[j], reviseLatestOnly));
			}
			this.qom = new cQuantityOfMeasureIO[qom.size()];
			qom.toArray(this.qom);
		}
	}

	// --------------------------------------
	// iMasterClassificationIO implementation
	// --------------------------------------

	public iAttachedContentIO getNextAttachment() throws IOException {
		// Attachments come from the iterator given to setAttachments, which must run first because
		// fAttachments starts null; null is returned once the iterator is exhausted.
		return this.fAttachments.hasNext() ? (iAttachedContentIO)this.fAttachments.next() : null;
	}

	void setAttachments(Iterator attachments) {
		this.fAttachments = attachments;
	}

	public String getRootPropertyFolderRef() {
		return this.root_folder_ref;
	}

	public iPropertyFolderIO[] getPropertyFolders() {
		// All folder IDs are gathered first, so each child reference can be classed as a folder if
		// it names a folder in this classification, and otherwise as a property.
		HashSet idSet = new HashSet();
		if (this.property_folder != null) {
			for (int i = 0; i < this.property_folder.length; i++)
				idSet.add(this.property_folder[i].getID());

			// Split combined child refs into folder refs and property refs.
			for (int i = 0; i < this.property_folder.length; i++) {
				String[] childRef = this.property_folder[i].getChildRef();
				// Only folders whose split lists are both unset are rewritten, and any non-empty
				// child list sets at least one of them, so repeat calls leave folders unchanged.
				// Example: IDs {F1, F2} and child refs [F2, P7, P9] give folder refs [F2] and
				// property refs [P7, P9].
				if (childRef != null && childRef.length > 0 && this.property_folder[i].getChildFolderRef() == null &&
				 this.property_folder[i].getPropertyRef() == null) {
					String[] folderRef = new String[childRef.length];
					int folderCount = 0;
					String[] propertyRef = new String[childRef.length];
					int propertyCount = 0;
					for (int j = 0; j < childRef.length; j++) {
						if (idSet.contains(childRef[j]))
							folderRef[folderCount++] = childRef[j];
						else
							propertyRef[propertyCount++] = childRef[j];
					}
					if (folderCount > 0) {
						String[] saveFolder = new String[folderCount];
						System.arraycopy(folderRef, 0, saveFolder, 0, folderCount);
						this.property_folder[i].setChildFolderRef(saveFolder);
					}
					if (propertyCount > 0) {
						String[] saveProperty = new String[propertyCount];
						System.arraycopy(propertyRef, 0, saveProperty, 0, propertyCount);
						this.property_folder[i].setPropertyRef(saveProperty);
					}
				}
			}
		}
		return this.property_folder;
	}

	public iQuantityOfMeasureIO[] getQuantitiesOfMeasure() {
		return this.qom;
	}
	
	// ----------------
	// Private members
	// ----------------

	private String root_folder_ref;
	private cPropertyFolderIO[] property_folder;
	private cQuantityOfMeasureIO[] qom;
	private Iterator fAttachments;

} // class cMasterClassificationIO
