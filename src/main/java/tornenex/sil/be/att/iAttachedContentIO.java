package tornenex.sil.be.att;

import java.io.IOException;
import java.io.InputStream;

/**
 * The interface of every object that contains the attachment content.
 */
public interface iAttachedContentIO {
    
    /**
     * Returns a key that identifies the content.
     */
    public String getKey();

    /**
     * Returns the date of last modification of the content.
     */
    public long getLastModified();

    /**
     * Returns an input stream that can be used for getting the content.
     */
    public InputStream getContentStream() throws IOException;

}
