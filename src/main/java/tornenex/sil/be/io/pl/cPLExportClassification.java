/*
 * Serializes the master classification into one entry of the main zip, then, if enabled, copies
 * its attachments and external files into a separate attachment zip. The manager's data is wrapped
 * in delegating views. Each wrapped part class passes its picture and schematic URLs to
 * cPartsLinkExporter.addToExternalFilesList along with the shared fExternalFiles map. Any URL
 * registered while fSource writes the wrapper is therefore already in the map when
 * writeAttachments zips it. That is why the attachment step runs only after the classification
 * entry is closed.
 */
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
import tornenex.sil.be.io.silxml.cSilStreamSource;

class cPLExportClassification implements iExportClassification
{
	private cSilStreamSource fSource 				= null;
	private ZipOutputStream  fZoutStream 			= null;
	/**
	 * May be null; a null here makes writeAttachments return without writing anything.
	 */
	private ZipOutputStream  fZoutAttStream			= null;
	private cPartsLinkExporter fPLExporter			= null;
	/**
	 * Shared by every cPLPartClassIO created by this exporter and read by writeAttachments; no
	 * shown code clears it, so repeated writeClassification calls keep adding to it.
	 */
	private HashMap	 		 fExternalFiles = new HashMap(0);

	cPLExportClassification(cPartsLinkExporter plExporter, cSilStreamSource source, ZipOutputStream zoutStream, ZipOutputStream zoutAttStream)
	{
		fSource = source;
		fZoutStream = zoutStream;
		fZoutAttStream = zoutAttStream;
		fPLExporter	= plExporter;
	}

	@Override
	public void writeClassification(iMasterClassificationManager clfManager) throws IOException
	{
		// The wrapper is what fSource serializes, so class URLs pass through the rewriting in
		// cPLPartClassIO.
		cPLMasterClassificationIO plClfManager = new cPLMasterClassificationIO(clfManager.getExternalData());
		ZipEntry entry	= null;
		
		// With file export the entry is named "clf.xml", otherwise plain "clf".
		if (fPLExporter.getExportToFile())
			entry	= new ZipEntry(iStreamType.MASTER_TYPE + ".xml");
		else
			entry	= new ZipEntry(iStreamType.MASTER_TYPE);
		
		System.out.println("Exporting Master Classification");
		// Whatever fSource writes between putNextEntry and closeEntry falls inside this entry.
		fZoutStream.putNextEntry(entry);
		
		fSource.writeClassification(plClfManager);			
		fZoutStream.closeEntry();
		
		// Must follow the write, because external files are collected while the classes are
		// serialized.
		writeAttachments(plClfManager);
	}
	
	/**
	 * Runs only when attachment export is on and an attachment stream exists; otherwise it is a
	 * silent no-op.
	 */
	private void writeAttachments(iMasterClassificationIO clfManager) throws cPLExportIOException, IOException
	{
		if (   !fPLExporter.getExportAttachments()
			|| fZoutAttStream == null)
			return;

		System.out.println("Exporting Master Classification attachments...");
		
		// getNextAttachment returns null at the end; the sequence is consumed once, so a second
		// call sees no attachments.
		for (iAttachedContentIO att = clfManager.getNextAttachment(); att != null; att = clfManager.getNextAttachment())
		{
			// Skip attachments contained in the not used list
			if 	(   cPartsLinkExporter.fNotUsedAtts != null
				 && cPartsLinkExporter.fNotUsedAtts.indexOf(att.getKey()) != -1)
				continue;
			
			// Keys listed in fNotUsedAtts are matched exactly and skipped; a kept key "a1.png" is
			// stored as "attachments/clf/a1.png".
			fPLExporter.zipAttachment(fZoutAttStream, att.getContentStream(), "attachments/clf/" + att.getKey());
		}
		
		// External files gathered during serialization go under the same prefix, after the
		// attachments.
		fPLExporter.zipExternalFiles(fZoutAttStream, fExternalFiles, "attachments/clf/");
	}	

	/**
	 * Passes every call straight through except getClasses, which wraps each class.
	 */
	class cPLMasterClassificationIO implements iMasterClassificationIO
	{
		iMasterClassificationIO	fClf	= null;	

		cPLMasterClassificationIO(iMasterClassificationIO clf)
		{
			fClf = clf;
		}
		
	    public iAttachedContentIO getNextAttachment()	throws IOException
	    {
	    	return fClf.getNextAttachment(); 
	    }

	    public String getRootPropertyFolderRef()
	    {
	    	return fClf.getRootPropertyFolderRef();
	    }

	    public iPropertyFolderIO[] getPropertyFolders()
	    {
	    	return fClf.getPropertyFolders();
	    }

	    public iQuantityOfMeasureIO[] getQuantitiesOfMeasure()
	    {
	    	return fClf.getQuantitiesOfMeasure();
	    }

