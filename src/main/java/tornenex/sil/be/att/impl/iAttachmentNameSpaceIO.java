/*
 * External form of a whole attachment namespace: all attachments and folders, with the root folder
 * given by reference.
 */
package tornenex.sil.be.att.impl;

import tornenex.util.xml.ser.iXmlObject;

interface iAttachmentNameSpaceIO extends iXmlObject {
	public iAttachmentIO [] getAttachments();
	public iAttachmentFolderIO [] getFolders();
	public String getRootAttFolderRef();
}
