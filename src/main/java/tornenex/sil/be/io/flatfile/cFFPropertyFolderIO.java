/*
 * Describes a property folder for flat-file data in which only the name, ID and child property
 * references carry data. Every other accessor returns a constant null, false or true, so the
 * folder always reports itself as new, modified and the current revision, and never as approved,
 * deleted or read-only.
 */
package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;

final class  cFFPropertyFolderIO implements iPropertyFolderIO {


    protected String fName;
    protected String fID;
    private String[] fChildReferences = null;



protected cFFPropertyFolderIO(String name, String id)
{
    fName = name;
    fID = id;
}



public iAppSpecificIO[] getAppSpecific()
{
    return null;
}



public String getChangeDescription()
{
    return null;
}



/**
 * Returns null until setChildPropertyRefs has been called; after that it returns the stored array
 * itself, not a copy.
 */
public String[] getPropertyRef()
{
    return fChildReferences;
}



public iLocalizedStringIO[] getDescription()
{
    return null;
}



public String getID()
{
    return fID;
}



public String getLockedBy()
{
    return null;
}


/**
 * Builds a new one-element array from the folder name on every call.
 */
public iLocalizedStringIO[] getLocalizedNames()
{
    return new cFFLocalizedStringIO[] { new cFFLocalizedStringIO(fName) };
}


public boolean isApproved()
{
    return false;
}


public boolean isCurrentRevision()
{
    return true;
}



public boolean isReadOnly()
{
    return false;
}



void setChildPropertyRefs(String[] refs)
{
    fChildReferences = refs;
}


public String getCurrentMajorRevision()
{
    return null;
}

public String getCurrentMinorRevision()
{
    return null;
}

public iEntryRevisionIO[] getRevisions() 
{
    return null;
}



/**
 * Returns null, so this folder has no child folders.
 */
public String[] getChildFolderRef() 
{
    return null;
}


public boolean isNew() {

    return true;

     }

	public boolean isDeleted() {
		return false;
	}

	public boolean isModified() {
		return true;
	}

}