	    public String getRootClassRef()
	    {	
	    	return fClf.getRootClassRef();
	    }

	    public iPartClassIO[] getClasses()
	    {
	    	iPartClassIO[] classes = fClf.getClasses();	    	
	    	// A null array stays null; otherwise the result has the same length, with each element
	    	// wrapped in order.
	    	iPartClassIO[] plClasses = classes != null ? new iPartClassIO[classes.length] : null;
	    	
	    	for (int i=0; plClasses != null && i < plClasses.length; i++)
	    		plClasses[i] = new cPLPartClassIO(classes[i]);
	    	
	    	return plClasses;
	    }

	    public iPartPropertyIO[] getProperties()
	    {
	    	return fClf.getProperties();
	    }
	}

	/**
	 * Differs from the wrapped class only in the two URL getters; all others delegate unchanged.
	 */
	class cPLPartClassIO implements iPartClassIO
	{
		iPartClassIO fPartClass = null;
		
		cPLPartClassIO(iPartClassIO partClass)
		{
			fPartClass = partClass;
		}

		public String	getPictureURL()
		{
			String	pictureURL = fPartClass.getPictureURL();
			
			// A non-null result replaces the stored URL in the exported data; a null result keeps
			// the original URL.
			String	externalURL = cPartsLinkExporter.addToExternalFilesList(pictureURL, fExternalFiles);
			
			return externalURL != null ? externalURL : pictureURL;
		}

		public String	getSchematicURL()
		{
			
			String schematicURL = fPartClass.getSchematicURL();
			
			String externalURL = cPartsLinkExporter.addToExternalFilesList(schematicURL, fExternalFiles);
			
			return externalURL != null ? externalURL : schematicURL;
		}
		
		public String[]		getChildRef()
		{
			return fPartClass.getChildRef();
		}
		
		public iLocalizedStringIO[]	getTreeName()
		{
			return fPartClass.getTreeName();
		}
		
		public String[]		getProperties()
		{
			return fPartClass.getProperties();
		}
		
		public String[]	getCatalogPropertyOrderRef()
		{
			return fPartClass.getCatalogPropertyOrderRef();
		}
		
		public iOPMOverrideIO[]	getOPMOverride()
		{
			return fPartClass.getOPMOverride();
		}
		
		public String		getWindchillType()
		{
			return fPartClass.getWindchillType();
		}
		
		public String		getKeywords()
		{
			return fPartClass.getKeywords();
		}
		
		public String		getPrimaryUnitSystemRef()
		{
			return fPartClass.getPrimaryUnitSystemRef();
		}

		public String		getPrimaryUnitSystemName()
		{
			return fPartClass.getPrimaryUnitSystemName();
		}

		public boolean		isSearchable()
		{
			return fPartClass.isSearchable();
		}

		public String		getPublicID()
		{
			return fPartClass.getPublicID();	
		}
		
		public String		getPreferredName()
		{
			return fPartClass.getPreferredName();	
		}
		
		public String		getShortDefinition()
		{
			return fPartClass.getShortDefinition();	
		}
		
		public String		getCustomDUNS()
		{
			return fPartClass.getCustomDUNS();	
		}
		
		public iLocalizedStringIO[]	getLocalizedNames()
		{
			return fPartClass.getLocalizedNames();
		}	
		
		public iLocalizedStringIO[]			getDescription()
		{
			return fPartClass.getDescription();
		}
		
		public iAppSpecificIO[]				getAppSpecific()
		{
			return fPartClass.getAppSpecific();
		}

		public boolean				isApproved()
		{
			return fPartClass.isApproved();
		}

		public boolean				isCurrentRevision()
		{
			return fPartClass.isCurrentRevision();
		}

		public String				getLockedBy()
		{
			return fPartClass.getLockedBy();
		}

		public iEntryRevisionIO[]	getRevisions()
		{
			return fPartClass.getRevisions();
		}

		public String				getCurrentMajorRevision()
		{
			return fPartClass.getCurrentMajorRevision();
		}

		public String				getCurrentMinorRevision()
		{
			return fPartClass.getCurrentMinorRevision();
		}

		public String				getChangeDescription()
		{
			return fPartClass.getChangeDescription();
		}

		public String				getID()
		{
			return fPartClass.getID();
		}

		public boolean				isReadOnly()
		{
			return fPartClass.isReadOnly();
		}

		public boolean				isNew()
		{
			return fPartClass.isNew();
		}

		public boolean				isModified()
		{
			return fPartClass.isModified();
		}

		public boolean				isDeleted()
		{
			return fPartClass.isDeleted();
		}
	}
	
	/**
	 * Empty: this exporter keeps no configuration, so save and load do nothing.
	 */
	public void saveConfiguration(OutputStream fos) throws IOException
	{
		
	}
	
	public void loadConfiguration(InputStream fis, String[] configKey) throws IOException
	{
		
	}
}
