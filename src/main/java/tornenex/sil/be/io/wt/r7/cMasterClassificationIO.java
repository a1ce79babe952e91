/*
 * Serializable copy of a master classification. On top of what cPrivateClassificationIO copies,
 * the constructor keeps the root folder reference and copies property folders and quantities of
 * measure, dropping non-current revisions when currentOnly is set. getPropertyFolders splits each
 * folder's combined child references into folder and property references, using the set of copied
 * folder IDs, and writes the split back into the stored folders. Attachments are not carried, and
 * getNextAttachment always throws.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;

public class cMasterClassificationIO extends cPrivateClassificationIO implements iMasterClassificationIO, Serializable 
{
	private String root_folder_ref;
	private cPropertyFolderIO[] property_folder;
	private cQuantityOfMeasureIO[] qom;

	protected cMasterClassificationIO(){}
	
	public cMasterClassificationIO(iMasterClassificationIO aIO, boolean currentOnly)
	{
		super(aIO, currentOnly);
		root_folder_ref = aIO.getRootPropertyFolderRef();
		
		iPropertyFolderIO[] vPropertyFolders = aIO.getPropertyFolders();
		if (vPropertyFolders != null)
		{
			List vList = new ArrayList(vPropertyFolders.length);
			for (int i = 0; i < vPropertyFolders.length; i++)
			{
				iPropertyFolderIO aPFolder = vPropertyFolders[i];
				// With currentOnly false every folder is kept; with true only current revisions
				// are kept, so the array can be shorter than the source.
				if (!currentOnly || aPFolder.isCurrentRevision())
				{
					vList.add(new cPropertyFolderIO(vPropertyFolders[i],currentOnly));
				}
			}
			property_folder = new cPropertyFolderIO[vList.size()];
			vList.toArray(property_folder);
		}
		
		iQuantityOfMeasureIO[] vQuantities = aIO.getQuantitiesOfMeasure();
		if (vQuantities != null)
		{
			List vList = new ArrayList(vQuantities.length);
			for (int i = 0; i < vQuantities.length; i++)
			{
				iQuantityOfMeasureIO aQOM = vQuantities[i];
				if (!currentOnly || aQOM.isCurrentRevision())
				{
					vList.add(new cQuantityOfMeasureIO(vQuantities[i],currentOnly));
				}
			}
			qom = new cQuantityOfMeasureIO[vList.size()];
			vList.toArray(qom);
		}	
	}

	/* (non-Javadoc)
	 * @see be.iAttachedContentProviderIO#getNextAttachment()
	 */
	public iAttachedContentIO getNextAttachment() throws IOException {
		throw new RuntimeException("Attachments are not serialized here");
	}

	/* (non-Javadoc)
	 * @see be.iMasterClassificationIO#getRootPropertyFolderRef()
	 */
	public String getRootPropertyFolderRef() {
		return root_folder_ref;
	}

	/* (non-Javadoc)
	 * @see be.iMasterClassificationIO#getPropertyFolders()
	 */
	public iPropertyFolderIO[] getPropertyFolders() {
		HashSet fIDset = new HashSet();
		if (property_folder != null)
		{
			// Get set of fIDs
			for (int i = 0; i < property_folder.length; i++) fIDset.add(property_folder[i].getID());
			// Separate properties and property folders from child reference
			for (int i = 0; i < property_folder.length; i++) 
			{
				String[] vChildRef = property_folder[i].getChildRef(); 
				// Only folders with child references and neither split list set are split. A
				// non-empty child list always sets at least one list, so repeated calls leave the
				// split unchanged.
				if (vChildRef != null && vChildRef.length > 0 && property_folder[i].getChildFolderRef() == null && property_folder[i].getPropertyRef() == null)
				{
					String[] vChildFolderRef = new String[vChildRef.length];
					int vFIndex = 0;
					String[] vPropertyRef = new String[vChildRef.length];
					int vPIndex = 0;
					for (int j = 0; j < vChildRef.length; j++) 
					{
						// An ID naming a copied folder becomes a child folder ref; anything else
						// counts as a property ref. For example, children [F2, P9] with F2 among
						// the folder IDs give [F2] and [P9]. A folder dropped by currentOnly is
						// missing from the set, so a reference to it is filed as a property.
						if (fIDset.contains(vChildRef[j])) 
							vChildFolderRef[vFIndex++] = vChildRef[j];
						else
							vPropertyRef[vPIndex++] = vChildRef[j];
					}
					if (vFIndex > 0)
					{
						// The copy trims the scratch array to its filled count; a side with no
						// entries stays unset rather than becoming a zero-length array.
						String[] vChildFolderRefCopy = new String[vFIndex];
						System.arraycopy(vChildFolderRef, 0, vChildFolderRefCopy, 0, vFIndex);
						property_folder[i].setChildFolderRef(vChildFolderRefCopy);
					}
					if (vPIndex > 0)
					{
						String[] vPropertyRefCopy = new String[vPIndex];
						System.arraycopy(vPropertyRef, 0, vPropertyRefCopy, 0, vPIndex);
						property_folder[i].setPropertyRef(vPropertyRefCopy);
					}
				}
			}
		}
		return property_folder;
	}

	/* (non-Javadoc)
	 * @see be.iMasterClassificationIO#getQuantitiesOfMeasure()
	 */
	public iQuantityOfMeasureIO[] getQuantitiesOfMeasure() {
		return qom;
	}

}
