package tornenex.sil.be.io.pl621xml;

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
 * A source for the PL621 xml schema
 */
abstract class cSilSource {

	/**
	 * Read the unit world from the source.
	 */
	protected iUnitWorldIO readUnits(InputStream in) throws IOException {

		// Skips the root element name without checking it, then parses into a cUnitWorldIO.
		cXmlInputStream xis = new cXmlInputStream(in);
		xis.readName();
		cUnitWorldIO io = new cUnitWorldIO();
		return (iUnitWorldIO) xis.readValue(io);

	}

	/**
	 * Write the unit world to the source
	 */

	protected void writeUnits(iUnitWorldIO src,OutputStream destination) throws IOException {

		// The source is copied into a cUnitWorldIO before writing, with the export flag passed
		// along.
		iUnitWorldIO dest = new cUnitWorldIO(src,isExport());

		cXmlOutputStream xos = new cXmlOutputStream(destination);
		xos.writeName("unit_world");

		//Write the unit families one-by-one
		iUnitFamilyIO[] families = dest.getFamily();
		if (families != null) {

			// A double keeps the fraction from truncating: 3 of 4 families gives 0.75. Progress is
			// reported after every family.
			double totalCount = families.length;
			int count = 0;

			for (int i = 0;i < families.length; i++) {
				xos.writeName("family");
				xos.writeValue(families[i]);
				count += 1;
				if (fProgress != null) fProgress.setProgress(count/totalCount);
			}

		}

		//Write the system units one by one
		iUnitSystemIO[] systems = dest.getSystem();
		if (systems != null) {
			for (int i = 0; i < systems.length; i++) {
				xos.writeName("system");
				xos.writeValue(systems[i]);
			}
		}

		xos.flush();

	}

	/**
	 * Read the classification from the source
	 */
	protected iMasterClassificationIO readClassification(InputStream in) throws IOException {

		// The root name is not checked here, unlike in readData.
		cXmlInputStream xis = new cXmlInputStream(in);
		xis.readName();
		cMasterClassificationIO io = new cMasterClassificationIO();
		return (iMasterClassificationIO) xis.readValue(io);

	}

	/**
	 * Write the classification to the source
	 */
	protected void writeClassification(iMasterClassificationIO src,OutputStream destination) throws IOException {

		iMasterClassificationIO dest = new cMasterClassificationIO(src,isExport());
		cXmlOutputStream xos = new cXmlOutputStream(destination);
		xos.writeName("classification");

		int lastCount = 0;

		// The total is summed before writing; an absent (null) list counts as empty. It is a double
		// so the reported fraction is not truncated.
		double totalCount =	lengthOf(dest.getClasses())
		+ lengthOf(dest.getProperties()) 
		+ lengthOf(dest.getPropertyFolders())
		+ lengthOf(dest.getQuantitiesOfMeasure());

		int count = 0;

		//Write the root class and root folder references
		xos.writeName("root_class_ref");
		xos.writeValue(dest.getRootClassRef());

		xos.writeName("root_folder_ref");
		xos.writeValue(dest.getRootPropertyFolderRef());

		//Write the classes in order
		iPartClassIO[] classes = dest.getClasses();
		for (int i = 0; classes != null && i < classes.length; i++) {
			xos.writeName("part_class");
			xos.writeValue(classes[i]);
			count += 1;
			if (count - lastCount > 100) {
				lastCount = count;
				if (fProgress != null) fProgress.setProgress(lastCount/totalCount);
			}
		}

		//Write the property folders
		iPropertyFolderIO[] folders = dest.getPropertyFolders();
		for (int i = 0; folders != null && i < folders.length; i++) {
			xos.writeName("property_folder");
			xos.writeValue(folders[i]);
			count += 1;
			if (count - lastCount > 100) {
				lastCount = count;
				if (fProgress != null) fProgress.setProgress(lastCount/totalCount);
			}
		}
		
	
		//Write the properties
		iPartPropertyIO[] properties = dest.getProperties();
		for (int i = 0; properties != null && i < properties.length; i++) {
			xos.writeName("part_property");
			xos.writeValue(properties[i]);
			count += 1;
			if (count - lastCount > 100) {
				lastCount = count;
				if (fProgress != null) fProgress.setProgress(lastCount/totalCount);
			}
		}

		//Write the qoms
		iQuantityOfMeasureIO[] qoms = dest.getQuantitiesOfMeasure();
		for (int i = 0; qoms != null && i < qoms.length; i++) {
			xos.writeName("qom");
			xos.writeValue(qoms[i]);
			count += 1;
			if (count - lastCount > 100) {
				lastCount = count;
				if (fProgress != null) fProgress.setProgress(lastCount/totalCount);
			}
		}
		

		xos.flush();

	}

