package tornenex.sil.be.att;

import java.io.IOException;
import java.io.InputStream;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.util.collection.iReorderableList;

/**
 * A folder of an attachment name space. A folder can hold child folders and attachments.
 */
public interface iAttachmentFolder extends iAttachmentEntry {
    
    /**
     * Returns the list of child folders.
     */
    public iReorderableList childFolderList();

    /**
     * Returns true if this folder can adopt the argument.
     */
    public boolean canAdoptFolder(iAttachmentFolder adoptee);

    /**
     * The argument is added to this folder. You must first call canAdoptFolder()
     * with the same parameter as this method. Be aware that the argument is moved
     * instead of copied!
     */
    public void adoptFolder(iAttachmentFolder adoptee);

    /**
     * Creates a new member folder with the name specified.
     */
    public iAttachmentFolder newFolder(String name);

    /**
     * Creates a new member folder with the id and the name specified.
     */
    public iAttachmentFolder newFolder(String id, String name) throws cUniquenessException;

    /**
     * Returns the attachment list of this folder.
     */
    public iReorderableList attachmentList();

    /**
     * Returns true if the given attachment can be added to this folder.
     */
    public boolean canAdoptAttachment(iAttachment adoptee);

    /**
     * The attachment given as parameter is added to this folder. The attachment is not
     * copied but moved instead.
     */
    public void adoptAttachment(iAttachment adoptee);

    /**
     * Creates a new attachment in this folder with the given name as defined by
     * iAttachmentEntry.getName(). The content is read from the input stream specified.
     */
    public iAttachment newAttachment(String name, InputStream in) throws IOException;
    
    /**
     * Similar to newAttachment(name, in).
     */
    public iAttachment newAttachment(
        String id, String name, InputStream in) throws IOException, cUniquenessException;
}
