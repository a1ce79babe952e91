package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentFolder;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

/**
 * This class represents a folder in an attachment name space. Each folder
 * instance knows its parent, if it has one, which is set when the folder
 * is being created or when {@link iAttachmentFolder#adoptAttachment(iAttachment attachment)}
 * or {@link iAttachmentFolder#adoptFolder(iAttachmentFolder folder)} is called.
 *
 */
class cAttachmentFolder extends cAttachmentEntry
	implements iAttachmentFolder, iAttachmentFolderIO {

	/**
	 * list of references that have been specified during load up. They are processed
	 * in updateHierarchy and set to null afterwards
	 */
	private String [] fChildFolderRef;
	/**
	 * list of references that have been specified during load up. They are processed
	 * in updateHierarchy and set to null afterwards
	 */
	private String [] fAttachmentRef;

	/**
	 * list of child folders
	 */
	private cTypedList fChildFolderList = 
		new cTypedList (cAttachmentFolder.class) {
			// Reordering child folders needs no extra bookkeeping.
			protected void beforeReorder () {}
			protected void afterReorder () {}

      // Any direct add to this list is refused; this class always adds through getBaseList() so
      // that the parent link and the events are set in the same step.
      protected void beforeItemAdded (Object object) {
      	 throw new RuntimeException ("Use newAttachmentFolder()");
      }
      
      // Direct removal is refused as well; removal goes through delete() so the parent's
      // before/after notifications fire.
      protected void beforeItemRemoved (int index) {
      	 throw new RuntimeException ("Use child.delete()");
      }
		
	};
	
	/**
	 * list of attachments
	 */
	private cTypedList fAttachmentList = 
		new cTypedList (cAttachment.class) {
			protected void beforeReorder () {}
			protected void afterReorder () {}
			
      protected void beforeItemAdded (Object object) {
      	 throw new RuntimeException ("Use newAttachment()");
      }
      
      protected void beforeItemRemoved (int index) {
      	 throw new RuntimeException ("Use child.delete()");
      }
		};

  /**
   * Constructor of an existing folder (i.e. during load up)
   * @param manager manager of this folder
   */
	cAttachmentFolder (cAttachmentNameSpace manager, iAttachmentFolderIO io) {
		super (manager, io);
		
		// Child references are only IDs here, because the referenced objects may not exist yet;
		// updateHierarchy resolves them later.
		fAttachmentRef = io.getAttachmentChildRef ();
		fChildFolderRef = io.getFolderChildRef ();  
	}

  /**
   * Create a new attachment folder
   * @param manager manager of this folder
   */
	cAttachmentFolder (String id, String name, cAttachmentNameSpace manager)
		throws cUniquenessException {
		super (id, name, manager);
	}

	/**
	 * Create new folder underneath this folder (using the new folder id)
	 */
	public iAttachmentFolder newFolder (String name) {
		try {
		  // The ID is freshly reserved, so a uniqueness failure is reported as a runtime error
		  // instead of a checked one.
		  return newFolder (getAttachmentNSManager ().reserveId (), name);
		}
		catch (cUniquenessException ex) {
			throw new RuntimeException ("must never happen: we just generated an ID");
		}
	}

	/**
	 * Create new folder underneath this folder
	 */
	public iAttachmentFolder newFolder (String id, String name)
	  throws cUniquenessException {
		// beforeModified must run before the list changes, and afterModified runs only after the
		// added event.
		beforeModified ();
		
		cAttachmentFolder folder = new cAttachmentFolder (id, name, getAttachmentNSManager ());	
		fChildFolderList.getBaseList ().add (folder);
		folder.setParent (this);
		
		getAttachmentNSManager ().getEventManager ().attachmentFolderAdded(folder);
		afterModified ();
		return folder;
	}
	
	public boolean canDelete () {
		if (! super.canDelete ()) {
			return false;
		}
		// A folder without a parent can never be deleted, nor can one whose parent is read-only.
		if (getParentFolder() == null || getParentFolder().isReadOnly()) {
			return false;
		}
    cAttachmentFolder folder = null;
		// Every descendant must be deletable as well, so that delete() never stops half-way
		// through the tree.
		for (Iterator iter = fChildFolderList.iterator (); iter.hasNext ();) {
		  folder = (cAttachmentFolder) iter.next ();
			if (! folder.canDelete ()) {
				return false;
			}
		}
		cAttachment attachment = null;
		for (Iterator iter = fAttachmentList.iterator (); iter.hasNext ();) {
		  attachment = (cAttachment) iter.next ();
			if (! attachment.canDelete ()) {
				return false;
			}
		}
		return true;
	}
	
	public void delete () {
		if (! canDelete ()) {
			return;
		}
		
		cAttachmentNameSpace manager = getAttachmentNSManager ();
		// Bulk mode spans the whole recursive delete and is ended only after the deleted event.
		manager.startBulkMode ();
		
	  // Children are deleted last-first; a child folder's delete removes it from this list, which
	  // shrinks the size and ends the loop.
	  while (fChildFolderList.size () > 0) {
	  	((cAttachmentFolder) fChildFolderList.get (fChildFolderList.size () - 1)).delete (); 
	  }
	  while (fAttachmentList.size () > 0) {
	  	((cAttachment) fAttachmentList.get (fAttachmentList.size () - 1)).delete (); 
	  } 
  
	  ((cAttachmentFolder) getParentFolder()).beforeModified ();
	  ((cAttachmentFolder) getParentFolder ()).fChildFolderList.getBaseList ().remove (this);
	  super.delete ();
	  ((cAttachmentFolder) getParentFolder()).afterModified();
	  	  	  
	  manager.getEventManager ().attachmentFolderDeleted (this);
	  manager.endBulkMode ();
	}
	
	public iAttachment newAttachment (String name, final InputStream stream)
	  throws IOException {
		
		try {
		  return newAttachment (getAttachmentNSManager ().reserveId (), name, stream);
		}
		catch (cUniquenessException ex) {
			throw new RuntimeException ("must never happen: we just generated an ID");
		}
	}

	public iAttachment newAttachment (String id, String name, final InputStream stream)
	  throws IOException, cUniquenessException {

		// The attachment is fully built from the stream before it joins this folder.
		cAttachment attachment = new cAttachment (id, name, stream, getAttachmentNSManager ());
		addAttachment (attachment);
		return attachment;
	}
	
	/**
	 * Add a fully initialized attachment to this folder
	 *
	 */
	void addAttachment (final cAttachment attachment) {
    // Before/after notifications bracket the list change, the parent link and the added event.
    beforeModified ();

    fAttachmentList.getBaseList ().add (attachment);
    attachment.setParent (this);
		getAttachmentNSManager ().getEventManager ().attachmentAdded (attachment);
			
	  afterModified ();
	}
	
	//
	// event handlers
	//
	void afterModified () {
		// Every folder modification ends in a folder-changed event.
		getAttachmentNSManager ().getEventManager ().attachmentFolderChanged (this);
	}
	
	//
	// attachment/folder adoption
	//
	
	/**
	 * Test for adopting the <i>attachment</i> by this folder. 
	 *
	 * @param attachment attachment to be adopted by this folder
	 * @return true if <i>attachment</i> can be adopted by this folder, false
	 *          else.
	 */
	public boolean canAdoptAttachment (iAttachment attachment) {
		// A non-cAttachment argument fails the cast; otherwise adoption is always allowed once
		// assertValid passes.
		cAttachment attachementi = (cAttachment) attachment;
		getAttachmentNSManager ().assertValid (attachementi);
		return true;
	}
	
	/**
	 * Test for adopting the <i>folder</i> by this folder. 
	 *
	 * @param folder attachment folder to be adopted by this folder
	 * @return true if <i>folder</i> can be adopted by this folder, false
	 *          else.
	 */
	public boolean canAdoptFolder (iAttachmentFolder folder) {
    cAttachmentFolder test = (cAttachmentFolder) folder;
		getAttachmentNSManager ().assertValid (test);
		// Adopting itself or an ancestor would make a cycle. For example, with A/B/C,
		// C.canAdoptFolder(A) is false.
		if (test == this) {
			return false;
		}
		
		// check that test is not an ancestor of this folder
		for (Iterator iter = getAncestors (); iter.hasNext ();) {
			if (iter.next () == test) {
				return false;
			}
		}			
		return true;
	}
	
	/**
	 * Adopt an attachment in this folder
	 * @param attachment attachment to be adopted by this folder 
	 */	
	public void adoptAttachment (iAttachment attachment) {
		if (! canAdoptAttachment (attachment)) {
			return;
		}
    cAttachment adoptable = (cAttachment) attachment;
	  cAttachmentFolder origin = (cAttachmentFolder) adoptable.getParentFolder ();
	  
	  // All three parties are notified before any list changes, and afterModified runs in reverse
	  // order.
	  origin.beforeModified ();
	  adoptable.beforeModified ();
	  this.beforeModified ();
	      	  
	  origin.fAttachmentList.getBaseList ().remove (adoptable);		
    adoptable.setParent (this);
    this.fAttachmentList.getBaseList ().add (adoptable);
  
	  this.afterModified ();
	  adoptable.afterModified ();
	  origin.afterModified ();
	}
		
	/**
	 * Adopt a folder in this folder
	 * @param folder folder to be adopted by this folder 
	 */
	public void adoptFolder (iAttachmentFolder folder) {
		if (! canAdoptFolder (folder)) {
			return;
		}
    cAttachmentFolder adoptable = (cAttachmentFolder) folder;
	  cAttachmentFolder origin = (cAttachmentFolder) adoptable.getParentFolder ();
	  
	  // Same ordering as adoptAttachment: before on all three, move, then after in reverse.
	  origin.beforeModified ();
	  adoptable.beforeModified ();
	  this.beforeModified ();
	      	  
	  origin.fChildFolderList.getBaseList ().remove (adoptable);		
    adoptable.setParent (this);
    this.fChildFolderList.getBaseList ().add (adoptable);
  
	  this.afterModified ();
	  adoptable.afterModified ();
	  origin.afterModified ();
	  	  	  	  
	}
	
	/**
	 * Get a list of attachments in this folder
	 * @return reorderable list of attachments in this folder.
	 */
  public iReorderableList attachmentList () {
  	return fAttachmentList;     
	}
  
  /**
   * Restores the state of this folder from the given copy, taking over its
   * attachment and child folder lists.
   */
  void undo (final cAttachmentEntry objectSource) {
  	super.undo (objectSource);

  	final cAttachmentFolder source = (cAttachmentFolder) objectSource;  	
  	// Takes over the source's own lists; clone() gave that copy lists separate from this folder.
  	fAttachmentList = source.fAttachmentList;
  	fChildFolderList = source.fChildFolderList;
  }

  //
  // load / update code
  //
  
  /**
   * Update / set the hierarchy information for this folder, which was not yet
   * retrieved when this folder was loaded from the manager: we had references
   * to attachments and folders, but these objects had not yet all been
   * created. 
   *
   */
  void updateHierarchy (final cAttachmentFolder parent, final boolean forceNS) 
    throws cReferenceException {

  	setParent (parent);
  	// References are resolved only when forced or when the folder is unmodified; in both cases
  	// they are dropped afterwards.
  	if ((forceNS || (! isModified ())) && (fChildFolderRef != null)) {
	  	for (int ii = 0; ii < fChildFolderRef.length; ii++) {
	  		iAttachmentFolder folder = getAttachmentNSManager ().getFolderByID (fChildFolderRef [ii]);
	  		// An unknown ID or an entry of the wrong type aborts the load with the offending ID.
	  		if ((folder == null) || ! (folder instanceof cAttachmentFolder)) {
	  		  throw new cReferenceException (fChildFolderRef [ii]);
	  		}

        final cAttachmentFolder folderi = (cAttachmentFolder) folder;
        // detach from current parent, if need be
        if (((iAttachmentFolder) folderi.getParentFolder ()) != null) {
        	((cAttachmentFolder) folderi.getParentFolder ()).fChildFolderList.getBaseList ().remove (folderi);
        }
	  	  // add to this folder
	  	  fChildFolderList.getBaseList ().add (folderi);
        // the parent of the child folder is set when recursing below
	
	    }
  	}
	  if ((forceNS || (! isModified ())) && (fAttachmentRef  != null)) {
	  	for (int ii = 0; ii < fAttachmentRef.length; ii++) {
	  		iAttachment attachment = getAttachmentNSManager ().getAttachmentByID (fAttachmentRef [ii]);
	  		if ((attachment == null) || ! (attachment instanceof cAttachment)) {
	  		  throw new cReferenceException (fAttachmentRef [ii]);
	  		}	  		

	  		final cAttachment attachmenti = (cAttachment) attachment;
        // detach from current parent, if need be
        if (((iAttachmentFolder) attachmenti.getParentFolder ()) != null) {
         	((cAttachmentFolder) attachmenti.getParentFolder ()).fAttachmentList.getBaseList ().remove (attachmenti);
        }
        // add to this folder
        fAttachmentList.getBaseList ().add (attachmenti);
        
        // Attachments get their parent here, while child folders get theirs in the recursion
        // below.
        attachmenti.setParent (this);	  		
	  	}
  	}
  	// don't need to keep the references
  	fChildFolderRef = null;
  	// Since the arrays are now null, a second call skips relinking and only recurses.
  	fAttachmentRef = null;
    // recurse 
	  for (Iterator iter = fChildFolderList.iterator (); iter.hasNext ();) {
	    final cAttachmentFolder childFolder = (cAttachmentFolder) iter.next ();
	    childFolder.updateHierarchy (this, forceNS);
  	}
  }

  public iReorderableList childFolderList () {
    return fChildFolderList;
  }
  
  protected cTypedList getAttachmentList () {
    return fAttachmentList;
  }

  //
  // clone
  //
  /**
   * Creates a clone of this folder with copies of the attachment and child
   * folder lists. The parent references of the child folders and attachments
   * still point back to this folder.
   *
   */
  protected Object clone () { 
  	// The clone gets its own list copies so that later edits do not change the undo copy's
  	// ordering.
  	final cAttachmentFolder newFolder = (cAttachmentFolder) super.clone ();

  	// the undo copy must have a clone of the folder list and the attachment
  	// list (i.e. original parent links have to point to the original folder)
    newFolder.fAttachmentList = (cTypedList) fAttachmentList.clone ();      
    newFolder.fChildFolderList = (cTypedList) fChildFolderList.clone ();
    return newFolder;
  }
  
  //
  // attachment / folder child references for the name space to update
  // the hierarchy (i.e. links between folder and attachment objects) 
  //
  
  /**
   * Get the list of attachment references in this folder. See 
   * {@link #updateHierarchy(cAttachmentFolder, boolean)}.
   * @return list of references to attachments (referenced by IDs).
   */
  public String [] getAttachmentChildRef () {
  	// The IDs come out in list order, so an empty folder yields an empty array, not null.
  	final int size = fAttachmentList.size ();
    final String [] attachmentRef = new String [size];
    for (int ii = 0; ii < size; ii++) {
      attachmentRef [ii] = ((cAttachmentEntry) fAttachmentList.get (ii)).getID ();
    }
    return attachmentRef;
  }  
      
  /**
	 * Get child folder by name
	 * @param name name of the child folder 
	 */
	cAttachmentFolder getChildFolderByName (final String name) {
		cAttachmentFolder folderi;
		// The first child whose name equals the given one wins; null is returned if none matches.
		for (int ii = 0; ii < fChildFolderList.size (); ii++) {
			folderi = (cAttachmentFolder) fChildFolderList.get (ii);
			if (folderi.getName ().equals (name)) {
				return folderi;
			}
		}
		return null;
	}
  /**
   * Get the list of folder references in this folder. See
   * {@link #updateHierarchy(cAttachmentFolder, boolean)}.
   * @return list of references to folders (referenced by IDs).
   */
  public String [] getFolderChildRef () {
  	final int size = fChildFolderList.size ();
  	final String [] folderRef = new String [size];
  	for (int ii = 0; ii < size; ii++) {
  	  folderRef [ii] = ((cAttachmentEntry) fChildFolderList.get (ii)).getID ();
  	}
  	return folderRef;
  }

  //
  // iAttachmentFolderIO
  //
  
  void update (iAttachmentFolderIO source) {
    throw new RuntimeException ("not implemented");
  }
}
