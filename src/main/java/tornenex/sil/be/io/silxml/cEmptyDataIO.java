/*
 * An iDataIO with no content: every getter returns null and close does nothing. Callers can
 * therefore treat it as a data set with no preferences, classification, rows or attachments.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

/**
 * cEmptyDataIO
 */

class cEmptyDataIO implements iDataIO
{
  /**
   * @see iDataIO#getClassification()
   */
  public iPrivateClassificationIO getClassification()
  {
    return null;
  }

  /**
   * @see iDataIO#getNextRow()
   */
  public iRowIO getNextRow()
    throws IOException
  {
    // Returning null at once gives the same end-of-rows signal that cDataIO gives after its last
    // row.
    return null;
  }

  /**
   * @see iDataIO#getNextAttachment()
   */
  public iAttachedContentIO getNextAttachment()
    throws IOException
  {
    return null;
  }

  /**
   * @see iDataIO#close()
   */
  public void close()
    throws IOException
  {
  }

  /**
   * @see iDataIO#getPreferences()
   */
  public iPreferenceIO getPreferences()
  {
    return null;
  }
}
