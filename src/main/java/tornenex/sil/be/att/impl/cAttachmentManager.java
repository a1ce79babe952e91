package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.att.iAttachmentManager;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.att.iAttachmentStore;
import tornenex.sil.be.core.iBulkListener;
import tornenex.util.collection.cSnapshotIterator;

/**
 * Central class to managing attachments. It handles synchronization
 * with the underlying attachment store. Management is based on namespaces (see 
 * interface {@link iAttachmentNameSpaceManager}): 
 * (1) data namespaces, one per data name space provided by the store; 
 * (2) clf folder space;
 * (3) Windchill product structure space;
 *
 * This class is not designed to be thread-safe.
 * 
 */
public class cAttachmentManager
  implements iAttachmentManager, iBulkListener {
  
  /**
   * Manager for the clf attachments
   */
  private final cAttachmentNameSpace fClfNameSpace 
		  = new cClfAttachmentNameSpaceManager (this);
  /**
   * Manager for the attachments as specified in the Windchill product structure.
   */
  private final cAttachmentNameSpace fWindchillNameSpace 
      = new cWindchillNameSpaceManager (this);
  
  /**
   * Managers for each data provider. Maps the provided data name space 
   * to the real manager. 
   */
  private final HashMap fDataNameSpaceMap = new HashMap ();
  
  
  /**
   * store of the attachment objects.
   */
  private iAttachmentStore fAttachmentStore;
  
  /**
   * Data managers are removed after clearing; the next load or bulkChange recreates them from the
   * store.
   */
  public void clear () {
    fClfNameSpace.clear ();
    fWindchillNameSpace.clear ();
    for (Iterator iter = fDataNameSpaceMap.values ().iterator (); iter.hasNext ();) {
      ((cAttachmentNameSpace) iter.next ()).clear ();
    }
    fDataNameSpaceMap.clear ();
  }
  
  /**
   * Listens to the store, so data name spaces follow its data name spaces.
   */
  public void init(final iAttachmentStore store) {
    fAttachmentStore = store;
    store.addDataNameSpaceListener (this);
  }
  
  /**
   * Clf and Windchill spaces are rolled back to the stored state, then data spaces are matched to
   * the store.
   */
  public void load () throws java.io.IOException {
    fClfNameSpace.rollback ();
    fWindchillNameSpace.rollback ();
    resynchronizeDataAttachments ();
    final String missing = findUnmanagedDataNameSpace ();
    if (missing != null) {
      throw new IOException ("data name space could not be loaded: " + missing);
    }
  }
  
  /**
   * Returns a data name space provided by the store that has no manager, or null if none.
   */
  private String findUnmanagedDataNameSpace () {
    for (final Iterator iter = fAttachmentStore.dataNameSpaceIterator (); iter.hasNext ();) {
      final String nsi = (String) iter.next ();
      if (! fDataNameSpaceMap.containsKey (nsi)) {
        return nsi;
      }
    }
    return null;
  }
  
  public iAttachmentNameSpaceManager getClfNameSpaceManager () {
    return fClfNameSpace;
  }

  public iAttachmentNameSpaceManager getWCNameSpaceManager () {
    return fWindchillNameSpace;
  }
  
  public iAttachmentNameSpaceManager getDataNameSpaceManager (final String namespace) {
    return (iAttachmentNameSpaceManager) fDataNameSpaceMap.get (namespace);
  }
  
  //
  // methods that should be package private
  //
  
  iAttachmentStore getAttachmentStore () {
    return fAttachmentStore;
  }
  
  private Iterator getDataNameSpaceIterator () {
    return fDataNameSpaceMap.values ().iterator ();
  }
  
  public void bulkChange () {
    // a change in the store happened: we update our list to the data attachments
    resynchronizeDataAttachments ();
  }
  
  private void resynchronizeDataAttachments () {
    cDataAttachmentNameSpaceManager manager;
    // detect additions
    // copy the iterator object over to a list
    final List l = new ArrayList (); 
    for (final Iterator iter = fAttachmentStore.dataNameSpaceIterator (); iter.hasNext ();) {
      l.add (iter.next ());
    }
    for (int ii = 0; ii < l.size (); ii++) {
      final String nsi = (String) l.get (ii);
      // Only namespaces without a manager get one; existing managers keep their state.
      if (! fDataNameSpaceMap.containsKey (nsi)) {
        // create an instance for this one and init the attachments
        try {
          manager = new cDataAttachmentNameSpaceManager (this, nsi);
          manager.rollback ();
          fDataNameSpaceMap.put (nsi, manager);
        }
        catch (Exception ex) {
            // A manager whose rollback fails is never put in the map, so the next resync tries it
            // again.
            ex.printStackTrace ();
        }
      }
    }
	  iAttachmentNameSpaceManager manageri;
    // A snapshot is iterated because entries are removed from the map inside this loop.
    for (final Iterator iter = new cSnapshotIterator (fDataNameSpaceMap.keySet ().iterator ());
	             iter.hasNext ();) {
      final String nsi = (String) iter.next ();

      // Namespaces the store no longer provides are cleared and dropped.
      if (! l.contains (nsi)) {
        // evict the instance
        manageri = (iAttachmentNameSpaceManager) fDataNameSpaceMap.get (nsi);
        manageri.clear ();
        fDataNameSpaceMap.remove (nsi);
      }
    }
  }
  
  void performGC () throws java.io.IOException {
    // GC runs only when no namespace holds unsaved changes, so the alive list matches the stored
    // state.
    if (! canGC ()) {
      return;
    }
    gcHelper (listAllAttachments ());
  }
  
  private boolean canGC () {
    // must not have any modified attachment spaces to GC!
    if (fClfNameSpace.isModified ()
      || fWindchillNameSpace.isModified ()) {
      return false;
    }    
    // a provided data name space without a manager would not list its attachments as alive
    if (findUnmanagedDataNameSpace () != null) {
      return false;
    }
    for (Iterator iter = getDataNameSpaceIterator (); iter.hasNext ();) {
      final cDataAttachmentNameSpaceManager managerj = 
        (cDataAttachmentNameSpaceManager) iter.next ();
      if (managerj.isModified ()) {
          return false;
      }
    }
    return true;
  }
  
  private List listAllAttachments () {
    // create a list of all attachments for this to work
    final ArrayList attachments = new ArrayList ();
    for (final Iterator iter = fClfNameSpace.attachmentIterator (); iter.hasNext ();) {
      attachments.add (iter.next ());
    }
    for (final Iterator iter = fWindchillNameSpace.attachmentIterator (); iter.hasNext ();) {
      attachments.add (iter.next ());
    }
    // data name spaces
    for (final Iterator iter = getDataNameSpaceIterator (); iter.hasNext ();) {
      final cDataAttachmentNameSpaceManager managerj = 
        (cDataAttachmentNameSpaceManager) iter.next ();
      for (final Iterator iterj = managerj.attachmentIterator (); 
              iterj.hasNext ();) {
        attachments.add (iterj.next ());
      }
    }    
    return attachments;
  }
  
  /**
   * Deletes all stored contents that are not referenced by any of the
   * given attachments.
   */
  private void gcHelper (final List aliveAttachments) throws java.io.IOException {
    // Used as a set: keys are content IDs, and the values are unused.
    final HashMap possiblyDangling = new HashMap (); 
    
    // collect all stored content IDs
    for (final Iterator iter = fAttachmentStore.contentIDIterator (); 
             iter.hasNext ();) {
      possiblyDangling.put (iter.next (), null);
    }
    cAttachment attachmenti;
    for (int ii = 0; ii < aliveAttachments.size (); ii++) {
      attachmenti = (cAttachment) aliveAttachments.get (ii);
      // Several attachments may share a content ID; the first one removes it, and later ones find
      // it gone.
      if (possiblyDangling.containsKey (attachmenti.getContentId ())) {
        // have that one
        possiblyDangling.remove (attachmenti.getContentId ());
      }
    }
    // For example, if the store has a, b and c and the attachments reference a and c, only b is
    // deleted.
    for (final Iterator iter = possiblyDangling.keySet ().iterator (); iter.hasNext ();) {
      fAttachmentStore.deleteAttachment ((String) iter.next ());
    }
  }
}
