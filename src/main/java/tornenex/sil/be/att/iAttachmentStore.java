/*
 * Backing storage for attachments. The Clf name space, the WC name space and each data name space
 * (keyed by element id) are read and written through their own stream pair, with an invalidate
 * call for an output stream that is no longer valid. Content blobs are listed, read, written and
 * deleted by content id. Bulk listeners can be registered for data name spaces.
 */
package tornenex.sil.be.att;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import tornenex.sil.be.core.iBulkListener;

public interface iAttachmentStore {
    
    public InputStream getClfNameSpaceInputStream() throws IOException;

    public OutputStream getClfNameSpaceOutputStream() throws IOException;

    /** 
     * Called when the output stream is no longer valid.
     */
    public void invalidateClfNameSpaceOutputStream() throws IOException;
    
    public InputStream getWCNameSpaceInputStream() throws IOException;

    public OutputStream getWCNameSpaceOutputStream() throws IOException;

    /** 
     * Called when the output stream is no longer valid.
     */
    public void invalidateWCNameSpaceOutputStream() throws IOException;

    public Iterator dataNameSpaceIterator();

    public void addDataNameSpaceListener(iBulkListener l);
      
    public void removeDataNameSpaceListener(iBulkListener l);

    public InputStream getDataNameSpaceInputStream(String element_id) throws IOException;

	public OutputStream getDataNameSpaceOutputStream(String element_id) throws IOException;

    /** 
     * Called when the output stream is no longer valid.
     */
    public void invalidateDataNameSpaceOutputStream(String element_id) throws IOException;
    	
    /**
     * cAttachment.createContentId walks this iterator to reject a freshly generated id that
     * already exists.
     */
    public Iterator contentIDIterator() throws IOException;
    
    public InputStream getContentInputStream(String id) throws IOException;

    /**
     * cAttachment wraps this stream so that length and CRC are counted while content is written.
     */
    public OutputStream getContentOutputStream(String id) throws IOException;
    
    public void deleteAttachment(String id) throws IOException;
}
