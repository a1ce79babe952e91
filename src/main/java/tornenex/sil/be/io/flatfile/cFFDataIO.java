/*
 * Reads a delimited text file and presents it as a one-level classification whose properties are
 * the file's columns, plus a row of cells for each data line. init rewinds the file and settles
 * the column count, buildClassification then gives each column a property ID, taking names from a
 * header line it consumes when configured, and getNextRow parses each later line through
 * cLineParser into cells tagged with those property refs. When the source is transposed, the whole
 * file is cached and each returned row is one source column. The reader, byte counters and
 * returned-row index are shared state, so getClassification and getPreviewData both restart
 * reading from the file's start.
 */
package tornenex.sil.be.io.flatfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

public final class cFFDataIO implements iDataIO {
	
	/**
	 * Package-visible link to the settings; supplies fProperties, the transpose flag and the
	 * optional progress sink.
	 */
	cFFDataSource fDataSource = null;
	/**
	 * Null means no open file; init sets it to null so the next read reopens the file from its
	 * first line.
	 */
	private BufferedReader fBufferedReader = null;
	/**
	 * Replaced by open each time the file is opened, built from the data source's current
	 * settings.
	 */
	private cLineParser fLineParser = null;
	private int fMaxCols = 0;
	/**
	 * Null until buildClassification runs; once set, getPreviewData refuses to run and getNextRow
	 * and createRow skip rebuilding.
	 */
	private cFFPrivateClassificationIO fClassificationData = null;
	private String fRootClassRef = null;
	/**
	 * One ref per column, indexed by a cell's position in its row; createRow tags cell i with
	 * entry i.
	 */
	private String fPropertyRefs[] = null;
	private String fPropertyNames[] = null;
	/**
	 * File length in bytes and characters consumed so far; their ratio is the reported progress.
	 */
	private long fBytesInInputFile = 0;
	private long fBytesReadIn = 0;
	private boolean fGetPropertyNamesFromHeaderRow = false;

	/**
	 * Number of properties to build, from Column.Count or inferred by init when that is 0.
	 */
	private int fColumnCount = 0;
	/**
	 * Transposed-mode cache: every parsed source line, the widest line's cell count (-1 means not
	 * cached yet), and how many source columns have been returned as rows.
	 */
	private ArrayList fRowsInSource = null;
	private int fColumnsInSource = -1;
	private int fNumOfRowsReturned = 0;
	
	/**
	 * Runs init at once, so a Column.Count of 0 opens the file inside the constructor and its
	 * IOException surfaces here.
	 */
	cFFDataIO(cFFDataSource inDS) throws IOException {
		fDataSource = inDS;
		init();
	}

	public Object[][] getPreviewData() throws IOException {
		// Allowed only before a classification is built; after getClassification or getNextRow
		// this throws.
		if (fClassificationData != null)
			throw new RuntimeException("getPreviewData called out of context");
		// Rewinds to the file's start, so the preview shows the first lines, a header line
		// included, as raw cell arrays.
		init();		
		int lineCount = 100;
		Object[][] retval = new Object[lineCount][];
		for (int i=0; i < lineCount; i++) {
			cFFCellIO[] rowData = readLineFromFile();
			// With fewer than 100 lines the array is trimmed to the number read, e.g. a 3-line
			// file yields three rows.
			if (rowData == null) {
				Object[][] smaller = new Object[i][];
				System.arraycopy(retval, 0, smaller, 0, i);
				retval = smaller;
				break;
			}
			retval[i] = rowData;
		}
		return retval;
	}
	
