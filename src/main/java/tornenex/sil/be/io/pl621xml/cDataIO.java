/*
 * Reads a data section lazily from an XML input stream. The constructor consumes the optional
 * preferences, the required classification and an optional source_class, then leaves the next
 * element name in fName as a lookahead. Each getNextRow call reads one "row" element and looks one
 * name ahead; the first name that is not "row" ends the rows. close marks the end and notifies the
 * cSilSource.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.util.xml.ser.cXmlInputStream;

class cDataIO implements iDataIO
{
  private Iterator fAttachments;
  private iPreferenceIO fPref;
  private iPrivateClassificationIO fClf;
  private cXmlInputStream fIs;

  private boolean fIsEnd = false;
  private cSilSource fSource;
  private String fName;

  cDataIO(cXmlInputStream is, Iterator atts, cSilSource source) throws IOException
  {
    fIs = is;
    fSource = source;
    fName = is.readName();
    if("preferences".equals(fName)) {
      fPref = (iPreferenceIO) is.readValue(new cPreferenceIO());
      fName = is.readName();
    }
    if("classification".equals(fName)) {
      fClf = (iPrivateClassificationIO) is.readValue(new cPrivateClassificationIO());
      fName = is.readName();
    } else {
      // The order is fixed: preferences, when present, must come first, and classification must
      // follow immediately.
      throw new IOException("classification is missing");
    }
    // source_class is read and skipped
    if("source_class".equals(fName)) {
      // Read only to advance the stream; the value is not kept.
      String ref = (String) is.readValue(new String());
      fName = is.readName();
    }
    fAttachments = atts;
  }

  public iPreferenceIO getPreferences()
  {
    return fPref;
  }

  public iPrivateClassificationIO getClassification()
  {
    return fClf;
  }

  public iRowIO getNextRow() throws IOException
  {
    iRowIO row;

    if(!fIsEnd) {
      // fName holds the lookahead name, so a row is read only when that name is "row".
      if("row".equals(fName)) {
        row = (iRowIO) fIs.readValue(new cRowIO());
        fName = fIs.readName();
        return row;
      }
      // Once this flag is set, later calls return null without touching the stream.
      fIsEnd=true;
    }
    return null;
    

  }

  public iAttachedContentIO getNextAttachment() throws IOException
  {
    // Attachments come from the iterator passed to the constructor, not from the stream; a null
    // iterator throws NullPointerException here.
    return fAttachments.hasNext() ? (iAttachedContentIO) fAttachments.next() : null;
  }

  public void close() throws IOException
  {
    fIsEnd = true;
    fSource.ioComplete();
  }

}
