package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

/**
 * The master list entry for a {@link iPropertyFolder}.
 */
class cMasterPropertyFolder extends cMasterClassificationEntry implements
		iPropertyFolder, iPropertyFolderIO {

	/**
	 * Public adds and removes throw. This class changes the list only through getBaseList(), which
	 * skips these hooks and fires no modification events of its own.
	 */
	private cTypedList fChildrenFolders = new cTypedList(cMasterPropertyFolder.class) {

		protected void beforeReorder() {
		}

		protected void afterReorder() {
		}

		protected void beforeItemAdded(Object o) {
			throw new RuntimeException("Use newFolder() to add");
		}

		protected void beforeItemRemoved(int index) {
			throw new RuntimeException("Use delete() or adopt()");
		}

	};

	/**
	 * Guarded the same way as the folder list. newProperty(), adoptProperty() and
	 * updateHierarchy() edit the base list directly.
	 */
	private cTypedList fChildrenProperties = new cTypedList(cMasterProperty.class) {

		protected void beforeReorder() {
		}

		protected void afterReorder() {
		}

		protected void beforeItemAdded(Object o) {
			throw new RuntimeException("Use newProperty() to add");
		}

		protected void beforeItemRemoved(int index) {
			throw new RuntimeException("Use delete() or adopt()");
		}

	};

	private cMasterPropertyFolder fParent = null;

	
	// array required to save ID references between update() and updateHierarchy()
	private String [] fChildFolderRef; //the child folder ID list from the folder IO
	
	private String [] fPropertyRef; //the child property ID list from the folder IO
	
	/**
	 * Regular folder (not the root folder!).
	 */
	cMasterPropertyFolder(cMasterClassificationManager mgr, String id, String name)
			throws cUniquenessException {
		super(mgr, id, name);
	}

	/**
	 * For the root folder only.
	 */
	cMasterPropertyFolder(cMasterClassificationManager mgr) {
		super(mgr);
	}

	public boolean canDelete() {
		if (!super.canDelete())
			return false;
		// The root folder can never be deleted. It is matched by ID, not by identity.
		if (getClassificationManager().getRootPropertyFolder().getID().equals(
				getID())) {
			return false;
		}
		// delete not allowed if this folder's parent is known and read-only
		if (fParent != null && fParent.isReadOnly()) {
			return false;
		}
		// Deletion is all or nothing: one undeletable descendant at any depth blocks this whole
		// folder.
		for (Iterator iter = fChildrenFolders.iterator(); iter.hasNext();) {
			cMasterPropertyFolder folder = (cMasterPropertyFolder) iter.next();
			if (!folder.canDelete())
				return false;
		}
		for (Iterator iter = fChildrenProperties.iterator(); iter.hasNext();) {
			cMasterProperty prop = (cMasterProperty) iter.next();
			if (!prop.canDelete())
				return false;
		}
		return true;
	}

	public void delete() {
		if (!canDelete())
			return;
		cMasterClassificationManager cmf = getClassificationManager();
		// Bulk mode brackets the whole cascade of child deletions and their events, and ends after
		// this folder's own event.
		cmf.startBulkMode();
		// delete all kids.
		// note: deleting each kid removes it from the list.
		while (fChildrenFolders.size() > 0) {
			// Always takes the last child. The loop relies on each child's delete() removing it
			// from this list; a child that stayed would loop forever. canDelete() above has
			// already cleared every descendant.
			cMasterPropertyFolder child = (cMasterPropertyFolder) fChildrenFolders
					.get(fChildrenFolders.size() - 1);
			child.delete();
		}
		while (fChildrenProperties.size() > 0) {
			cMasterProperty child = (cMasterProperty) fChildrenProperties
					.get(fChildrenProperties.size() - 1);
			child.delete();
		}
		// The parent's before/after hooks bracket both the list removal and this entry's own
		// delete.
		if (fParent != null)
			fParent.beforeModified();
		// remove from parent's folder list
		if (fParent != null) {
			// Goes through the base list because the public list throws on removal.
			fParent.fChildrenFolders.getBaseList().remove(this);
		}
		super.delete();
		if (fParent != null)
			fParent.afterModified();

		// send event
		cmf.getEventManager().propertyFolderDeleted(this);
		cmf.endBulkMode();
	}

	void removeProperty(cMasterProperty cb) {
		fChildrenProperties.getBaseList().remove(cb);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#childFolderList()
	 */
	public iReorderableList childFolderList() {
		return fChildrenFolders;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#propertyList()
	 */
	public iReorderableList propertyList() {
		return fChildrenProperties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#getParent()
	 */
	public iPropertyFolder getParent() {
		return fParent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#newFolder(java.lang.String)
	 */
	public iPropertyFolder newFolder(String name) {
		try {
			// The ID was just reserved, so a uniqueness clash is treated as impossible and becomes
			// an unchecked exception.
			return newFolder(getClassificationManager().reserveId(), name);
		} catch (cUniquenessException e) {
			throw new RuntimeException(
					"must never happen: we just generated an ID");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#newFolder(java.lang.String,
	 *      java.lang.String)
	 */
	public iPropertyFolder newFolder(String id, String name)
			throws cUniquenessException {
		beforeModified();
		cMasterPropertyFolder folder = new cMasterPropertyFolder(
				getClassificationManager(), id, name);
		fChildrenFolders.getBaseList().add(folder);
		// The constructor takes no parent, so the link is set here, after the folder joins the
		// list and before the event fires.
		folder.fParent = this;
		getClassificationManager().getEventManager().propertyFolderAdded(
				folder);
		afterModified();
		return folder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#newProperty(java.lang.String)
	 */
	public iPartProperty newProperty(String name) {
		try {
			return newProperty(getClassificationManager().reserveId(), name);
		} catch (cUniquenessException e) {
			throw new RuntimeException(
					"must never happen: we just generated an ID");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#newProperty(java.lang.String,
	 *      java.lang.String)
	 */
	public iPartProperty newProperty(String id, String name)
			throws cUniquenessException {
		beforeModified();
		cMasterProperty cb = new cMasterProperty(getClassificationManager(),
				id, name, this);
		fChildrenProperties.getBaseList().add(cb);
		getClassificationManager().getEventManager().propertyAdded(cb);
		afterModified();
		return cb;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolderIO#getChildFolderRef()
	 */
	public String[] getChildFolderRef() {
		// IDs come out in list order; a folder with no children gives an empty array, never null.
		String[] arr = new String[fChildrenFolders.size()];
		int i = 0;
		for (Iterator iter = fChildrenFolders.iterator(); iter.hasNext();) {
			cMasterPropertyFolder folder = (cMasterPropertyFolder) iter.next();
			arr[i++] = folder.getID();
		}
		return arr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolderIO#getPropertyRef()
	 */
	public String[] getPropertyRef() {
		String[] arr = new String[fChildrenProperties.size()];
		int i = 0;
		for (Iterator iter = fChildrenProperties.iterator(); iter.hasNext();) {
			cMasterProperty prop = (cMasterProperty) iter.next();
			arr[i++] = prop.getID();
		}
		return arr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#canAdoptFolder(tornenex.sil.be.clf.iPropertyFolder)
	 */
	public boolean canAdoptFolder(iPropertyFolder child) {
		// The argument must be a cMasterPropertyFolder, or the cast throws ClassCastException.
		cMasterPropertyFolder cmf = (cMasterPropertyFolder) child;
		getClassificationManager().assertValid(cmf);
		// the child can't be this folder (that would be a recursive tree!),
		// and it can't be this folder's ancestor.
		if (cmf == this)
			return false;
		// Adopting this folder or any ancestor would make a folder its own descendant and form a
		// cycle in the tree.
		for (Iterator iter = getAncestors(); iter.hasNext();) {
			if (iter.next() == cmf)
				return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see  tornenex.sil.be.clf.iPropertyFolder#canAdoptProperty(tornenex.sil.be.clf.iPartProperty)
	 */
	public boolean canAdoptProperty(iPartProperty prop) {
		cMasterProperty cp = (cMasterProperty) prop;
		getClassificationManager().assertValid(cp);
		// Only a property already in this folder is refused; a property from any other folder may
		// move here.
		for (Iterator iter = fChildrenProperties.getBaseList().iterator(); iter
				.hasNext();) {
			cMasterProperty c = (cMasterProperty) iter.next();
			if (c == cp)
				return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see  tornenex.sil.be.clf.iPropertyFolder#adoptFolder(tornenex.sil.be.clf.iPropertyFolder)
	 */
	public void adoptFolder(iPropertyFolder child) {
		if (!canAdoptFolder(child))
			return;
		cMasterPropertyFolder cmf = (cMasterPropertyFolder) child;
		// Null for the root or for a folder not yet hooked up; then there is no old list to remove
		// from.
		cMasterPropertyFolder oldParent = cmf.fParent;
		// Before-hooks run old parent, child, then this folder; after-hooks run in reverse, so the
		// calls nest.
		if (oldParent != null)
			oldParent.beforeModified();
		cmf.beforeModified();
		beforeModified();
		if (oldParent != null) {
			oldParent.fChildrenFolders.getBaseList().remove(cmf);
		}
		cmf.fParent = this;
		fChildrenFolders.getBaseList().add(cmf);
		afterModified();
		cmf.afterModified();
		if (oldParent != null)
			oldParent.afterModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iPropertyFolder#adoptProperty(tornenex.sil.be.clf.iPartProperty)
	 */
	public void adoptProperty(iPartProperty child) {
		if (!canAdoptProperty(child))
			return;
		cMasterProperty cp = (cMasterProperty) child;
		cMasterPropertyFolder oldParent = (cMasterPropertyFolder) cp
				.getPropertyFolder();
		if (oldParent != null)
			oldParent.beforeModified();
		cp.beforeModified();
		beforeModified();
		if (oldParent != null)
			oldParent.fChildrenProperties.getBaseList().remove(cp);
		cp.setPropertyFolder(this);
		fChildrenProperties.getBaseList().add(cp);
		afterModified();
		cp.afterModified();
		if (oldParent != null)
			oldParent.afterModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.impl.cMasterClassificationEntry#update(tornenex.sil.be.clf.iPrivateClassificationEntryIO)
	 */
	void update(iPrivateClassificationEntryIO eio) throws cUniquenessException, cReferenceException {
		super.update(eio);
		// A locally modified folder keeps its current children and parent; no references are
		// saved, so updateHierarchy() leaves it unchanged unless forced.
		if (isModified())
			return;
		
		// save the ID refs in the update() method
		fChildFolderRef = ((iPropertyFolderIO) eio).getChildFolderRef();
		fPropertyRef = ((iPropertyFolderIO) eio).getPropertyRef();
		
		// Between update() and updateHierarchy() the folder has no children and no parent. They
		// are rebuilt only from the saved ID arrays.
		fChildrenFolders.getBaseList().clear();
		fChildrenProperties.getBaseList().clear();
		fParent = null;
	}
	
	/**
	 * Hooks up the parent and resolves the ID references saved by update()
	 * into child folders and properties, then recurses into the child folders.
	 */
	void updateHierarchy(cMasterPropertyFolder parent, boolean doForce) throws cReferenceException {
		// hook parent
		this.fParent = parent;
		
		//if forcing, or not modified, hook up children folders
		if ((doForce || !isModified()) && fChildFolderRef != null) {
			// Each ID must resolve to a folder, or cReferenceException is thrown. Children
			// resolved before the failing ID stay moved.
			for (int i = 0; i < fChildFolderRef.length; i++) {
				cMasterClassificationEntry entry = getClassificationManager()
						.getEntryById(fChildFolderRef[i]);
				if (entry == null || !(entry instanceof cMasterPropertyFolder)) {
					throw new cReferenceException(fChildFolderRef[i]);
				}
				cMasterPropertyFolder child = (cMasterPropertyFolder) entry;
				// Detaching from the previous parent keeps a folder in exactly one child list. The
				// child's fParent is set later, by the recursive call below.
				if (child.fParent != null)
					child.fParent.fChildrenFolders.getBaseList().remove(child);
				fChildrenFolders.getBaseList().add(child);
			}
		}
		
		//if forcing, or not modified, hook up properties
		if ((doForce || !isModified()) && fPropertyRef != null) {
			for (int i = 0; i < fPropertyRef.length; i++) {
				cMasterClassificationEntry entry = getClassificationManager()
						.getEntryById(fPropertyRef[i]);
				if (entry == null || !(entry instanceof cMasterProperty)) {
					throw new cReferenceException(fPropertyRef[i]);
				}
				cMasterProperty property = (cMasterProperty) entry;
				
				//remove the property from its old private list if there is one
				if (property.getPropertyFolder() != null)
					((cMasterPropertyFolder) property.getPropertyFolder()).fChildrenProperties.getBaseList().remove(property);
				
				//set the new parent and add it to this folder's list of children
				property.setPropertyFolder(this);
				fChildrenProperties.getBaseList().add(property);
			}
		}
		
		//make sure ID arrays get cleaned up after use
		fChildFolderRef = null;
		// Cleared even when the refs were not applied, so stale IDs cannot be reused on a later
		// call.
		fPropertyRef = null;
		
		//propagate update to children folders
		for (Iterator iter = fChildrenFolders.iterator(); iter.hasNext();) {
			cMasterPropertyFolder child = (cMasterPropertyFolder) iter.next();
			// This recursion is what sets each child folder's parent to this folder.
			child.updateHierarchy(this, doForce);

		}

	}

	/**
	 * Returns a clone of this object, including the child folder and property
	 * lists.
	 */
	protected Object clone() {
		cMasterPropertyFolder retVal = (cMasterPropertyFolder) super.clone();
		// The memento gets its own list objects, so base-list edits on the live folder are not
		// made to the memento's lists. fParent stays a shared reference.
		retVal.fChildrenFolders = (cTypedList) fChildrenFolders.clone();
		retVal.fChildrenProperties = (cTypedList) fChildrenProperties.clone();
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.impl.cMasterClassificationEntry#undo(tornenex.sil.be.clf.impl.cMasterClassificationEntry)
	 */
	void undo(cMasterClassificationEntry memento) {
		super.undo(memento);
		cMasterPropertyFolder mem2 = (cMasterPropertyFolder) memento;
		// Takes the memento's list objects directly, with no copy.
		fChildrenFolders = mem2.fChildrenFolders;
		fChildrenProperties = mem2.fChildrenProperties;
		fParent = mem2.fParent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * tornenex.sil.be.clf.impl.cMasterClassificationEntry#afterModified()
	 */
	void afterModified() {
		getClassificationManager().getEventManager()
				.propertyFolderChanged(this);
	}

	/**
	 * Helper function for detectConflicts().
	 */
	void detectChildConflict(boolean[] ignoreArr) {
		if (cConflict.isIgnorable(2, ignoreArr))
			return;

		for (Iterator iter = fChildrenFolders.iterator(); iter.hasNext();) {
			cMasterPropertyFolder sub = (cMasterPropertyFolder) iter.next();
			// Recursion runs for every subfolder even once this folder is in conflict, so each
			// subfolder still gets its own flag. The continue only avoids setting this folder's
			// flag again.
			sub.detectChildConflict(ignoreArr);
			if (isInConflict())
				continue;
			if (sub.isInConflict()) {
				setConflict(2);
			}
		}
		for (Iterator iter = fChildrenProperties.iterator(); iter.hasNext();) {
			// Properties are not recursed into; their existing conflict state is read as is.
			cMasterProperty part = (cMasterProperty) iter.next();
			if (isInConflict())
				continue;
			if (part.isInConflict()) {
				setConflict(2);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.impl.cMasterClassificationEntry#detectConflicts(java.util.Map)
	 */
	void detectConflicts(Map nameScopeMap, boolean[] ignoreArr) {
		super.detectConflicts(nameScopeMap, ignoreArr);

		boolean isRoot = (getClassificationManager().getRootPropertyFolder()
				.getID().equals(getID()));

		Map names = new HashMap();
		// a non-root folder without a parent is orphaned
		if (!isRoot
				&& !cConflict.isIgnorable(224, ignoreArr)
				&& getParent() == null) {
			setConflict(224);
			return;
		}
		if (!cConflict.isIgnorable(3, ignoreArr)) {
			for (Iterator i = fChildrenFolders.iterator(); i.hasNext();) {
				cMasterPropertyFolder sub = (cMasterPropertyFolder) i.next();
				if (names.put(sub.getName(null), sub) != null) {
					setConflict(3);
				}
			}
		}

		// rule: the root folder can't contain a folder with its own name
		if (isRoot
				&& !cConflict.isIgnorable(501, ignoreArr)) {
			// With 3 ignorable, the root's name is compared with each direct child folder's name;
			// getName(null) must not return null.
			if (cConflict.isIgnorable(3, ignoreArr)) {
				for (Iterator i = fChildrenFolders.iterator(); i.hasNext();) {
					cMasterPropertyFolder sub = (cMasterPropertyFolder) i
							.next();
					if (this.getName(null).equals(sub.getName(null))) {
						setConflict(501);
					}
				}
			} else {
				if (names.get(getName(null)) != null) {
					setConflict(501);
				}
			}
		}

	}

	/**
	 * Sets the revision entry, wrapping it in a {@link cPropertyFolderIO}
	 * if needed.
	 */
	void setApprovedRevision(iPrivateClassificationEntryIO a) {
		// Null passes through, and a cPropertyFolderIO is kept as is. Anything else must implement
		// iPropertyFolderIO, or the cast throws.
		super.setApprovedRevision(a == null ? null
				: (a instanceof cPropertyFolderIO ? a : new cPropertyFolderIO(
						(iPropertyFolderIO) a)));
	}



	/* ***************************************************************************
	 *                          cAncestorsIterator
	 */

	private class cAncestorsIterator implements Iterator {
		/**
		 * Starts at the parent, so this folder is never included; the root yields nothing.
		 */
		iPropertyFolder f = getParent();

		public boolean hasNext() {
			return f != null;
		}

		public Object next() {
			iPropertyFolder ret = f;
			// Calling next() after hasNext() returns false throws NullPointerException.
			f = f.getParent();
			return ret;
		}

		public void remove() {
			throw new RuntimeException("not modifiable");
		}
	}

	/* ***************************************************************************
	 *                          Misc.
	 */

	private Iterator getAncestors() {
		return new cAncestorsIterator();
	}
	
	/**
	 * Adds a list of merged children to the pending child ID references of
	 * this folder.
	 * 
	 * @param childFolder new IDs to add
	 * @param properties new IDs to add
	 */
	void addMergedChildren(String [] childFolder, String [] properties){
		//combine them with the current list
		if(fChildFolderRef == null)
			fChildFolderRef = childFolder;
		else{
			// Appends in order and keeps duplicates, e.g. {"a"} plus {"b","c"} gives
			// {"a","b","c"}. A null argument here throws, while with no pending refs the given
			// array, even null, is stored without a copy.
			List temp = new ArrayList(Arrays.asList(fChildFolderRef));
			temp.addAll(Arrays.asList(childFolder));
			fChildFolderRef = new String[temp.size()];
			temp.toArray(fChildFolderRef);
		}
		
		if(fPropertyRef == null)
			fPropertyRef = properties;
		else{
			List temp = new ArrayList(Arrays.asList(fPropertyRef));
			temp.addAll(Arrays.asList(properties));
			fPropertyRef = new String[temp.size()];
			temp.toArray(fPropertyRef);
		}
	}	

}
