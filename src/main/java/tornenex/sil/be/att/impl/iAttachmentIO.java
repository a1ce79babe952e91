/*
 * External form of one attachment: its modification time, CRC, content ID and length.
 */
package tornenex.sil.be.att.impl;

interface iAttachmentIO extends iAttachmentEntryIO {
	public long getLastModified();
	public long getCRC();
	public String getContentId();
	public long getLength();
}
