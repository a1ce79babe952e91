/*
 * Holds an attachment's stored state as plain fields read back through getters; the no-argument
 * constructor leaves the numbers at zero and the content ID null.
 */
package tornenex.sil.be.att.impl;

class cAttachmentIO extends cAttachmentEntryIO implements iAttachmentIO {
  
  private long lastmodified, crc, length;
  private String contentid;
  
  cAttachmentIO () {
    super ();
  }
    
  /**
   * Reads each value from the source once, so later changes there are not seen here.
   */
  cAttachmentIO (final iAttachmentIO io) {
    super (io);
    lastmodified = io.getLastModified ();
    crc = io.getCRC ();
    contentid = io.getContentId ();
    length = io.getLength ();
  }
  
  public long getLastModified () { return lastmodified; }
  
  public long getCRC () { return crc; }
      
  public String getContentId () { return contentid; }
  
  public long getLength () { return length; }
}
