/*
 * Name space for data attachments whose serialized form is stored under the ID given at
 * construction. Each hook passes fId to the store, so different IDs keep separate name spaces in
 * the same store.
 */
package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class cDataAttachmentNameSpaceManager extends cAttachmentNameSpace {

    /**
     * Key into the store's data name space streams; it is passed unchanged to every read, write
     * and invalidate call.
     */
    String fId;


    cDataAttachmentNameSpaceManager (cAttachmentManager aAttachmentManager, String aId) {
        super(aAttachmentManager);
        this.fId = aId;
    }

    protected OutputStream getWriteStream() throws IOException {
        return getAttachmentStore().getDataNameSpaceOutputStream (fId);
    }

    protected InputStream getReadStream() throws IOException {
        return getAttachmentStore().getDataNameSpaceInputStream (fId);
    }

    protected void invalidateOutputStream() throws IOException {
        getAttachmentStore().invalidateDataNameSpaceOutputStream (fId);
    }

}
