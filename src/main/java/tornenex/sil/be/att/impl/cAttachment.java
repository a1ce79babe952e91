/*
 * Implements an attachment whose bytes live in the attachment store under a content id that is
 * separate from its entry id, with cached length, CRC and timestamp. New content is written
 * through cFilterOutputStream, which counts bytes and a CRC32 as they pass and, on close, stores
 * them and fires a change event. Every content write goes to a freshly generated content id rather
 * than overwriting the old one, while copies share the original's content id. Equality of content
 * is decided by content id, then by length and CRC, and only then by comparing both streams byte
 * by byte.
 */
package tornenex.sil.be.att.impl;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.CRC32;

import tornenex.sil.be.att.iAttConflict;
import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;

class cAttachment extends cAttachmentEntry 
implements iAttachment, iAttachmentIO, iAttachedContentIO {

    // ###########################################################################
    
    /**
     * Tracks length and CRC of the written content and updates the attachment on close.
     */
    private class cFilterOutputStream extends FilterOutputStream {

        /**
         * Running CRC32 over every byte written through this stream.
         */
        private CRC32 fStreamCRC = new CRC32();
        
        /**
         * Byte count of everything written; it becomes fLength on close.
         */
        private long fStreamLength = 0;
        
        public cFilterOutputStream(OutputStream os) {
            super(os);
        }

        /**
         * The underlying stream is closed first, so an exception from super.close skips the length
         * and CRC update and the change event.
         */
        public void close() throws IOException {
            super.close();
            fCRC = fStreamCRC.getValue();
            fLength = fStreamLength;
            afterModified();
        }

        /**
         * Writes straight to out; only the low byte of c is written and fed to the CRC.
         */
        public void write(int c) throws IOException {
            super.out.write(c);
            fStreamLength ++;
            fStreamCRC.update(c);
        }

        /**
         * Writes the whole range to out directly, because FilterOutputStream's default would loop
         * through write(int) and count every byte twice. i is the offset and j the count, e.g.
         * write(buf, 0, 100) adds 100 to the length.
         */
        public void write(byte[] bytes, int i, int j) throws IOException {
            super.out.write(bytes, i, j);
            fStreamLength += j;
            fStreamCRC.update(bytes, i, j);
        }
    }
    
    private long fLastModified;

    /**
     * CRC32 of the current content, as recorded when the last content stream was closed, or taken
     * over from an IO record or an original.
     */
    private long fCRC;
    
    /**
     * Key of the content blob in the attachment store; copies share it, and every content write
     * switches to a new one.
     */
    private String fAttachedContentId;
    
    private long fLength;
    
    /**
     * Rebuilds an attachment from its stored IO form; no content is read or written, only the
     * cached metadata and the content id are taken over.
     */
    cAttachment(cAttachmentNameSpace manager, iAttachmentIO attachment) {
        super(manager, attachment);
        fLastModified  = attachment.getLastModified();
        fLength = attachment.getLength();
        fCRC = attachment.getCRC();
        fAttachedContentId = attachment.getContentId();
    }
    
    /**
     * Normal constructor. 
     */
    cAttachment(
        String id, String name, InputStream in, cAttachmentNameSpace manager)
    throws IOException, cUniquenessException {
        super(id, name, manager);
        boolean is_id_ok;
        // Retries until createContentId returns an id not already in the store; a clash throws
        // cUniquenessException, and the continue jumps to the loop test with is_id_ok false.
        do {
            is_id_ok = true;
            try {
                fAttachedContentId = createContentId();
            } catch(cUniquenessException e) {
                is_id_ok = false;
                continue;   // while (!is_id_ok)
            }
            // The input is copied in 4 KB blocks; in is not closed here, so the caller keeps
            // ownership of it.
            OutputStream os = null;
            try {
                byte[] buffer = new byte[1024*4];
                os = new cFilterOutputStream(manager.getAttachmentStore().getContentOutputStream(fAttachedContentId));
                int bytes_read = in.read(buffer);
                while (bytes_read != -1) {
                    os.write(buffer, 0, bytes_read);
                    bytes_read = in.read(buffer);
                }
            } finally {
                // Closing in finally makes cFilterOutputStream publish length and CRC and fire
                // attachmentChanged, even if reading failed partway.
                if (os != null) {
                    os.close();
                }
            }
        } while (!is_id_ok);
    }
    
    /**
     * Minimal constructor for copyAttachment().
     */
    private cAttachment(cAttachment original, cAttachmentNameSpace manager)
    throws cUniquenessException {
        // Reserves a fresh entry id but reuses the original's content id, so both attachments
        // point at the same stored bytes until one of them gets new content.
        super(manager.reserveId(), original, manager);
        fAttachedContentId = original.getContentId();
        fCRC = original.getCRC();
        fLastModified = original.getLastModified();
        fLength = original.getLength();
    }
    
    
    /**
     * The returned copy has no parent set yet; copyAttachment() below places it.
     */
    static cAttachment copyAttachment(cAttachment original, cAttachmentNameSpace nsmanager) {
        try {
            return new cAttachment(original, nsmanager);
        } catch (cUniquenessException e) {
            // must never happen because we just generated an id
            throw new RuntimeException("must never happen: we just generated an ID");
        }
    }

    /**
     * @see tornenex.sil.be.att.iAttachedContentIO#getLastModified()
     */
    public long getLastModified() {
        return fLastModified;
    }

    /**
     * @see tornenex.sil.be.core.iEntry#canDelete()
     */
    public boolean canDelete() {
        // Besides the entry's own read-only flag, the parent folder must not be read-only; a
        // parent folder is required here.
        if (super.canDelete() && ! getParentFolder().isReadOnly()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see tornenex.sil.be.core.iEntry#delete()
     */
    public void delete() {
        if (!canDelete()) {
            return;
        }
        // The manager is captured first because super.delete clears fManager, after which
        // getAttachmentNSManager returns null.
        cAttachmentNameSpace manager = getAttachmentNSManager();
        manager.startBulkMode();
        ((cAttachmentFolder)getParentFolder()).beforeModified();
        ((cAttachmentFolder)getParentFolder()).getAttachmentList().getBaseList().remove(this);
        // super.delete detaches the entry from the manager but leaves fParent, so the parent
        // folder is still reachable on the next lines.
        super.delete();
        ((cAttachmentFolder)getParentFolder()).afterModified();
        manager.getEventManager().attachmentDeleted(this);
        manager.endBulkMode();
    }

    /**
     * @see tornenex.sil.be.att.iAttachment#setLastModified(long)
     */
    public void setLastModified(long date) {
        // beforeModified runs before the change, so a read-only entry throws before anything
        // changes and the manager's beforeEntryChanged sees the unchanged entry.
        beforeModified();
        fLastModified = date;
        afterModified();
    }

    /**
     * @see tornenex.sil.be.att.iAttachment#copyAttachment()
     */
    public iAttachment copyAttachment() {
        // The copy is appended to the parent's list and given its parent before the added event
        // fires; its content id is the same as this one's, so no bytes are copied.
        cAttachmentFolder parent = (cAttachmentFolder)getParentFolder();
        parent.beforeModified();
        cAttachment copy = copyAttachment(this, getAttachmentNSManager());
        parent.getAttachmentList().getBaseList().add(copy);
        copy.setParent(parent);
        getAttachmentNSManager().getEventManager().attachmentAdded(copy);
        parent.afterModified();
        return copy;
    }

    /**
     * @see tornenex.sil.be.att.iAttachment#getCRC()
     */
    public long getCRC() {
        return fCRC;
    }

    /**
     * @see tornenex.sil.be.att.iAttachment#getLength()
     */
    public long getLength() {
        return fLength;
    }

    /**
     * @see tornenex.sil.be.att.iAttachment#getContentUpdateStream()
     */
    public OutputStream getContentUpdateStream() throws IOException {
        // Switches to a new content id before any bytes are written, so the previous content stays
        // under its old id, where copies may still use it. Until the caller closes the returned
        // stream, getLength and getCRC still describe the old content while the id already points
        // at the new.
        beforeModified();
        try {
            // Unlike the constructor, there is no retry here: a content id clash surfaces as a
            // RuntimeException.
            fAttachedContentId = createContentId();
        } catch (cUniquenessException e) {
            throw new RuntimeException("Shouldn't happen");
        }
        return new cFilterOutputStream(
            getAttachmentNSManager().getAttachmentStore().getContentOutputStream(fAttachedContentId)
        );
    }

    /**
     * @see tornenex.sil.be.att.iAttachedContentIO#getContentStream()
     */
    public InputStream getContentStream() throws IOException {
        return getAttachmentNSManager().getAttachmentStore().getContentInputStream(fAttachedContentId);
    }

    /**
     * Returns true when both have the same content.
     */
    public boolean isContentIdenticalWith(iAttachment another) {
        // Checks from cheapest to most costly: other implementations are never identical, a shared
        // content id means identical, a differing length or CRC means different, and only
        // otherwise are both streams compared.
        if (!(another instanceof cAttachment)) {
            return false;
        }
        if (fAttachedContentId.equals(((cAttachment)another).getContentId())) {
            return true;
        }
        if (fLength != another.getLength() || fCRC != another.getCRC()) {
            return false;
        }
        return cAttachment.isContentEqual(this, another);
    }

    boolean canMerge(cAttachment attachment) {
        // Mergeable only when timestamp, name and path all match and the content is identical;
        // e.g. an attachment and a copy made by copyAttachment in the same folder share name,
        // path, timestamp and content id, so they are mergeable.
        if (fLastModified != attachment.getLastModified() || !this.getName().equals(attachment.getName())
        || !this.getPath().equals(attachment.getPath())) {
            return false;
        }
        return isContentIdenticalWith(attachment);
    }
    
    /**
     * @see tornenex.sil.be.att.iAttachedContentIO#getKey()
     */
    public String getKey() {
        // The key is the folder path plus name, not the entry id, so renaming or moving the entry
        // changes it.
        return getPath();
    }

    public String getContentId() {
        return fAttachedContentId;
    }
    
    void setContentId(String id) {
        fAttachedContentId = id;
    }
    
    void afterModified() {
        // Only fires the change event; the modified flag was already set by beforeModified.
        getAttachmentNSManager().getEventManager().attachmentChanged(this);
    }
    
    /**
     * Builds a candidate from the AC prefix and a generated id, then scans every content id in the
     * store; a match throws cUniquenessException so the caller can retry, and a failure to list
     * ids becomes a RuntimeException.
     */
    private String createContentId() throws cUniquenessException {
        Iterator i;
        try {
            i = getAttachmentNSManager().getAttachmentStore().contentIDIterator();
        } catch (IOException e1) {
            throw new RuntimeException("can't access content id iterator");
        }
        String id = "AC" + cUniqueIDGenerator.generateId();
        while (i.hasNext()) {
            if (id.equals(i.next())) {
                throw new cUniquenessException(id);
            }
        }
        return id;
    }

    /**
     * Restores the state of the given copy.
     */
    void undo(cAttachmentEntry entry) {
        // Restores the content id and cached metadata from the saved clone, so undo points back at
        // the old stored bytes instead of rewriting them.
        super.undo(entry);
        cAttachment original = (cAttachment)entry;
        fAttachedContentId = original.fAttachedContentId;
        fCRC = original.fCRC;
        fLastModified = original.fLastModified;
        fLength = original.fLength;
    }

    protected Object clone() {
        return super.clone();
    }
    
    void update(iAttachmentIO io) {
        throw new RuntimeException("to do");
    }
    
    /**
     * @see tornenex.sil.be.att.iAttachment#setInUse(boolean)
     */
    public void setInUse(boolean opened) {
        // conflict 1 marks the content as used
        if (getConflict() != 1 && getConflict() != iAttConflict.ctNotUsed) {
            // Any conflict state other than these two is left as is.
            return;
        }
        // E.g. ctNotUsed with opened true becomes 1, and 1 with opened false becomes ctNotUsed.
        if (opened) {
            setConflict(1);
        } else {
            setConflict(iAttConflict.ctNotUsed);
        }
    }

    
    /**
     * Reads both streams in 4 KB blocks through readBlock, so a short read from one stream does
     * not show up as a mismatch; a different block size means a different length. A block shorter
     * than the buffer ends the loop, e.g. 5000-byte contents are compared as 4096 bytes and then
     * 904. Any I/O error counts as not equal, and each stream that was opened is closed in
     * finally.
     */
    static boolean isContentEqual(iAttachment attach1, iAttachment attach2) {
        InputStream compare1 = null;
        InputStream compare2 = null;
        try {
            final int read_buffer_size = 1024*4;
            compare1 = attach1.getContentStream();
            compare2 = attach2.getContentStream();
            int bytes_read;
            byte[] buffer1 = new byte[read_buffer_size];
            byte[] buffer2 = new byte[read_buffer_size];
            bytes_read = readBlock(compare1, buffer1);
            while (bytes_read != -1) {
                if (readBlock(compare2, buffer2) != bytes_read) {
                    return false;
                }
                for (int i = 0; i < bytes_read; i ++) {
                    if (buffer1[i] != buffer2[i]) {
                        return false;
                    }
                }
                if (bytes_read < read_buffer_size) {
                    break;
                }
                bytes_read = readBlock(compare1, buffer1);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (compare1 != null) {
                    compare1.close();
                }
                if (compare2 != null) {
                    compare2.close();
                }
            } catch(IOException e1) {
            }
        }
    }

    /**
     * Fills the buffer until it is full or the stream ends; returns -1 when nothing was read.
     */
    private static int readBlock(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            // Looping is needed because a single read may return fewer bytes than asked for even
            // before the end of the stream.
            int n = in.read(buffer, total, buffer.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total == 0 ? -1 : total;
    }
}
