/*
 * Bound to a store by init, then loaded or cleared; hands out the Clf, the WC and a per-name data
 * name space manager.
 */
package tornenex.sil.be.att;

import java.io.IOException;

public interface iAttachmentManager {
    
    public void init(iAttachmentStore attachmentStore);
    
    public void clear();
    
    public void load() throws IOException;
    
    public iAttachmentNameSpaceManager getClfNameSpaceManager();

    public iAttachmentNameSpaceManager getWCNameSpaceManager();
    
    public iAttachmentNameSpaceManager getDataNameSpaceManager(String ns_name);
}
