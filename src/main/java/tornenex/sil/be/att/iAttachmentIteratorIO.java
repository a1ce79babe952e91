/*
 * Yields attachment contents one by one; reading may fail with IOException.
 */
package tornenex.sil.be.att;

import java.io.IOException;

public interface iAttachmentIteratorIO {
    
    public iAttachedContentIO getNextAttachment() throws IOException;
    
}
