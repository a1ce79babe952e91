package tornenex.sil.be.io.silxml;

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
 * A source that reads from an input stream or writes to an output stream.
 */
public class cSilStreamSource extends cSilSource implements 
iImportUnit,iExportUnit,
iImportClassification,iExportClassification,
iImportData, iExportData
{

    /**
     * Only one of fIs and fOs is set, depending on which init() was used; the other stays null.
     */
    private InputStream fIs;
    private OutputStream fOs;
    private boolean fInitialized;
    private boolean fIsExport;

// configuration >>>
    /**
     * Initializes theis store with an input stream. This method must be called
     * before any other method is called. 
     */
    public void init(InputStream aIS) {
        // One init per instance. A source initialized for input is never in export mode.
        if(fInitialized)throw new RuntimeException("Already Initialized");
        fIs = aIS;
        fInitialized = true;
        fIsExport = false;
	}
    /**
     * Initializes theis store with an output stream. This method must be called
     * before any other method is called. 
     */
    public void init(OutputStream aOS, boolean aIsExport) {
        if(fInitialized)throw new RuntimeException("Already Initialized");
        fOs = aOS;
        fInitialized = true;
        fIsExport = aIsExport;
    }

    /**
     * Not supported for streams
     * @throws RuntimeException streams cannot be saved or loaded
     */
    public void saveConfiguration(OutputStream aOutput) throws IOException
    {
        throw new RuntimeException("stream cannot be saved or loaded");
    }

    /**
     * Not supported for streams
     * @throws RuntimeException streams cannot be saved or loaded
     */
    public void loadConfiguration(InputStream aConfig, String[] aArgs)
            throws IOException
    {
        throw new RuntimeException("stream cannot be saved or loaded");
    }
// configuration <<<
// abstract implementations >>>
    protected final void ioComplete() {}
    
    protected final boolean isExport(){return fIsExport;}
// abstract implementatons <<<
//  >>>
    /**
     * Read the units data object  
     */
    public iUnitWorldIO readUnits() throws IOException {
        // Uses fIs, which is null if the source was initialized for output.
        return readUnits(fIs);
	}
	/**
	 * Write the units meta data provided by the manager into the stream.
	 */
	public void writeUnits(iUnitManager aManager) throws IOException {
	    writeUnits(aManager.getExternalData(), fOs);
	}
    /**
     * Writes the units data into the output stream.
     */
    public void writeUnits(iUnitWorldIO aUnits) throws IOException
    {
        writeUnits(aUnits, fOs);
    }

    
	public iMasterClassificationIO readClassification() throws IOException{
	    // Stream sources carry no attachments, so an empty iterator is set.
	    cMasterClassificationIO theResult = (cMasterClassificationIO) readClassification(fIs);
	    theResult.setAttachments(new ArrayList().iterator());
	    return theResult;
	}
	
	public void writeClassification(iMasterClassificationManager aManager) throws IOException{
	    writeClassification(aManager.getExternalData(), fOs);
	}

    public void writeClassification(iMasterClassificationIO aClf) throws IOException
    {
        writeClassification(aClf, fOs);
    }
	
	public iDataIO readData() throws IOException{
	    // Stream sources carry no attachments, so an empty iterator is passed.
	    return readData(fIs, new ArrayList().iterator());
	}
	
	public void writeData(iDataManager aManager) throws IOException{
	    writeData(aManager.getExternalData(), fOs);
	}
    public void writeData(iDataIO aData) throws IOException
    {
        writeData(aData, fOs);
    }

}
