package tornenex.sil.be.io.pl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.io.iExportClassification;
import tornenex.sil.be.io.pl621xml.cSilStreamSource;

/**
 * Exports the master classification: XML into fZoutStream, and attachments plus referenced
 * external files into fZoutAttStream. Part classes are wrapped so that their picture and schematic
 * URLs are gathered into fExternalFiles while the XML is produced.
 */
class cPL621ExportClassification implements iExportClassification{
    
    private cSilStreamSource        fSource = null;
    private ZipOutputStream         fZoutStream = null;    
    private ZipOutputStream         fZoutAttStream = null;
    private cPartsLink621Exporter 	fPLExporter = null;

    // list of external files, stored in a hash map
    private HashMap	fExternalFiles = new HashMap(0);
    
    cPL621ExportClassification(cPartsLink621Exporter plExporter, cSilStreamSource source, ZipOutputStream zoutStream, ZipOutputStream zoutAttStream){
        this.fSource = source; 
        this.fZoutStream = zoutStream;
        this.fZoutAttStream = zoutAttStream;
        this.fPLExporter = plExporter;
    }
    
    // =========================================================================
    // iExportClassification interface
    // =========================================================================
     
    /**
     * this method simply writes the xml output to the output stream,
     * passed in the constructor
     */
    public void writeClassification(iMasterClassificationManager manager) throws IOException{
        iMasterClassificationIO    		clf = null;
        cPLMasterClassificationIO		clfPL = null;
        ZipEntry						entry = null;
        
        clf = manager.getExternalData();
        
        // Wrapping must happen before writing, because only the wrapper rewrites URLs and records
        // external files.
        clfPL = new cPLMasterClassificationIO(clf);
        
        // init code
        if (fPLExporter.getExportToFile()) { 
			// export to file: file name is clf.xml
			entry = new ZipEntry("clf.xml");
		} else {
			// export to archive: file name is clf
			entry = new ZipEntry("clf");
        } 
        
        System.out.println("Exporting Master Classification");
        
        fZoutStream.putNextEntry(entry);
        
        fSource.writeClassification(clfPL);
        
        // Attachments are handled after this entry is closed, once every part class URL has been
        // requested.
        fZoutStream.closeEntry();
        
        // write the attachments, if necessary
        writeAttachments(clfPL); 
    }

    public void saveConfiguration(OutputStream os) throws IOException{
        // don't do anything
    }
    
    public void loadConfiguration(InputStream is, String[] lastPredominantLanguages) throws IOException{
        // don't do anything
    }
    
    /**
     * writes the attachments files to the archive
     * @param clfPL
     * @throws cPLExportIOException
     */
    private void writeAttachments(iMasterClassificationIO clfPL) throws cPLExportIOException, IOException {
        // Without attachment export or an attachment stream, both attachments and external files
        // are skipped.
        if ((fPLExporter.getExportAttachments())&&(fZoutAttStream != null)) {
    	   	System.out.println("Exporting Master Classification attachments...");
    	   	// getNextAttachment serves as an iterator that ends with null. Every branch of the
    	   	// loop must fetch the next item, or the loop never ends.
    	   	iAttachedContentIO nextAttach = clfPL.getNextAttachment();
        	while(nextAttach != null) {
        		// first check: attachment used or not?
				if ((cPartsLink621Exporter.fNotUsedAtts != null) && 
						(cPartsLink621Exporter.fNotUsedAtts.indexOf(nextAttach.getKey()) != -1)) {
					nextAttach = clfPL.getNextAttachment();
					continue;
				}
	            // Stored under attachments/clf/ plus the key, so key a.png becomes
	            // attachments/clf/a.png.
	            fPLExporter.zipAttachment(fZoutAttStream, nextAttach.getContentStream(), "attachments/clf/"+nextAttach.getKey());		
	            nextAttach = clfPL.getNextAttachment();
        	}
        	
        	// now zip the external files
        	fPLExporter.zipExternalFiles(fZoutAttStream, fExternalFiles, "attachments/clf/");
        }    	
    }
    
    
    
    /**
     * Pure delegation, except getClasses, which wraps every part class so its URLs are collected.
     */
    class cPLMasterClassificationIO implements iMasterClassificationIO {
    	iMasterClassificationIO fClf = null;
    	
