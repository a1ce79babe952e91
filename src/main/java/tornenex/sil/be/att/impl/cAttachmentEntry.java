/*
 * Shared base for attachment folders and attachments: it holds the name, parent folder,
 * app-specific data and owning name space, and builds paths by walking parent links. Its modifying
 * setters follow one order: beforeModified checks read-only (unless the name space is loading),
 * sets the modified flag and notifies the name space, then the field changes, then the subclass's
 * afterModified fires its event. Entries come either from an IO record or fresh, announced to the
 * name space via attachmentEntryCreated, while destroy reports removal and clears the manager
 * reference. undo and restore rebuild state from a clone.
 */
package tornenex.sil.be.att.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tornenex.sil.be.att.iAttachmentEntry;
import tornenex.sil.be.att.iAttachmentFolder;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cEntry;

abstract class cAttachmentEntry 
extends cEntry 
implements iAttachmentEntry, iAttachmentEntryIO, Cloneable  {

	/**
	 * Provides the parent folders of this attachment.
	 */
	private class cAncestorsIterator implements Iterator {

		/**
		 * Next folder to return; null once the root folder has been returned.
		 */
		iAttachmentFolder fAttachmentFolder;

		cAncestorsIterator() {
			fAttachmentFolder = getParentFolder();
		}

		public boolean hasNext() {
			return fAttachmentFolder != null;
		}
		
		public Object next() {
			// Walks upward: first the direct parent, last the root folder.
			iAttachmentFolder current = fAttachmentFolder;
			fAttachmentFolder = fAttachmentFolder.getParentFolder();
			return current;
		}

		public void remove() {
			throw new RuntimeException("not modifiable");
		}
	}

    private cAttachmentNameSpace fManager;

    private String fName;
    
    /**
     * Maps application name to its data string; one value per application, so setting it again
     * replaces the old value.
     */
    private final Map fAppSpecific = new HashMap();
    
    private cAttachmentFolder fParent = null;
    
    /**
     * Characters rejected by isNameValid; a name containing any of them, e.g. a/b, is invalid.
     */
    private static final char[] fInvalidNameChars = new char[8];
    static {
        fInvalidNameChars[0] = '/';
        fInvalidNameChars[1] = '\\';
        fInvalidNameChars[2] = ':';
        fInvalidNameChars[3] = '*';
        fInvalidNameChars[4] = '?';
        fInvalidNameChars[5] = '<';
        fInvalidNameChars[6] = '>';
        fInvalidNameChars[7] = '|';
    }

    /**
     * Loads state from an IO record without announcing the entry to the name space. A record
     * flagged deleted yields an entry with no manager, and the modified flag is cleared at the
     * end, so loading itself does not count as a change.
     */
    cAttachmentEntry(cAttachmentNameSpace manager, iAttachmentEntryIO io) {
        setID(io.getID());
        setModified(io.isModified());
        setNew(io.isNew());
        setReadOnly(io.isReadOnly());
        
        fManager = manager;
        fName = io.getName();
        fAppSpecific.clear();
        {
	        iAppSpecificIO[] app_specific = io.getAppSpecific();
	        if (app_specific != null) {
		        for (int i = 0; i < app_specific.length; i ++) {
		        	fAppSpecific.put(app_specific[i].getApplication(), app_specific[i].getValue());
		        }
	        }
        }
        if (io.isDeleted()) {
        	fManager = null;
        }
        setModified(false);
    }
    
    cAttachmentEntry(
        String id, String name, cAttachmentNameSpace manager) throws cUniquenessException {
        // fManager is set first because attachmentEntryCreated receives this entry.
        fManager = manager;
        setID(id);
        fName = name;
        fManager.attachmentEntryCreated(this);
    }
    
    cAttachmentEntry(
        String id, cAttachmentEntry original, cAttachmentNameSpace manager) throws cUniquenessException {
        // Takes the original's name and app-specific data but not its parent or flags; the caller
        // sets the parent.
        fManager = manager;
        setID(id);
        fName = original.fName;
        fAppSpecific.putAll(original.fAppSpecific);
        fManager.attachmentEntryCreated(this);
    }

    public String getPath() {
        // Collects ancestors from parent to root, drops the root, then appends the rest outermost
        // first. E.g. r.txt in folder docs under the root gives ancestors [docs, root] and the
        // path docs/r.txt; an entry directly in the root, or the root itself, yields only its
        // name.
        StringBuffer path = new StringBuffer();
        ArrayList folders = new ArrayList();
        {
	        for (Iterator i = getAncestors(); i.hasNext();) {
        		folders.add(i.next());
    	    }
    	}
        // the outermost ancestor (root folder) is not part of the path
        if (folders.size() > 1) {
        	folders.remove(folders.size() - 1);
        	for (int i = folders.size() - 1; i >= 0; i --) {
        		path.append(((iAttachmentEntry)folders.get(i)).getName());
        		path.append('/');
        	}
    	}
        path.append(getName());
        return path.toString();
    }

    /**
     * @see tornenex.sil.be.core.iEntry#getName()
     */
    public String getName() {
        return fName;
    }

    /**
     * @see tornenex.sil.be.core.iEntry#setName(java.lang.String)
     */
    public void setName(String name) {
        // The new name is not checked against fInvalidNameChars here; isNameValid does that
        // separately.
        beforeModified();
        fName = name;
        afterModified();
    }

    /**
     * @see tornenex.sil.be.core.iEntry#canCopy()
     */
    public boolean canCopy() {
		return false;
    }

    /**
     * @see tornenex.sil.be.core.iEntry#createCopy()
     */
    public iEntry createCopy() {
        throw new RuntimeException("not implemented");
    }

    /**
     * @see tornenex.sil.be.core.iEntry#delete()
     */
    public void delete() {
        // Only detaches from the manager; removal from the parent's list is left to subclasses
        // such as cAttachment.delete.
        destroy();
    }

    /**
     * @see tornenex.sil.be.core.iEntry#canDelete()
     */
    public boolean canDelete() {
        if (isReadOnly()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @see tornenex.sil.be.core.iEntry#getManager()
     */
    public final iManager getManager() {
        return fManager;
    }

    protected final cAttachmentNameSpace getAttachmentNSManager() {
        return fManager;
    }

    /**
     * This method should be called before modifying this attachment. Unless the
     * manager is loading, it checks that the entry is modifiable and sets the
     * 'modified' flag of this attachment to true.
     * Implementing classes should make sure that beforeModified() is called also from
     * their modifying methods.
     */
    void beforeModified() {
		if (! getAttachmentNSManager().isLoading()) {
        	assertModifiable();
			setModified(true);
		}
        // Runs on every call, loading or not, and before the caller changes any field.
        getAttachmentNSManager().beforeEntryChanged(this);
    }

    /**
     * @see java.lang.Object#clone()
     */
    protected Object clone() {
        try {
            // Shallow copy: the clone shares the fAppSpecific map and the parent folder with this
            // entry.
            return (cAttachmentEntry)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("should not happen");
        }
    }

    
    abstract void afterModified();
    
    /**
     * Removes the object from the manager's tables and detaches it from the manager.
     */
    void destroy() {
        // The name space is told while fManager is still set; afterwards getManager returns null.
        fManager.attachmentEntryDestroyed(this);
        fManager = null;
    }

    void entrySaved() {
        // After a save the entry is neither new nor modified.
        setNew(false);
        setModified(false);
    }
        
    private void assertModifiable() {
        if (isReadOnly()) {
            throw new RuntimeException("not modifiable");
        }
    }

    /**
     * @see tornenex.sil.be.att.iAttachmentEntry#getParentFolder()
     */
    public iAttachmentFolder getParentFolder() {
        return fParent;
    }

    protected void setParent(cAttachmentFolder parent) {
        // Only sets the link; the caller must also put the entry into the parent's list, as
        // copyAttachment does.
        fParent = parent;
    }
    
    protected Iterator getAncestors() {
    	return new cAncestorsIterator();
    }

	/**
	 * @see tornenex.sil.be.att.iAttachmentEntry#getAppSpecific(java.lang.String)
	 */
	public String getAppSpecific(String application_name) {
		return (String)fAppSpecific.get(application_name);
	}

	/**
	 * @see tornenex.sil.be.att.iAttachmentEntry#setAppSpecific(java.lang.String, java.lang.String)
	 */
	public void setAppSpecific(String application_name, String data) {
		beforeModified();
		fAppSpecific.put(application_name, data);
		afterModified();
	}

	public iAppSpecificIO[] getAppSpecific() {
	    // Exports the map as a new array of cAppSpecificIO, one per application, in HashMap
	    // iteration order; an empty map gives an empty array, not null.
	    iAppSpecificIO[] app_specific = new iAppSpecificIO[fAppSpecific.size()];
	    Iterator i = fAppSpecific.entrySet().iterator();
	    for (int j = 0; j < app_specific.length; j ++) {
	        Map.Entry entry = (Map.Entry)i.next();
	        app_specific[j] = new cAppSpecificIO(
	            (String)entry.getKey(), 
	            (String)entry.getValue());
	    }
	    return app_specific;
	}
	
	final void restore(cAttachmentNameSpace manager) {
		// Reattaches the entry to a name space without announcing it there.
		fManager = manager;
	}
	
	void undo(cAttachmentEntry original) {
		// Restores name, parent and flags from a saved clone; app-specific data and the manager
		// are left as they are.
		fName = original.fName;
		fParent = original.fParent;
        setReadOnly(original.isReadOnly());
        setNew(original.isNew());
        setModified(original.isModified());
	}
    
    boolean isNameValid() {
        // Tests each character against all eight invalid characters; e.g. report:v2 fails on the
        // colon, while an empty name passes.
        for (int i = 0; i < fName.length(); i ++) {
            char char_to_test = fName.charAt(i);
            for (int j = 0; j < cAttachmentEntry.fInvalidNameChars.length; j ++) {
                if (char_to_test == cAttachmentEntry.fInvalidNameChars[j]) {
                    return false;
                }
            }
        }
        return true;
    }
}