	private void buildClassification() {
		// Runs once per init; init clears fClassificationData so the next call rebuilds.
		if (fClassificationData != null)
			return;
			
		setProgressMessage("Reading data from flatfile");
		fPropertyRefs = new String[fColumnCount];
		fPropertyNames = new String[fColumnCount];
		// Must follow the array allocation; with a header row it consumes the file's first line,
		// so getNextRow then starts at the second.
		generatePropertyIDs();
		fClassificationData = new cFFPrivateClassificationIO("Root Class", "rootClassID");
		cFFPartPropertyIO[] properties = new cFFPartPropertyIO[fColumnCount];
		for (int i=0; i < fColumnCount; i++)
			properties[i] = new cFFPartPropertyIO(fPropertyNames[i], fPropertyRefs[i]);
		// No subclasses, so every row carries the root class ref.
		cFFPartClassIO[] classes = new cFFPartClassIO[0];
		fClassificationData.setClasses(classes);
		cFFPropertyFolderIO rootFolder = fClassificationData.getRootPropertyFolderData();
		fClassificationData.setProperties(properties);
		// From here createRow tags cells with the root property folder's refs rather than the
		// generated array.
		fPropertyRefs = rootFolder.getPropertyRef();
		fRootClassRef = fClassificationData.getRootClassRef();
	}
	
	/**
	 * Closing the reader makes the next read reopen the file from the start. Column.Count must
	 * hold an integer, or parsing throws; 0 takes the first line's cell count, or the number of lines
	 * of a transposed table. Names come from a header row only when Number.of.Header.Rows is
	 * exactly 1.
	 */
	private void init() throws IOException {
		if (fBufferedReader != null) {
			fBufferedReader.close();
			fBufferedReader = null;
		}
		fColumnCount = Integer.parseInt(((Properties) fDataSource.fProperties).getProperty(cFFDataSource.kColumnCountKey));
		// getSampleData peeks at the first line without consuming it; it gives null for an empty
		// or unreadable file, which leaves the count at 0 and builds no properties.
		String sample = fColumnCount == 0 ? getSampleData() : null;
		// Drops any earlier transposed cache; cacheData below sets it again when it runs.
		fColumnsInSource = -1;
		if (sample != null && fDataSource.fTransposeTable) {
			// The lines of a transposed table are its columns, so they are read in to count them.
			cacheData();
			fColumnCount = fRowsInSource.size();
		} else if (sample != null)
			fColumnCount = fLineParser.parseData(sample).length;
		String s = (String) ((Properties) fDataSource.fProperties).get(cFFDataSource.kNumberOfHeaderRowsKey); 
		fGetPropertyNamesFromHeaderRow = s == null? false:Integer.parseInt(s) == 1;
		fNumOfRowsReturned = 0;
		fBytesReadIn = 0;
		// Forces the next getClassification or getNextRow to rebuild property IDs from the rewound
		// file.
		fClassificationData = null;
	}
	
	private void generatePropertyIDs() {
		int index = 0;
		if (fGetPropertyNamesFromHeaderRow) {
			try {
				cFFCellIO[] rowData = readLineFromFile();
				if (rowData == null)
					throw new IOException("no header row");
				// A header wider than the column count is discarded; the line stays consumed and
				// every column falls back to a generated ID.
				if (rowData.length > fPropertyRefs.length)
					throw new IOException("too many columns");
				for (int i=0; i < rowData.length; i++) {
					// IDs are built in column order, so a repeated header gets a suffix, e.g. two
					// "Part No" cells become PartNo and PartNo0.
					fPropertyRefs[i] = generateUniqueID(rowData[i] == null? null:rowData[i].toString());
					fPropertyNames[i] = rowData[i] == null? 
						fPropertyRefs[i]:rowData[i].toString();
				}
				index = rowData.length;
			} catch (IOException e) {
				index = 0;
			}
		}
		// Columns past the header, or all columns without one, get defaultID, defaultID0,
		// defaultID1 and so on, each checked against refs already assigned.
		for (int i=index; i < fPropertyRefs.length; i++) {
			fPropertyRefs[i] = generateUniqueID(null);
			fPropertyNames[i] = fPropertyRefs[i];
		}
	}
	
