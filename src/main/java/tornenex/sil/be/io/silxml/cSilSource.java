/*
 * Serializes the three kinds of SIL content, unit world, classification and data rows, to and from
 * XML through cXmlInputStream and cXmlOutputStream, leaving where the bytes come from to
 * subclasses. Writes copy the caller's data into this package's IO classes with the subclass's
 * isExport() flag, write a root name followed by named values, and flush without closing the
 * target. Reads consume the root name and fill a new IO object. An optional progress listener
 * receives fractions while units or classifications are written and a row count while data is
 * written.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.unit.iUnitFamilyIO;
import tornenex.sil.be.unit.iUnitSystemIO;
import tornenex.sil.be.unit.iUnitWorldIO;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;

/**
 * This abstract class is a base for all sources that read and write <code>SIL</code> content
 * as XML.
 * </p>
 * Subclasses implement
 * <ul>
 * <li>boolean isExport() is true if the data is written for export.</li>
 * <li>void ioComplete() is notified whenever IO is completed</li>
 * </ul>
 * </p>
 */
abstract class cSilSource {
    /**
     * Root name of a data stream; readData rejects any other first name.
     */
    static final String kDataTag = "data";
    static final String kClassificationTag = "classification";
    static final String kPreferenceTag = "preferences";
    static final String kSourceClassTag = "source_class";
    static final String kRowTag = "row";
	/**
	 * Null means no progress is reported; each writer here checks before calling it.
	 */
	private cProgressListener fProgress;
    
    /**
     * Receives progress notifications while reading or writing.
     */
	public abstract static class cProgressListener{
		/**
		 * Gets a fraction of the work done from the unit and classification writers, but an
		 * absolute row count from writeData.
		 */
		protected abstract void setProgress(double aProgress) throws IOException;
	}
/// abstracts >>>
    /**
     * Return TRUE for export, FALSE otherwise.
     */
    protected abstract boolean isExport(); 
    
