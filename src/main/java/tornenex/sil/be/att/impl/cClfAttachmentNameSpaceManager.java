/*
 * Name space kept in the store's single Clf slot: each of the three stream hooks forwards to the
 * matching Clf method of the attachment store, so there is one such name space per store.
 */
package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class cClfAttachmentNameSpaceManager extends cAttachmentNameSpace {

    cClfAttachmentNameSpaceManager (cAttachmentManager aAttachmentManager) {
        super(aAttachmentManager);
    }

    protected OutputStream getWriteStream() throws IOException {
        return getAttachmentStore().getClfNameSpaceOutputStream();
    }

    protected InputStream getReadStream() throws IOException {
        return getAttachmentStore().getClfNameSpaceInputStream();
    }

    protected void invalidateOutputStream() throws IOException {
        getAttachmentStore().invalidateClfNameSpaceOutputStream();
    }

}
