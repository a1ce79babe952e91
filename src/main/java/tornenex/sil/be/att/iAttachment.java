package tornenex.sil.be.att;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An attached document located in an attachment folder.
 */
public interface iAttachment extends iAttachmentEntry, iAttachedContentIO {

    /**
     * Set the date last modification timestamp.
     */
    public void setLastModified(long time);

    /**
     * Get the size of the content in bytes.
     */
    public long getLength();

    /**
     * The CRC for the content.
     */
    public long getCRC();

    /**
     * Copies this attachment into the same parent folder.
     */
    public iAttachment copyAttachment();

    /**
     * Initiates the content update. A stream is returned to which the new content can be 
     * written. DON'T forget to close the stream after writing! Closing means here:
     * calling OutputStream.close().
     */
    public OutputStream getContentUpdateStream() throws IOException;

    /**
     * Marks the content as used or not used by setting the conflict state.
     */
    public void setInUse(boolean flag);

    /**
     * Returns true if the content is identical with the argument.
     */
    public boolean isContentIdenticalWith(iAttachment another_entry);

}