    	cPLMasterClassificationIO(iMasterClassificationIO clf) {
    		fClf = clf;	
    	}
    	
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getNextAttachment()
		 */
		public iAttachedContentIO getNextAttachment() throws IOException {
			return fClf.getNextAttachment();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getRootPropertyFolderRef()
		 */
		public String getRootPropertyFolderRef() {
			return fClf.getRootPropertyFolderRef();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getPropertyFolders()
		 */
		public iPropertyFolderIO[] getPropertyFolders() {
			return fClf.getPropertyFolders();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getQuantitiesOfMeasure()
		 */
		public iQuantityOfMeasureIO[] getQuantitiesOfMeasure() {
			return fClf.getQuantitiesOfMeasure();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getRootClassRef()
		 */
		public String getRootClassRef() {
			return fClf.getRootClassRef();
		}

		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getClasses()
		 */
		public iPartClassIO[] getClasses() {
			// A null result stays null and an empty array stays empty. Each call builds new
			// wrappers at the same indexes.
			iPartClassIO[]	fClasses = null;
			
			fClasses = fClf.getClasses();
			
			// create a PL 6.2.1 Classification-IO
			// and copy the part base classes
			iPartClassIO[] plClasses = (fClasses != null ? new iPartClassIO[fClasses.length] : null);
        
			for(int i = 0; (plClasses != null) && (i < plClasses.length); i++){
				plClasses[i] = new cPLPartClassIO(fClasses[i]);
			}
			return plClasses;
	     }
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iMasterClassificationIO#getProperties()
		 */
		public iPartPropertyIO[] getProperties() {
			return fClf.getProperties();
		}
    }
    
    /**
     * Delegates everything to the wrapped class except the picture and schematic URLs.
     */
    class cPLPartClassIO implements iPartClassIO {
    	
    	iPartClassIO	fPartClass = null;

    	cPLPartClassIO(iPartClassIO fPartClass) {
    		this.fPartClass = fPartClass;
    	}
    	/**
		 * returns the picture url of the part class
    	 * @return	String		picture url
		 */
		public String getPictureURL() {
			// Registers the URL in fExternalFiles. A non-null result replaces the external URL;
			// otherwise the original is returned.
			String	myUrl = null;
			String	addedUrl = null;
			
			// get the original (external) url
			myUrl = fPartClass.getPictureURL();
			
			// add the url to the external files
			addedUrl = cPartsLink621Exporter.addToExternalFilesList(myUrl, fExternalFiles);
			if (addedUrl != null) {
				// we have new internal url: use that
				return addedUrl;
			} else return myUrl;
		}

		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getSchematicURL()
		 */
		public String getSchematicURL() {
			// Same rule as getPictureURL: a non-null result from the external files list replaces
			// the original URL.
			String	myUrl = null;
			String	addedUrl = null;
			
			// get the original (external) url
			myUrl = fPartClass.getSchematicURL();
						
			// add the url to the external files
			addedUrl = cPartsLink621Exporter.addToExternalFilesList(myUrl, fExternalFiles);
			if (addedUrl != null) {
			// we have new internal url: use that
				return addedUrl;
			} else return myUrl;
		}
    	
    	/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getChildRef()
		 */
		public String[] getChildRef() {
			return fPartClass.getChildRef();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getTreeName()
		 */
		public iLocalizedStringIO[] getTreeName() {
			return fPartClass.getTreeName();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getProperties()
		 */
		public String[] getProperties() {
			return fPartClass.getProperties();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getCatalogPropertyOrderRef()
		 */
		public String[] getCatalogPropertyOrderRef() {
			return fPartClass.getCatalogPropertyOrderRef();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getOPMOverride()
		 */
		public iOPMOverrideIO[] getOPMOverride() {
			return fPartClass.getOPMOverride();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getWindchillType()
		 */
		public String getWindchillType() {
			return fPartClass.getWindchillType();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getKeywords()
		 */
		public String getKeywords() {
			return fPartClass.getKeywords();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getPrimaryUnitSystemRef()
		 */
		public String getPrimaryUnitSystemRef() {
			return fPartClass.getPrimaryUnitSystemRef();
		}

		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getPrimaryUnitSystemName()
		 */
		public String getPrimaryUnitSystemName() {
			return fPartClass.getPrimaryUnitSystemName();
		}

		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isSearchable()
		 */
		public boolean isSearchable() {
			return fPartClass.isSearchable();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getPublicID()
		 */
		public String getPublicID() {
			return fPartClass.getPublicID();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getPreferredName()
		 */
		public String getPreferredName() {
			return fPartClass.getPreferredName();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getShortDefinition()
		 */
		public String getShortDefinition() {
			return fPartClass.getShortDefinition();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getCustomDUNS()
		 */
		public String getCustomDUNS() {
			return fPartClass.getCustomDUNS();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getLocalizedNames()
		 */
		public iLocalizedStringIO[] getLocalizedNames() {
			return fPartClass.getLocalizedNames();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getDescription()
		 */
		public iLocalizedStringIO[] getDescription() {
			return fPartClass.getDescription();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getAppSpecific()
		 */
		public iAppSpecificIO[] getAppSpecific() {
			return fPartClass.getAppSpecific();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isApproved()
		 */
		public boolean isApproved() {
			return fPartClass.isApproved();
		}

		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isCurrentRevision()
		 */
		public boolean isCurrentRevision() {
			return fPartClass.isCurrentRevision();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getLockedBy()
		 */
		public String getLockedBy() {
			return fPartClass.getLockedBy();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getRevisions()
		 */
		public iEntryRevisionIO[] getRevisions() {
			return fPartClass.getRevisions();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getCurrentMajorRevision()
		 */
		public String getCurrentMajorRevision() {
			return fPartClass.getCurrentMajorRevision();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getCurrentMinorRevision()
		 */
		public String getCurrentMinorRevision() {
			return fPartClass.getCurrentMinorRevision();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getChangeDescription()
		 */
		public String getChangeDescription() {
			return fPartClass.getChangeDescription();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#getID()
		 */
		public String getID() {
			return fPartClass.getID();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isReadOnly()
		 */
		public boolean isReadOnly() {
			return fPartClass.isReadOnly();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isNew()
		 */
		public boolean isNew() {
			return fPartClass.isNew();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isModified()
		 */
		public boolean isModified() {
			return fPartClass.isModified();
		}
		
		/* (non-Javadoc)
		 * @see tornenex.sil.be.clf.iPartClassIO#isDeleted()
		 */
		public boolean isDeleted() {
			return fPartClass.isDeleted();
		}
    }
    
}
