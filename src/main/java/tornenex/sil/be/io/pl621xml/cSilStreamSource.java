/*
 * Adapts the SIL source's stream-based read and write routines to one stream handed over through
 * init, so the import and export interfaces can be called without stream arguments. The
 * input-stream init serves the read methods. The output-stream init serves the write methods and
 * also sets whether the source counts as an export. Saving or loading a configuration is refused,
 * and completion of I/O needs no action.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.iExportClassification;
import tornenex.sil.be.io.iExportData;
import tornenex.sil.be.io.iExportUnit;
import tornenex.sil.be.io.iImportClassification;
import tornenex.sil.be.io.iImportData;
import tornenex.sil.be.io.iImportUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.sil.be.unit.iUnitWorldIO;

/**
 * A stream source can only be read once.
 * It can only be exported to a single output stream.
 * init must be called before any read or write is called.
 */
public class cSilStreamSource extends cSilSource
  implements
    iImportUnit,
    iExportUnit,
    iImportClassification,
    iExportClassification,
    iImportData,
    iExportData
{
  /**
   * Set by the input-stream init and passed to every read method.
   */
  private InputStream    fIs;
  /**
   * Set by the output-stream init and passed to every write method.
   */
  private OutputStream   fOs;
  /**
   * Blocks a second init; it is never cleared, so each instance stays bound to one stream for its
   * lifetime.
   */
  private boolean        fInitialized;
  /**
   * Reported by isExport; false after the input-stream init, otherwise the flag given to the
   * output-stream init.
   */
  private boolean        fIsExport;

  public void init( InputStream aIs )
  {
    // A second call of either init throws, even when the first call used the other overload.
    if( fInitialized ) throw new RuntimeException( "Already Initialized" );
    fIs = aIs;
    fInitialized = true;
    fIsExport = false;
  }
  public void init( OutputStream aOs, boolean aIsExport )
  {
    if( fInitialized ) throw new RuntimeException( "Already Initialized" );
    fOs = aOs;
    fInitialized = true;
    fIsExport = aIsExport;
  }
  @Override
  public void saveConfiguration( OutputStream aStream ) throws IOException
  {
    // Both configuration methods throw unconditionally, so a stream source can never be persisted
    // or restored this way.
    throw new RuntimeException( "stream cannot be saved or loaded" );
  }
  @Override
  public void loadConfiguration( InputStream aStream, String[] aFile )
    throws IOException
  {
    throw new RuntimeException( "stream cannot be saved or loaded" );
  }
  @Override
  protected final void ioComplete()
  {
  }
  @Override
  protected final boolean isExport()
  {
    return fIsExport;
  }
  public iUnitWorldIO readUnits() throws IOException
  {
    return readUnits( fIs );
  }
  public void writeUnits( iUnitManager aWorld ) throws IOException
  {
    // Converts the manager to its external data form first, then writes it as the overload below
    // does.
    writeUnits( aWorld.getExternalData(), fOs );
  }
  public void writeUnits( iUnitWorldIO aWorld ) throws IOException
  {
    writeUnits( aWorld, fOs );
  }
  public iMasterClassificationIO readClassification() throws IOException
  {
    // Streams carry no attachments, so the classification gets an empty iterator.
    cMasterClassificationIO io = (cMasterClassificationIO) readClassification( fIs );
    io.setAttachments( (new ArrayList()).iterator() );
    return io;
  }
  public void
    writeClassification( iMasterClassificationManager aWorld )
      throws IOException
  {
    writeClassification( aWorld.getExternalData(), fOs );
  }
  public void
    writeClassification( iMasterClassificationIO aWorld )
      throws IOException
  {
    writeClassification( aWorld, fOs );
  }
  public iDataIO readData() throws IOException
  {
    // Data is read with an empty attachment iterator, as for the classification above.
    return readData( fIs, (new ArrayList()).iterator() );
  }
  public void writeData( iDataManager aDataManager )
    throws IOException
  {
    writeData( aDataManager.getExternalData(), fOs );
  }
  public void writeData( iDataIO aData )
    throws IOException
  {
    writeData( aData, fOs );
  }
}