	/**
	 * Keeps ASCII letters and digits that follow a kept letter, dropping everything else, e.g.
	 * "2nd Part-No" becomes ndPartNo; with nothing kept the base is defaultID, and a taken base
	 * gets 0, 1, 2 appended until unused.
	 */
	private String generateUniqueID(String name) {
		int nameIndex = 0;
		int length = (null == name? 0:name.length());
		char[] rawChars = new char[length];
		for (int i = 0; i < length; i++) {
			char c = name.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				rawChars[nameIndex++] = (char)c;
			else if (c >= '0' && c <= '9') {
				if (nameIndex != 0)
					rawChars[nameIndex++] = (char)c;
			}
		}
		String BASE_ID = (nameIndex == 0? "defaultID":new String(rawChars, 0, nameIndex));
		String retval = BASE_ID;
		int index = 0;
		while (!isIDUnique(retval))
			retval = BASE_ID + index++;
			
		return retval;
	}
	
	private boolean isIDUnique(String id) {
	    if (id == null || fPropertyRefs == null)
	        return false;
		// Unfilled slots are null and never match, so only refs assigned so far count.
		for (int i=0; i < fPropertyRefs.length; i++)
			if (id.equals(fPropertyRefs[i]))
				return false;
		return true;
	}
	
	public iPreferenceIO getPreferences() {
		return null;
	}
	
	/**
	 * Caches the leading run of ASCII letters of the file's base name, e.g. abc9.txt gives abc; a
	 * name starting with any other character gives NewParts.
	 */
	private String getRootClassRef() {
		if (fRootClassRef != null)
			return fRootClassRef;
		
		String fileName = (String)((Properties)fDataSource.fProperties).getProperty(cFFDataSource.kFileNameKey);
		File f = new File(fileName);
		String basename = f.getName();
		//Now remove everything beyond the roman characters
		int index = 0;
		for ( ; basename.length() > index; index++) {
			char c = basename.charAt(index);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				continue;
			break;
		}
		fRootClassRef = (index == 0? "NewParts":basename.substring(0, index));
		return fRootClassRef;
	}

	protected void open() throws IOException {
		// Keeps the current position while a reader exists; only init's reset to null forces a
		// reopen.
		if (fBufferedReader != null)
			return;
		String fileName = (String)((Properties)fDataSource.fProperties).getProperty(cFFDataSource.kFileNameKey);
		File f = new File(fileName);
		// Characters read, terminators excluded, are divided by this byte count, so progress is
		// approximate.
		fBytesInInputFile = f.length();
		String encoding = (String)((Properties)fDataSource.fProperties).getProperty(cFFDataSource.kEncodingKey);
		// Without an encoding the reader uses the platform default charset.
		if (encoding != null) {
			System.out.println("Flatfile import encoding " + encoding);
			FileInputStream in = new FileInputStream(fileName);
			// Closes the stream if the charset name is rejected, then rethrows.
			try {
				fBufferedReader = new BufferedReader(new InputStreamReader(in, encoding));
			} catch (IOException e) {
				in.close();
				throw e;
			}
		} else
			fBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		fLineParser = new cLineParser(fDataSource);
	}

	public void close() throws IOException {
		if (fBufferedReader != null)
			fBufferedReader.close();
	}

	public iPrivateClassificationIO getClassification() throws IOException {
		// Always rewinds and rebuilds, so rows read earlier are forgotten and reading restarts
		// after any header line.
		init();
		buildClassification();
		return fClassificationData;
	}

	public iRowIO getNextRow() throws IOException {
		if (fClassificationData == null)
			buildClassification();
		try {
			cFFCellIO[] rowData = readLineFromFile();
			if (null == rowData)
				return null;
			return createRow(rowData);
		} catch (cExtraColumnsDetectedException e) {
			e.fBufferedReader = fBufferedReader;
			// For untransposed input this returns to the mark set before the offending line, so
			// whoever gets the reader from the exception reads that line again.
			fBufferedReader.reset();	
			throw e;
		}
	}

