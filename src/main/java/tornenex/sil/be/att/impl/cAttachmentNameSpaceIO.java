/*
 * Holds a flat snapshot of a name space for XML: the root folder ID plus arrays of attachment and
 * folder IO objects. The no-argument constructor gives an empty object for the reader to fill,
 * while the other copies from a live name space.
 */
package tornenex.sil.be.att.impl;

/**
 *  IO class for AttachmentNS.
 */
class cAttachmentNameSpaceIO implements iAttachmentNameSpaceIO {

    private String rootfolderid;
    private cAttachmentIO[] attachments;
    private cAttachmentFolderIO[] folders;

    //
    // Initializers
    //

    cAttachmentNameSpaceIO()  {}

    /**
     * Each element wraps the entry at the same index of the live name space's arrays in a new
     * cAttachmentIO or cAttachmentFolderIO.
     */
    cAttachmentNameSpaceIO (cAttachmentNameSpace aAttachmentNS) {
        rootfolderid = aAttachmentNS.getRootAttFolderRef();
        attachments = new cAttachmentIO [aAttachmentNS.getAttachments().length];
        for (int i = 0; i < attachments.length; i++) {
            attachments[i] = new cAttachmentIO (aAttachmentNS.getAttachments()[i]);
        }
        folders = new cAttachmentFolderIO [aAttachmentNS.getFolders().length];
        for (int i = 0; i < folders.length; i++) {
            folders[i] = new cAttachmentFolderIO (aAttachmentNS.getFolders()[i]);
        }
    }

    //
    // Methods for iAttachmentNameSpaceIO
    //

    public String getRootAttFolderRef() {
        return rootfolderid;
    }

    public iAttachmentIO[] getAttachments() {
        return attachments;
    }

    public iAttachmentFolderIO[] getFolders() {
        return folders;
    }

}
