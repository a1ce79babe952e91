/*
 * Keeps every attachment and folder of one name space in a single map keyed by ID, with a root
 * folder at the top of the tree. Loading goes rollback, then readAttachments, then update:
 * existing entries are marked as not in source, entries are created or updated from the IO arrays,
 * unseen entries are destroyed and the root is reconnected. Saving serializes the map through
 * cAttachmentNameSpaceIO to an XML stream that the subclass supplies. Edits pass through
 * beforeModified and beforeEntryChanged, which reject read-only changes and push undo history once
 * per requireUndoSave call, while fIsLoading turns both off during clear and update. Bulk mode
 * brackets batch work so listeners get one bulkChange.
 */
package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentFolder;
import tornenex.sil.be.att.iAttachmentManager;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.att.iAttachmentStore;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cUndoManager;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;
import tornenex.util.collection.cFilterIterator;
import tornenex.util.collection.cSnapshotIterator;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;

/**
 *  Represents a set of attachments
 *  Must handle the same functionality for general attachments and clf attachments.
 *  Holds and maintains the top attachment folder.
 */
abstract class cAttachmentNameSpace
    implements iAttachmentNameSpaceManager, iAttachmentNameSpaceIO {

    /**
     * Holds listener registrations and the bulk-mode brackets; batch operations end with
     * bulkChange on it.
     */
    private final cEventManager fEventManager = new cEventManager();
    private boolean fIsModified = false;
    private boolean fIsReadOnly = false;
    /**
     * Holds both cAttachment and cAttachmentFolder entries under one ID space; typed lookups and
     * iterators filter by class.
     */
    private HashMap fAttachmentIdMap = new HashMap();
    /**
     * Invalidated after clear, update and merge, so none of those can be undone.
     */
    private cUndoManager fUndoManager = new cAttUndoManager(this);
    /**
     * True only inside clear and update; while set, beforeModified does nothing and creations or
     * destructions record no undo history.
     */
    private boolean fIsLoading = false;
    private cAttachmentManager fAttachmentManager;
    private cAttachmentFolder fRootAttFolder;
    /**
     * Set by requireUndoSave; the next beforeModified records one name-space snapshot and clears
     * it.
     */
    private boolean fIsUndoRequiresSave = false;
    /**
     * Flags from the last detectConflicts call, reused by checkChildConflicts; empty until then.
     */
    private boolean[] fIgnoreIndex = new boolean[0];

    cAttachmentNameSpace (cAttachmentManager aAttachmentManager) {
        this.fAttachmentManager = aAttachmentManager;
    }

    /**
     * Entries are marked saved and unmodified only after writeAttachments returns, so a failed
     * write leaves all flags as they were. In that case ok stays false and the subclass
     * invalidates the partly written stream before it is closed.
     */
    public void save() throws IOException {
        OutputStream os = null;
        boolean ok = false;
        try {
            os = getWriteStream();
            writeAttachments(os);
            ok = true;
            // entrySaved runs on every entry first; the following loop walks the same map values
            // again to clear the modified and new flags.
            for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
                ent.entrySaved();
            }
            Iterator i = entryIterator();
            while (i.hasNext()) {
                cAttachmentEntry attEntry = (cAttachmentEntry) i.next();
                attEntry.setModified (false);
                attEntry.setNew (false);
            }
            fIsModified = false;
        }
        finally {
            if (os != null && !ok) {
                invalidateOutputStream();
            }
            if (os != null) {
                os.close();
            }
        }
        // Reached only when writing and closing succeeded, since any exception leaves the method
        // before this point.
        fAttachmentManager.performGC();
    }

    /**
     *  Exports attachments to a stream.   parameter may not be null.
     * @param aOS a stream to export the attachments to.
     * @throws IOException
     */
    public void export (OutputStream aOS) throws IOException {
        // Unlike save, the stream is not closed or invalidated, and no modified, new or saved
        // state changes.
        writeAttachments(aOS);
    }

    /**
     * Subclass hooks that decide where in the attachment store this name space is written and
     * read.
     */
    protected abstract void invalidateOutputStream() throws IOException;
    protected abstract OutputStream getWriteStream() throws IOException;

    public void saved() {
    }


    private Iterator entryIterator() {
        return fAttachmentIdMap.values().iterator();
    }

    public iAttachmentFolder getRootFolder() {
        return fRootAttFolder;
    }

    public iUndoHistory getUndoHistory() {
        // Sets the require-save flags first, so the next change to the name space or to any
        // existing entry pushes a fresh snapshot onto the history returned here.
        requireUndoSave();
        return fUndoManager.getUndoHistory();
    }

    /**
     * beforeModified runs before bulk mode starts, so a read-only name space throws without
     * opening a bulk bracket. Only supplied attachments that no local attachment canMerge are
     * copied, each into the folder built from its path, with missing folders created. The returned
     * iterator covers the new copies only.
     */
    public Iterator merge (iAttachmentNameSpaceManager aAttNSManager, Iterator aAttachmentIterator) {
        beforeModified();
        startBulkMode();
        List<iAttachment> atts = getNewSuppliedAttachments (aAttachmentIterator);
        List createdAtts = new ArrayList();
        for (int i = 0; i < atts.size(); i++) {
            iAttachment att = (iAttachment) atts.get(i);
            cAttachmentFolder folder = createFolderFromPath (att.getPath());
            cAttachment attCopy = cAttachment.copyAttachment ((cAttachment)att, this);
            createdAtts.add (attCopy);
            folder.addAttachment (attCopy);
        }

        // this is not undoable, so we delete the stack.
        fUndoManager.invalidate();
        fEventManager.bulkChange();
        endBulkMode();
        return createdAtts.iterator();
    }

    /**
     * Recursive descent: the top of the stack must be the outermost folder name. Each level pops
     * one name, follows the child folder with that exact name, or creates it with newFolder; an
     * empty stack means aParent is the target.
     */
    private void positionNewAttachment(cAttachmentFolder aParent, cAttachment aAtt, Stack aPathParts) {
        if (aPathParts.isEmpty()) {
            // Adds directly to the folder's base list and sets the parent by hand instead of going
            // through the folder's attachment creation.
            aParent.getAttachmentList().getBaseList().add (aAtt);
            aAtt.setParent (aParent);
            return;
        }
        List cchild = aParent.childFolderList();
        String nextFolder = (String) aPathParts.pop();
        for (int i = 0; i < cchild.size(); i++) {
            cAttachmentFolder folder = (cAttachmentFolder) cchild.get(i);
            if (folder.getName().equals (nextFolder)) {
                positionNewAttachment (folder,aAtt,aPathParts); return;
            }
        }
        iAttachmentFolder att = aParent.newFolder(nextFolder);
        positionNewAttachment ((cAttachmentFolder)att,aAtt,aPathParts);
    }

    /**
     * Compares each supplied attachment against every local one, so the cost grows with the
     * product of both counts. Supplied elements are cast to cAttachment, so another iAttachment
     * type fails with ClassCastException.
     */
    private List getNewSuppliedAttachments (Iterator aAttachmentIterator) {
        List atts = new ArrayList();
        Iterator i =  aAttachmentIterator;
        while (i.hasNext()) {
            boolean found = false;
            cAttachment att = (cAttachment) aAttachmentIterator.next();
            Iterator j = attachmentIterator();
            while (j.hasNext()) {
                cAttachment attLocal = (cAttachment) j.next();
                if (attLocal.canMerge (att)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                atts.add (att);
            }
        }
        return atts;
    }

    /**
     * clear runs first, so when the store has no stream the name space is left empty with a new
     * root folder and no history.
     */
    public void rollback() throws IOException {
        InputStream is = null;
        try {
            clear();
            is = getReadStream();
            if (is == null)
                return;
            update (readAttachments (is));
        }
        finally {
            if (is != null) {
                is.close();
            }
        }
    }

    protected abstract InputStream getReadStream() throws IOException;


    /**
     * The order matters: entries are first marked not in source, attachments are loaded, then
     * folders, and only then are entries that the load did not mark back as in source destroyed.
     * The root is resolved last, once all folders exist. The finally block resets fIsLoading and
     * ends bulk mode even when a uniqueness or reference error stops the load halfway.
     */
    void update (iAttachmentNameSpaceIO aFromIO) throws cUniquenessException, cReferenceException {
        startBulkMode();
        fIsLoading = true;
        try {
        for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
            ent.setInSource(false);
        }

        // load all attachments
        iAttachmentIO[] attIOs = aFromIO.getAttachments();
        if (attIOs != null)  {
            for (int i = 0; i < attIOs.length; i++) {
                loadAttachment (attIOs[i]);
            }
        }

        // load all folders
        iAttachmentFolderIO[] attFolderIOs = aFromIO.getFolders();
        if (attFolderIOs != null)  {
            for (int i = 0; i < attFolderIOs.length; i++) {
                loadAttachmentFolder (attFolderIOs[i]);
            }
        }

        // Runs after both arrays are loaded so an entry present in either array survives.
        deleteOldAttachmentEntries();

        // connect root
        fRootAttFolder = (cAttachmentFolder) getFolderByID (aFromIO.getRootAttFolderRef());
        if (fRootAttFolder == null) {
            // Thrown after stale entries are already destroyed, so a failed load leaves the map
            // holding only the entries from the source.
            throw new cReferenceException("root folder not found " + aFromIO.getRootAttFolderRef());
        }
        fRootAttFolder.updateHierarchy (null, false);

        processOrphans();
        fUndoManager.invalidate();
        fIsLoading = false;
        getEventManager().bulkChange();
        }
        finally {
            fIsLoading = false;
            endBulkMode();
        }
    }

    private void processOrphans() {
        // TODO: Move to orphanage.
    }

    /**
     * Restores both flags directly, bypassing the read-only check and history recording in
     * beforeModified.
     */
    void undo (boolean aReadOnly, boolean aModified) {
        this.fIsModified = aModified;
        this.fIsReadOnly = aReadOnly;
    }

    /**
     * Collects every content ID from the store into a map used as a set, then throws on the first
     * attachment whose content ID is absent. A store IOException is turned into a
     * cReferenceException.
     */
    private void ensureContentExists() throws cReferenceException {
        // check all content ids if they exist
        // use attachment store iterator
        HashMap contents = new HashMap();
        Iterator ents = null;
        try {
            ents = getAttachmentStore().contentIDIterator();
        }
        catch (IOException ex) {
            throw new cReferenceException("content ids not accessible");
        }
        while (ents.hasNext()) contents.put (ents.next(), null);

        Iterator atts = attachmentIterator();
        while (atts.hasNext()) {
            cAttachment att = (cAttachment) atts.next();
            if (!contents.containsKey (att.getContentId())) {
                throw new cReferenceException("content id not found " + att.getContentId());
            }
        }
    }

    public boolean isReadOnly() {
        return fIsReadOnly;
    }

    public void setReadOnly (boolean aIsReadOnly) {
        this.fIsReadOnly = aIsReadOnly;
    }

    public boolean isModified() {
        return fIsModified;
    }

    public void resetModified() {
        fIsModified = false;
    }

    /**
     * Converts the ignorable conflict codes into a per-code flag array, runs detection and returns
     * how many entries ended with a code other than 1.
     */
    public int checkErrors(int[] aIgnorables) {
        detectConflicts (cConflict.getIgnorableConflictIndex (aIgnorables));
        return getConflictCount();
    }

    public Iterator attachmentIterator() {
        // Filters the shared map to attachments; the wrapper's remove throws, so the map cannot be
        // changed through it.
        return new cTypedIterator (fAttachmentIdMap.values().iterator(), cAttachment.class, null);
    }

    public Iterator attachmentFolderIterator() {
        return new cTypedIterator (fAttachmentIdMap.values().iterator(), cAttachmentFolder.class, null);
    }

    /**
     * Returns null both for an unknown ID and for an ID that belongs to a folder.
     */
    public iAttachment getAttachmentByID (String aId) {
        Object ent = fAttachmentIdMap.get (aId);
        if (ent instanceof iAttachment) {
            return (iAttachment) ent;
        }
        else return null;
    }

    /**
     * When the ID is no longer mapped, for example after a destroy, the saved copy itself is
     * restored and put back. Otherwise the live entry takes its state from the copy, so references
     * to it stay valid.
     */
    void undoEntry (cAttachmentEntry aEntry) {
        cAttachmentEntry ent = getEntryById (aEntry.getID());
        if (ent == null) {
            aEntry.restore(this);
            fAttachmentIdMap.put (aEntry.getID(), aEntry);
        }
        else {
            ent.undo (aEntry);
        }
    }

    /**
     * Returns the entry that is found for the given id.
     *
     * @param aAttEntryId id of entry we search
     * @return the entry found, or null
     */
    cAttachmentEntry getEntryById (String aAttEntryId) {
        return (cAttachmentEntry) fAttachmentIdMap.get (aAttEntryId);
    }

    /**
     * Returns null for an unknown ID and for an ID that belongs to an attachment.
     */
    public iAttachmentFolder getFolderByID (String aAttUID) {
        Object ent = fAttachmentIdMap.get (aAttUID);
        if (ent instanceof iAttachmentFolder) {
            return (iAttachmentFolder) ent;
        }
        else return null;
    }

    public iAttachmentManager getAttachmentManager() {
        return fAttachmentManager;
    }

    /**
     * Returns the local store to be used by this name space.
     * @return the local store to be used by this name space.
     */
    iAttachmentStore getAttachmentStore() {
        return fAttachmentManager.getAttachmentStore();
    }

    public void startBulkMode() {
        fEventManager.startBulkMode();
    }

    public void endBulkMode() {
        fEventManager.endBulkMode();
    }

    public void addAttachmentListener (iEntryListener aListener) {
        fEventManager.addAttachmentListener (aListener);
    }

    public void removeAttachmentListener (iEntryListener aListener) {
        fEventManager.removeAttachmentListener (aListener);
    }


    /**
     * Depends on fIgnoreIndex and on the entry codes that detectConflicts sets, so it is
     * meaningful only after that call. Code 2 is skipped when flagged ignorable.
     */
    public void checkChildConflicts() {
        fEventManager.startBulkMode();
        if (!cConflict.isIgnorable (2, fIgnoreIndex)) {
            detectChildConflict (this.fRootAttFolder);
        }
        fEventManager.bulkChange();
        fEventManager.endBulkMode();
    }

    /**
     * The content key is a full path: for "docs/img/a.png" the folders "docs" and "img" are found
     * or created under the root, and the attachment is named "a.png".
     */
    public iAttachment addAttachment(iAttachedContentIO contentIO) throws IOException {
        startBulkMode();
        String fqName = contentIO.getKey();
        cAttachmentFolder folder = createFolderFromPath (fqName);
        cAttachment att = (cAttachment)folder.newAttachment (getAttNameFromPath (fqName), contentIO.getContentStream());
        att.setLastModified (contentIO.getLastModified());
        endBulkMode();
        return att;
    }

    /**
     * "a/b.txt" gives "b.txt" and "b.txt" gives "b.txt"; a path ending in a slash, such as "a/",
     * is returned unchanged.
     */
    private String getAttNameFromPath(String aPath) {
        int pos = aPath.lastIndexOf ('/');
        if (pos == -1) { return aPath; }
        if (pos + 1 >= aPath.length()) return aPath;
        return aPath.substring (pos +1);
    }

    /**
     * For "a/b/c.txt" the last slash is at index 3, so createFolder gets "a/b/". With no slash, or
     * only a leading slash as in "/x.txt" where the index is 0, the root is returned.
     */
    private cAttachmentFolder createFolderFromPath (String aPath) {
        cAttachmentFolder current = fRootAttFolder;
        int pos = aPath.lastIndexOf ('/');
        if (pos > 0) {
            current = createFolder (aPath.substring (0, pos+1));
        }
        return current;
    }

    /**
     * Creates components of the folder path
     * @param aFolderName a folder path ending with a slash
     * @return The folder corresponding to the name
     */
    private cAttachmentFolder createFolder(String aFolderName) {
        // Only text that ends with a slash becomes a folder name, so anything after the last slash
        // is ignored. "a/b/" gives ["a","b"], each reused through getChildFolderByName or created.
        // Two slashes in a row yield an empty name, which is looked up and created like any other.
        cAttachmentFolder current = fRootAttFolder;
        StringBuffer buf = new StringBuffer();
        List dirs = new ArrayList();
        for (int i = 0; i < aFolderName.length(); i++) {
            char ch = aFolderName.charAt(i);
            if (ch == '/') {
                dirs.add (buf.toString());
                buf.setLength(0);
            } else {
                buf.append (ch);
            }
        }
        for (int i = 0; i < dirs.size(); i++) {
            String name = (String) dirs.get(i);
            cAttachmentFolder next = current.getChildFolderByName (name);
            if (next == null) {
                iAttachmentFolder attFol = current.newFolder (name);
                current = (cAttachmentFolder)attFol;
            } else {
                current = next;
            }
        }
        return current;
    }

    public void addAttachmentFolderListener (iEntryListener aListener) {
        fEventManager.addAttachmentFolderListener (aListener);
    }

    public void removeAttachmentFolderListener (iEntryListener aListener) {
        fEventManager.removeAttachmentFolderListener (aListener);
    }

    cEventManager getEventManager() {
        return fEventManager;
    }

    /**
     * Detects all objects that are in conflict with each other
     * or invalid with the application.
     * @param aFlags per conflict type, true if that conflict is ignored.
     */
    void detectConflicts(boolean[] aFlags) {
        // Every entry is reset to code 1, then invalid names get 4, then duplicate paths get 3;
        // each stage is skipped when its code is flagged ignorable. Later stages overwrite earlier
        // ones, so an entry with both an invalid name and a duplicate path ends at 3.
        fEventManager.startBulkMode();
        this.fIgnoreIndex = aFlags;

        for (cAttachmentEntry att : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
            att.setConflict (1);
        }
        // check names
        if (!cConflict.isIgnorable(4, fIgnoreIndex)) {
            for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
                if (!ent.isNameValid()) {
                    ent.setConflict (4);
                }
            }
        }
        if (!cConflict.isIgnorable(3, fIgnoreIndex)) {
            verifyNames();
        }
        fEventManager.bulkChange();
        fEventManager.endBulkMode();
    }

    /**
     * Returns the folder's resulting code. A folder that already has its own code still recurses
     * so its subtree gets marked, and then keeps that code. Otherwise it becomes 2 when any child
     * folder or direct attachment is not 1. Example: the root is clean and its folder "a" holds an
     * attachment with code 3, so "a" is set to 2 and then the root is set to 2.
     */
    private int detectChildConflict (cAttachmentFolder aParent) {
        int conflict = 1;
        if (aParent.getConflict() != 1) {
            List cchild = aParent.childFolderList();
            for (int i = 0; i < cchild.size(); i++) {
                detectChildConflict ((cAttachmentFolder) cchild.get(i));
            }
            return aParent.getConflict();
        }
        // if we are not a problem but a child is, we must mark us as child problem
        // and we must finally return this problem
        conflict = 1;
        List cchild = aParent.childFolderList();
        for (int i = 0; i < cchild.size(); i++) {
            int innercon = detectChildConflict ((cAttachmentFolder) cchild.get(i));
            if (innercon != 1) {
                conflict = 2;
            }
        }
        if (conflict != 1) {
            aParent.setConflict (conflict);
            return conflict;
        }
        // Direct attachments are checked only when no child folder reported a conflict.
        List<iAttachment> atts = aParent.attachmentList();
        for (int i = 0; i < atts.size(); i++) {
            cAttachment att = (cAttachment) atts.get(i);
            if (att.getConflict() != 1) {
                aParent.setConflict (2);
                return 2;
            }
        }
        return 1;
    }

    /**
     * Paths are compared by exact string equality. The first entry for a path stays in the map,
     * and it is marked again with each later duplicate, so three entries sharing one path all end
     * at 3.
     */
    private void verifyNames() {
        Map names = new HashMap();
        for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
            String path = ent.getPath();
            cAttachmentEntry old = (cAttachmentEntry)names.get (path);
            if (old == null) {
                names.put (path, ent);
            }
            else {
                ent.setConflict (3);
                old.setConflict (3);
            }
        }
    }

    private int getConflictCount() {
        int count = 0;
        for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
            if (ent.getConflict() != 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes one "attachments" element holding a snapshot of the whole map; the stream is flushed
     * but not closed.
     */
    private void writeAttachments(OutputStream aOS) throws IOException {
        cXmlOutputStream xos = new cXmlOutputStream (aOS);
        xos.writeName ("attachments");
        xos.writeValue (new cAttachmentNameSpaceIO (this));
        xos.flush();
    }

    /**
     * Outside loading, the destroyed entry itself is recorded, which is what undoEntry later puts
     * back into the map.
     */
    void attachmentEntryDestroyed (cAttachmentEntry anEntry) {
        fAttachmentIdMap.remove (anEntry.getID());
        if (! isLoading()) {
            fUndoManager.insert (new cAttachmentEntryHistory (anEntry));
        }
    }

    /**
     * The element name is read and discarded; the value is filled into a new empty IO object.
     */
    private iAttachmentNameSpaceIO readAttachments (InputStream anIS) throws IOException {
        cXmlInputStream xis = new cXmlInputStream (anIS);
        xis.readName();
        return (iAttachmentNameSpaceIO) xis.readValue (new cAttachmentNameSpaceIO());
    }

    /**
     * A new ID creates an attachment, an existing attachment is updated in place, and an ID held
     * by a folder throws cUniquenessException. A folder whose ID matches an attachment from the
     * same source is rejected later in loadAttachmentFolder.
     */
    private void loadAttachment (iAttachmentIO anAttIO) throws cUniquenessException {

        Object ent = fAttachmentIdMap.get (anAttIO.getID());

        if (ent == null) {
            attachmentEntryCreated ((cAttachmentEntry) new cAttachment (this, anAttIO));
        }
        else {
            if (ent instanceof cAttachment) {
                ((cAttachment)ent).update (anAttIO);
            }
            else {
                throw new cUniquenessException (anAttIO.getID());
            }
        }
    }

    private void loadAttachmentFolder (iAttachmentFolderIO anAttFolderIO) throws cUniquenessException {
        Object ent = fAttachmentIdMap.get (anAttFolderIO.getID());

        if (ent == null) {
            attachmentEntryCreated (new cAttachmentFolder (this, anAttFolderIO));
        }
        else {
            if (ent instanceof cAttachmentFolder) {
                ((cAttachmentFolder)ent).update (anAttFolderIO);
            }
            else {
                throw new cUniquenessException (anAttFolderIO.getID());
            }
        }
    }

    private void deleteOldAttachmentEntries() {
        Iterator old = null;
        // Iterates a snapshot so entries can be destroyed while the map values are walked.
        old = new cSnapshotIterator (fAttachmentIdMap.values().iterator());
        while (old.hasNext()) {
            cAttachmentEntry ent = (cAttachmentEntry) old.next();
            if (!ent.isInSource()) {
                ent.destroy();
            }
        }
    }

    /**
     * Rejects a duplicate ID before inserting. Outside loading it records the creation and clears
     * the entry's require-save flag, so its next change pushes no clone until requireUndoSave is
     * called again.
     */
    void attachmentEntryCreated (cAttachmentEntry anAttEntry) throws cUniquenessException {
        if (fAttachmentIdMap.containsKey (anAttEntry.getID())) {
            throw new cUniquenessException (anAttEntry.getID());
        }
        fAttachmentIdMap.put (anAttEntry.getID(), anAttEntry);
        if (! isLoading()) {
            fUndoManager.insert(new cNewEntryHistory (anAttEntry));
            anAttEntry.setUndoRequiresSave (false);
        }
    }

    /**
     * The ID is checked only against the current map and is not stored here, so it stays unique
     * only until another entry is inserted.
     */
    String reserveId() {
        String id = "";
        do {
            id = "A" + cUniqueIDGenerator.generateId();
        }
        while (fAttachmentIdMap.containsKey (id));
        return id;
    }

    boolean isLoading() {
        return fIsLoading;
    }

    void beforeEntryChanged (cAttachmentEntry anAttEntry) {
        // beforeModified runs first, so a read-only name space throws before any clone is
        // recorded.
        beforeModified();
        if (!isLoading()) {
            if (anAttEntry.isUndoRequiresSave()) {
                // A clone is recorded at most once per requireUndoSave cycle, since the flag is
                // cleared right after.
                fUndoManager.insert(new cAttachmentEntryHistory ((cAttachmentEntry)anAttEntry.clone()));
                anAttEntry.setUndoRequiresSave (false);
            }
        }
    }

    /**
     * Destruction runs with fIsLoading set, so it records no history; the map is then emptied
     * anyway, and a fresh root is created under a newly generated ID. Both the modified and
     * read-only flags are reset at the end.
     */
    public void clear() {
        startBulkMode();
        fIsLoading = true;
        Iterator i = new cSnapshotIterator (entryIterator());
        while (i.hasNext()) {
            cAttachmentEntry entry = (cAttachmentEntry) i.next();
            if (!entry.isDeleted()) {
                entry.destroy();
            }
        }

        fAttachmentIdMap.clear();

        try {
            fRootAttFolder = new cAttachmentFolder (reserveId(), "Root", this);
        }
        catch (cUniquenessException ex) {
            throw new RuntimeException ("must never happen: we just generated an ID");
        }

        fIsLoading = false;
        fUndoManager.invalidate();
        getEventManager().bulkChange();
        endBulkMode();
        fIsModified = false;
        fIsReadOnly = false;
    }

    /**
     * Asserts that the given entry belongs to this name space
     * @param anEntry to be tested
     */
    void assertValid (cAttachmentEntry anEntry) {
        // Compares by identity, so an equal-looking entry from another manager instance is still
        // rejected.
        if (anEntry.getAttachmentNSManager() != this) {
            throw new RuntimeException ("Entry belongs to another name space");
        }
    }

    public String getRootAttFolderRef() {
        return fRootAttFolder.getID();
    }

    /**
     * The array follows HashMap iteration order, not folder order; each attachment must also be an
     * iAttachmentIO.
     */
    public iAttachmentIO[] getAttachments() {
        List list = new ArrayList();
        Iterator i = attachmentIterator();
        while (i.hasNext()) {
            list.add (i.next());
        }
        iAttachmentIO[] ios = new iAttachmentIO [list.size()];
        for (int j = 0; j < ios.length; j++) {
            ios[j] = (iAttachmentIO)list.get(j);
        }
        return ios;
    }


    public iAttachmentFolderIO[] getFolders() {
        List list = new ArrayList();
        Iterator i = attachmentFolderIterator();
        while (i.hasNext()) {
            list.add (i.next());
        }
        iAttachmentFolderIO[] ios = new iAttachmentFolderIO [list.size()];
        for (int j = 0; j < ios.length; j++) {
            ios[j] = (iAttachmentFolderIO)list.get(j);
        }
        return ios;
    }

    /**
     * Gets called when name space becomes modified.
     * Does not get called when the modification state
     * is reset during save.
     */
    void beforeModified() {
        // Does nothing while loading; otherwise a read-only name space throws here before the
        // modified flag is set.
        if (isLoading()) return;
        assertModifiable();
        fIsModified = true;
        if (fIsUndoRequiresSave) {
            fUndoManager.insert (new cAttachmentNSHistory (this));
            fIsUndoRequiresSave = false;
        }
    }

    /**
     * Marks the name space and every entry present now; entries created afterwards are not marked.
     */
    void requireUndoSave() {
        fIsUndoRequiresSave = true;
        for (cAttachmentEntry ent : (Collection<cAttachmentEntry>)fAttachmentIdMap.values()) {
            ent.setUndoRequiresSave(true);
        }
    }

    /**
     * Throws a runtime exception if name space is read only.
     */
    private void assertModifiable() {
        if (isReadOnly()) {
            throw new RuntimeException ("not modifiable");
        }
    }

    /**
     * Keeps elements assignable to fType and not to fNotType; a null fNotType turns off the
     * exclusion.
     */
    private class cTypedIterator extends cFilterIterator {
        private Class fType;
        private Class fNotType;

        cTypedIterator (Iterator aSource, Class aType, Class aNotType) {
            super(aSource);
            this.fType = aType;
            this.fNotType = aNotType;
        }

        public boolean isGood (Object aObject) {
            if (!fType.isAssignableFrom (aObject.getClass())) {
                return false;
            }
            if (fNotType != null && fNotType.isAssignableFrom (aObject.getClass())) {
                return false;
            }
            return true;
        }

        public void remove() {
            throw new RuntimeException ("not modifiable");
        }
    }

}
