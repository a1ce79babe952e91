/*
 * External form of an attachment folder, naming its child attachments and subfolders by reference
 * strings.
 */
package tornenex.sil.be.att.impl;

interface iAttachmentFolderIO extends iAttachmentEntryIO {
	public String [] getAttachmentChildRef();
	public String [] getFolderChildRef();
}