	protected cFFRowIO createRow(cFFCellIO[] rowData) throws cExtraColumnsDetectedException {
		if (fClassificationData == null)
			buildClassification();
		if (rowData.length > fPropertyRefs.length)
			throw new cExtraColumnsDetectedException("More columns in data than those defined");
		cFFCellIO [] goodData = new cFFCellIO[rowData.length];
		int index = 0;
		for (int i = 0; i < rowData.length; i++) {
			cFFCellIO cell = rowData[i];
			// Skips null cells and cells whose first value is null, but tags kept cells by
			// original column, e.g. [a, null, c] gives two cells with refs 0 and 2.
			if (cell == null || cell.getValue()[0].getValue() == null)
				continue;
			goodData[index++] = cell;
			cell.setPropertyRef(fPropertyRefs[i]);
		}
		// Copies only when a cell was skipped.
		if (index != rowData.length) {
			rowData = new cFFCellIO[index];
			System.arraycopy(goodData, 0, rowData, 0, index);
		}
		cFFRowIO retval = new cFFRowIO(rowData);
		retval.setClassRef(fRootClassRef);
		return retval;
	}
	
	public String getSampleData() {
		try {
			if (fBufferedReader == null)
				open();
			
			// Returns the next line from the current position, the file's start right after open;
			// a first line longer than the read-ahead limit may make reset fail, and any
			// IOException yields null.
			int sampleSize = 4096;
			fBufferedReader.mark(sampleSize);
			String sampleData = fBufferedReader.readLine();
			fBufferedReader.reset();
			return sampleData;
		} catch (IOException e) {
			return null;
		}
	}
	
	private cFFCellIO[] readLineFromFile() throws IOException {
		if (fBufferedReader == null)
			open();
		return fDataSource.fTransposeTable? readTransposedLineFromFile():fetchNextLineFromSource();
	}
	
	private cFFCellIO[] fetchNextLineFromSource() throws IOException {
		// This mark before each line is what getNextRow resets to on extra columns.
		fBufferedReader.mark(4096);
		String rowData = fBufferedReader.readLine();
		if (rowData == null)
			return null;
		fBytesReadIn += rowData.length();
		// E.g. 500 characters read from a 2000-byte file reports 0.25.
		setProgressValue(((double)fBytesReadIn)/fBytesInInputFile);
		return fLineParser.parseData(rowData);
	}

	private void setProgressMessage(String message) {
		if (null != fDataSource.fProgress)
			fDataSource.fProgress.setMessage(message);
	}
	
	private void setProgressValue(double d) throws IOException {
		if (null != fDataSource.fProgress)	{
			fDataSource.fProgress.setProgress(d);				
		}
	}
	
	/**
	 * Reads every remaining line into memory and records the widest line's cell count, leaving the
	 * reader at end of file.
	 */
	private void cacheData() throws IOException {
		fRowsInSource = new ArrayList();
		cFFCellIO[] data = fetchNextLineFromSource();
		fColumnsInSource = 0;
		while (data != null) {
			fRowsInSource.add(data);
			if (data.length > fColumnsInSource)
				fColumnsInSource = data.length;
			data = fetchNextLineFromSource();
		}
	}
	
	// Each call returns the next column of the cached source as a row.
	private cFFCellIO[] readTransposedLineFromFile() throws IOException {
		if (fColumnsInSource == -1)
			cacheData();
		if (fNumOfRowsReturned >= fColumnsInSource)
			return null;
		int size = fRowsInSource.size();
		// E.g. lines [a,b,c] and [d] return [a,d], then [b,null], then [c,null], then null; short
		// lines leave nulls.
		cFFCellIO[] retval = new cFFCellIO[fRowsInSource.size()];
		for (int i = 0; i < size; i++) {
			cFFCellIO[] source = (cFFCellIO[])fRowsInSource.get(i);
			if (source != null && source.length > fNumOfRowsReturned)
				retval[i] = source[fNumOfRowsReturned];
		}
		fNumOfRowsReturned++;
		return retval;
	}
	
	public iAttachedContentIO getNextAttachment() throws IOException {
		return null;
	}

}