    /**
     * Called when IO is completed.
     */
    protected abstract void ioComplete();
// abstracts <<<
// unit world >>>
    /**
     * Reads the unit world. 
     */
    protected iUnitWorldIO readUnits(InputStream aSource) throws IOException{
        cXmlInputStream theStream = new cXmlInputStream(aSource);
	    // The root name is read and discarded without being checked.
	    theStream.readName();
	    // The XML reader fills the empty cUnitWorldIO; the result is cast back to the interface.
	    iUnitWorldIO theData = (iUnitWorldIO) theStream.readValue(new cUnitWorldIO());
	    return theData;
	}
	/**
	 * Writes the unit world into the target stream.
	 */
	protected void writeUnits(iUnitWorldIO aDataSource, OutputStream aTarget) throws IOException{
	    // Copying into cUnitWorldIO applies the export flag to every family and system before
	    // anything is written.
	    iUnitWorldIO theData = new cUnitWorldIO(aDataSource,isExport());
	    cXmlOutputStream theOut = new cXmlOutputStream(aTarget);
	    theOut.writeName("unit_world");
	    
	    
	    iUnitFamilyIO[] theFamily = theData.getFamily();
	    if(theFamily != null) {
	        int theCount = 0;
	        // Progress counts families only, e.g. three families report 0.333, 0.667 and 1.0;
	        // systems add nothing.
	        double theTotal = theFamily.length;
	        for(int aInd = 0; aInd < theFamily.length;aInd++) {
	            theOut.writeName("family");
	            theOut.writeValue(theFamily[aInd]);
	            theCount++;
		        if(fProgress != null) fProgress.setProgress(theCount/theTotal);
	        }
	    }
	    iUnitSystemIO[] theSystem = theData.getSystem();
	    if(theSystem != null) {
	        for(int aInd = 0; aInd < theSystem.length;aInd++) {
	            theOut.writeName("system");
	            theOut.writeValue(theSystem[aInd]);
	        }
	    }
	    // Flushes without closing; closing is left to the subclass, as cSilFileSource does in
	    // ioComplete.
	    theOut.flush();
	}
	//unit world <<<
	// classification >>>
	/**
     * Reads the classification data. 
     */
	protected iMasterClassificationIO readClassification(InputStream aSource) throws IOException{
	    cXmlInputStream theStream = new cXmlInputStream(aSource);
	    theStream.readName();
	    iMasterClassificationIO theData = (iMasterClassificationIO) theStream.readValue(new cMasterClassificationIO());
	    return theData;
	}
	/**
	 * Writes the classification data into the target stream.
	 */
	protected void writeClassification(iMasterClassificationIO aDataSource, OutputStream aTarget) throws IOException{
	    // The copy applies the export flag before anything is written.
	    iMasterClassificationIO theData = new cMasterClassificationIO(aDataSource,isExport());
	    cXmlOutputStream theOut = new cXmlOutputStream(aTarget);
	    theOut.writeName(kClassificationTag);
	    int theCount = 0;
	    int theLastCount = 0;
	    // A list absent in the source is null and counts as empty.
	    double theTotal = lengthOf(theData.getClasses());
	    theTotal += lengthOf(theData.getProperties());
	    theTotal += lengthOf(theData.getPropertyFolders());
	    theTotal += lengthOf(theData.getQuantitiesOfMeasure());
	    // write standard refs >>>
	    theOut.writeName("root_class_ref");
	    theOut.writeValue(theData.getRootClassRef());
	    theOut.writeName("root_folder_ref");
	    theOut.writeValue(theData.getRootPropertyFolderRef());
	    // write standard refs <<<
	    
	    iPartClassIO[] theClasses = theData.getClasses();
	    for(int aInd = 0; theClasses != null && aInd < theClasses.length;aInd++) {
            theOut.writeName("part_class");
            theOut.writeValue(theClasses[aInd]);
            theCount++;
            // Reports only when more than 100 items passed since the last report, and theCount
            // runs across all four lists, so with a total of 250 the listener sees 101/250 = 0.404
            // and 202/250 = 0.808 and no final 1.0.
            if(theCount - theLastCount > 100) {
                theLastCount = theCount;
                if(fProgress != null) fProgress.setProgress(theLastCount/theTotal);
            }
	    }
	    iPropertyFolderIO[] thePropFolders = theData.getPropertyFolders();
	    // Folders are written before properties although the total adds them in another order;
	    // only the sum matters.
	    for(int aInd = 0; thePropFolders != null && aInd < thePropFolders.length;aInd++) {
            theOut.writeName("property_folder");
            theOut.writeValue(thePropFolders[aInd]);
            theCount++;
            if(theCount - theLastCount > 100) {
                theLastCount = theCount;
                if(fProgress != null) fProgress.setProgress(theLastCount/theTotal);
            }
	    }
	    iPartPropertyIO[] theProperties = theData.getProperties();
	    for(int aInd = 0; theProperties != null && aInd < theProperties.length;aInd++) {
            theOut.writeName("part_property");
            theOut.writeValue(theProperties[aInd]);
            theCount++;
            if(theCount - theLastCount > 100) {
                theLastCount = theCount;
                if(fProgress != null) fProgress.setProgress(theLastCount/theTotal);
            }
	    }
	    iQuantityOfMeasureIO[] theUnitQuantities = theData.getQuantitiesOfMeasure();
	    for(int aInd = 0; theUnitQuantities != null && aInd < theUnitQuantities.length;aInd++) {
            theOut.writeName("qom");
            theOut.writeValue(theUnitQuantities[aInd]);
            theCount++;
            if(theCount - theLastCount > 100) {
                theLastCount = theCount;
                if(fProgress != null) fProgress.setProgress(theLastCount/theTotal);
            }
	    }
	    theOut.flush();
	}
	private static int lengthOf(Object[] aList) {
	    return aList == null ? 0 : aList.length;
	}
	//	 classification <<<
	//	 data >>>
	/**
     * Reads the data. On failure, <code>ioComplete()</code> is called.
     */
	protected iDataIO readData(InputStream aSource, Iterator aAttIter) throws IOException{
        // Cleared only after cDataIO is built, so the finally block calls ioComplete just on
        // failure and a successful return leaves the stream open.
        boolean thewithException = true;
	    try{
		    cXmlInputStream theStream = new cXmlInputStream(aSource);
		    String theTag = theStream.readName();
		    // A stream whose root is not 'data', e.g. a classification, is rejected here.
		    if(!kDataTag.equals(theTag)) throw new IOException("Invalid data tag");
		    // The reader, the attachment iterator and this source are handed over; nothing after
		    // the data tag is read here.
		    iDataIO theResult = new cDataIO(theStream,aAttIter,this);
		    thewithException = false;
		    return theResult;
	    } finally {
	        if(thewithException) ioComplete();
	    }
	}
	/**
	 * Writes the data into the target stream.
	 */
	protected void writeData(iDataIO aDataSource, OutputStream aTarget) throws IOException{
	    cXmlOutputStream theOut = new cXmlOutputStream(aTarget);
	    theOut.writeName(kDataTag);
	    
	    iPreferenceIO theSource = aDataSource.getPreferences();
	    // Preferences are optional and their element is left out when absent, while the
	    // classification is always written.
	    if(theSource != null) {
		    theOut.writeName(kPreferenceTag);
		    theOut.writeValue(new cPreferenceIO(theSource));
	    }
	    theOut.writeName(kClassificationTag);
	    theOut.writeValue(new cPrivateClassificationIO(aDataSource.getClassification(),isExport()));
	    
	    int theCount = 0;
	    int theLastCount = 0;
	    iRowIO theRow;
	    while((theRow = aDataSource.getNextRow()) != null) {
            // Rows are counted before the deleted check, so skipped rows still advance the count.
            theCount++;
            if(theCount - theLastCount > 100) {
                theLastCount = theCount;
                // Unlike the other writers this passes the raw count, e.g. 101 then 202, since
                // rows arrive one by one from getNextRow with no total to divide by.
                if(fProgress != null) fProgress.setProgress(theLastCount);
            }
            // In export mode deleted rows are left out of the output.
            if(isExport() && theRow.isDeleted()) continue;
            theOut.writeName(kRowTag);
            theOut.writeValue(new cRowIO(theRow,isExport()));
        }
        theOut.flush();
	}
	/**
	 * Sets the progress listener.
	 */
    public void setProgressListener(cProgressListener aListener) {
        fProgress = aListener;
    }
    /**
     * Returns the progress listener or NULL when none is set.
     */
    cProgressListener getProgressListener(){
        return fProgress;
    }
        

    
}
