package tornenex.sil.be.att.impl;

// plain IO representation of a folder: holds the child folder and attachment
// references by ID instead of the objects themselves
class cAttachmentFolderIO extends cAttachmentEntryIO implements iAttachmentFolderIO {
  
  private String[] foldersref, attachmentsref;
  
  /**
   * Reference arrays stay null until set, so updateHierarchy skips resolving them.
   */
  cAttachmentFolderIO () {
    super ();
  }
  
  /**
   * Takes the source's reference arrays as they are returned, in the same order.
   */
  cAttachmentFolderIO (iAttachmentFolderIO src) {
    super (src);
    attachmentsref = src.getAttachmentChildRef();
    foldersref = src.getFolderChildRef();
  }
  
  public String[] getAttachmentChildRef() { return attachmentsref; }
      
  public String[] getFolderChildRef() { return foldersref; }
}
