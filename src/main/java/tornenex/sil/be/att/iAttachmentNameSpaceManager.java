package tornenex.sil.be.att;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iManager;

public interface iAttachmentNameSpaceManager extends iManager {
    
    public iAttachmentManager getAttachmentManager();
    
    public void rollback() throws IOException;
    
    public void save() throws IOException;

    /**
     * Writes the name space to a stream the caller supplies and keeps open.
     */
    public void export(OutputStream out) throws IOException;
    
    public iAttachmentFolder getRootFolder();
    
    public iAttachment getAttachmentByID(String id);

    public iAttachmentFolder getFolderByID(String id);
    
    /**
     * Both iterators are untyped; attachments and folders are iterated separately.
     */
    public Iterator attachmentIterator();
    
    public Iterator attachmentFolderIterator();

    /**
     * The key of the given content is what cAttachment reports as its path.
     */
    public iAttachment addAttachment(iAttachedContentIO content) throws IOException;

    /**
     * Merges this name space with the name space given as parameter. The iterator
     * given as second parameter specifies which attachments should be merged.
     * Returns an iterator over the merged attachments.
     */
    public Iterator merge(iAttachmentNameSpaceManager manager, Iterator entry_to_merge);
    
    public void checkChildConflicts();
    
    /**
     * Attachment listeners and folder listeners are kept apart, so register for each kind needed.
     */
    public void addAttachmentListener(iEntryListener l);

    public void removeAttachmentListener(iEntryListener l);

    public void addAttachmentFolderListener(iEntryListener l);

    public void removeAttachmentFolderListener(iEntryListener l);
}
