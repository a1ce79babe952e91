/*
 * The constructor consumes the header elements in a fixed order: optional preferences, a required
 * classification, and an optional source class that is read and dropped. It keeps one element name
 * read ahead in fName. getNextRow uses that look-ahead to decide whether another row follows, and
 * close marks the end and reports completion to the owning source.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.util.xml.ser.cXmlInputStream;

/**
 * cDataIO - read data from IO-stream without having to load
 * complete stream into memory.
 */

class cDataIO implements iDataIO
{
  /**
   * Supplied by the caller; attachments are not read from the XML stream itself.
   */
  private Iterator                   fAttachments;
  /**
   * temporary buffers for elements that need to be read
   * before an iterator can be returned.
   */
  private iPreferenceIO              fPref;
  private iPrivateClassificationIO   fClf;
  /**
   * Every read advances this stream, so rows must be fetched in order.
   */
  private cXmlInputStream            fIs;
  /**
   * Once true, getNextRow returns null without touching the stream.
   */
  private boolean                    fIsEnd = false;
  private cSilSource                 fSource;
  /**
   * Name of the next element, read ahead so that each method can see what follows before consuming
   * its value.
   */
  private String                     fName;

  cDataIO( cXmlInputStream aIs,
           Iterator        aAttachments,
           cSilSource      aSource
         ) throws IOException
  {
    fIs = aIs;
    fSource = aSource;
    fName = aIs.readName();
    // Preferences are optional and, when present, must come first.
    if( "preferences".equals( fName ) )
    {
      fPref = (iPreferenceIO)aIs.readValue( new cPreferenceIO() );
      fName = aIs.readName();
    }
    // Without a classification the stream is rejected before any row can be read.
    if( "classification".equals( fName ) )
    {
      fClf = (iPrivateClassificationIO)aIs.readValue( new cPrivateClassificationIO() );
      fName = aIs.readName();

      // discard source class
      if( "source_class".equals( fName ) )
      {
        // The value must still be consumed to move the stream past it, even though it is not kept.
        String aSourceClass = (String)aIs.readValue( new String() );
        fName = aIs.readName();
      }
    }
    else
    {
      throw new IOException( "classification is missing" );
    }
    fAttachments = aAttachments;
  }

  /**
   * @see iDataIO#getPreferences()
   */
  public iPreferenceIO getPreferences()
  {
    return fPref;
  }

  /**
   * @see iDataIO#getClassification()
   */
  public iPrivateClassificationIO getClassification()
  {
    return fClf;
  }

  /**
   * @see iDataIO#getNextRow()
   */
  public iRowIO getNextRow() throws IOException
  {
    if( fIsEnd ) return null;
    // Rows are read only while the look-ahead name is row. The first other name ends iteration for
    // good, since fIsEnd is then set.
    if( "row".equals( fName ) )
    {
      iRowIO aRow = (iRowIO)fIs.readValue( new cRowIO() );
      // Reading the next name here keeps the look-ahead ready for the following call.
      fName = fIs.readName();
      return aRow;
    }
    else
    {
      fIsEnd = true;
      return null;
    }
  }

  /**
   * @see iDataIO#getNextAttachment()
   */
  public iAttachedContentIO getNextAttachment() throws IOException
  {
    // Returns null once the iterator is exhausted; each element must be an iAttachedContentIO or
    // the cast throws.
    return fAttachments.hasNext() ?
           (iAttachedContentIO)fAttachments.next() : null;
  }

  /**
   * @see iDataIO#close()
   */
  public void close() throws IOException
  {
    fIsEnd = true;
    // Lets the owning source finish its I/O; any later getNextRow call returns null.
    fSource.ioComplete();
  }
}
