/*
 * Extends the classification entry copy with a folder's child folder references and property
 * references. Both are stored as the source returns them, with no element copy. Subclasses in this
 * package can replace either array through the protected setters after construction.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iPropertyFolderIO;

class cPropertyFolderIO extends cPrivateClassificationEntryIO implements iPropertyFolderIO, Serializable {

	private String folder_ref[];

	private String property_ref[];

	private String child_ref[];

	protected cPropertyFolderIO()
	{}
	
	public cPropertyFolderIO(iPropertyFolderIO folder, boolean reset)
	{
		super(folder, reset);
		this.folder_ref = folder.getChildFolderRef();
		this.property_ref = folder.getPropertyRef();
		this.child_ref = null;
	}

	@Override
	public String[] getChildFolderRef()
	{
		return this.folder_ref;
	}

	@Override
	public String[] getPropertyRef()
	{
		return this.property_ref;
	}

	protected final String[] getChildRef()
	{
		return this.child_ref;
	}

	protected final void setChildFolderRef(String[] rids)
	{
		this.folder_ref = rids;
	}

	protected final void setPropertyRef(String[] rids)
	{
		this.property_ref = rids;
	}

}