	private static int lengthOf(Object[] list) {
		return list == null ? 0 : list.length;
	}

	/**
	 * Read the data from the source.
	 * The attachments are handed to the data IO together with the stream
	 */
	protected iDataIO readData(InputStream in,Iterator attachments) throws IOException {

		// The root must be "data", or an IOException is thrown. On success the streams stay open
		// for the returned cDataIO, which also receives this source. On any earlier failure,
		// ioComplete closes them.
		boolean completeOnException = true;
		try {
			cXmlInputStream xis = new cXmlInputStream(in);
			Object dataTag = xis.readName();
			if (!kDataTag.equals(dataTag)) {
				throw new IOException("Invalid data tag");
			}
			cDataIO dataIO = new cDataIO(xis,attachments,this);
			completeOnException = false;
			return dataIO;
		} 
		finally {
			if (completeOnException) ioComplete();
		}
	}

	/**
	 * Write the data to the source.
	 */
	protected void writeData(iDataIO src,OutputStream destination) throws IOException {

		cXmlOutputStream xis = new cXmlOutputStream(destination);
		xis.writeName(kDataTag);

		//Write the classification and preferences (if any)
		iPreferenceIO prefs = src.getPreferences();
		if (prefs != null) {
			xis.writeName(kPreferenceTag);
			xis.writeValue(new cPreferenceIO(prefs));
		}
		xis.writeName(kClassificationTag);
		xis.writeValue(new cPrivateClassificationIO(src.getClassification(),isExport()));

		iRowIO row;
		int count = 0;
		int lastCount = 0;
		// Pulls rows until getNextRow returns null. The counter includes rows that are later
		// skipped as deleted.
		while ((row = src.getNextRow()) != null) {
			count += 1;
			if (count - lastCount > 100) {
				lastCount = count;
				if (fProgress != null) fProgress.setProgress(lastCount);
			}
			//Don't write deleted rows when exporting
			if (isExport()) {
				if (row.isDeleted()) continue;
			}
			xis.writeName(kRowTag);
			xis.writeValue(new cRowIO(row,isExport()));
		}

		xis.flush();

	}

	//****************
	//BEGIN INNER CLASSES
	//***************

	/**
	 * A listener that receives progress reports
	 */
	public static abstract class cProgressListener {

		/**
		 * A value between 0-1 being the percent completed
		 */
		protected abstract void setProgress(double fraction) throws IOException;

	}

	//******************
	// END INNER CLASSES
	//******************
	//

	/**
	 * True if the source represents and export (to disk)
	 * <p>
	 * During export, items marked for deletion are omitted
	 */
	protected abstract boolean isExport();

	/**
	 * Close any streams and do cleanup
	 */
	protected abstract void ioComplete();


	//***************
	//BEGIN CONSTANTS
	//***************

	static final String kDataTag = "data";
	static final String kClassificationTag = "classification";
	static final String kPreferenceTag = "preferences";
	static final String kSourceClassTag = "source_class";
	static final String kRowTag = "row";

	//*************
	//END CONSTANTS
	//************

	private cProgressListener fProgress;
	/**
	 * Passing null turns reports off. getContentInputStream adds progress wrapping only if a
	 * listener is set when it is called.
	 */
	public void setProgressListener(cProgressListener listener) {
		fProgress = listener;
	}

	cProgressListener getProgressListener() { return fProgress; }


}
