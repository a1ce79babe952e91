/*
 * Attachment namespace whose persisted form comes from the attachment store's WC namespace
 * streams. It supplies only the read and write streams and the invalidate call, leaving everything
 * else to cAttachmentNameSpace.
 */
package tornenex.sil.be.att.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class cWindchillNameSpaceManager extends cAttachmentNameSpace {
	cWindchillNameSpaceManager( cAttachmentManager parent ) {
		super( parent );
	}
	
	protected OutputStream getWriteStream() throws IOException {
		return getAttachmentStore().getWCNameSpaceOutputStream();
	}
	
	protected InputStream getReadStream() throws IOException {
 		return getAttachmentStore().getWCNameSpaceInputStream();
	}

	protected void invalidateOutputStream() throws IOException {
	 	getAttachmentStore().invalidateWCNameSpaceOutputStream();
	}
}
