/*
 * Supplies a data source with no content. Preferences and classification are null, getNextRow and
 * getNextAttachment return null on the first call, and close does nothing, so callers that loop
 * until null stop at once.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

/**
 * A DataIO with no content.
 */
class cEmptyDataIO implements iDataIO
{

  public iPreferenceIO getPreferences()
  {
    return null;
  }

  public iPrivateClassificationIO getClassification()
  {
    return null;
  }

  public iRowIO getNextRow() throws IOException
  {
    return null;
  }

  public iAttachedContentIO getNextAttachment() throws IOException
  {
    return null;
  }

  public void close() throws IOException
  {
  }

}
