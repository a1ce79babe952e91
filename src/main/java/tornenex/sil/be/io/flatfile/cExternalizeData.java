/*
 * Exports a data manager's rows as a delimited flat file. save first calls init, which builds the
 * column list from the export class and its ancestors; it then opens the output file, writes a
 * header line and one line per matching row, and closes the writer even if writing fails. The
 * columns are sorted, and a map from property ID to column positions lets writeLine place each
 * cell's value by property and level. externalizeData quotes or escapes each header name, class
 * name and value, using delimiters the constructor reads from the data source's properties.
 */
package tornenex.sil.be.io.flatfile;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyConstants;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iRowIO;
import tornenex.util.string.cStringBuffer;

class cExternalizeData implements iPropertyConstants {
	/**
	 * Header suffix for each level, indexed 1 to 12 as cExportColumn stores it. Level 1 adds
	 * nothing, and index 0 is never reached because out-of-range levels are clamped to 1.
	 */
	private static final String kLevels[];
	static {
		kLevels = new String[13];
		kLevels[0 ] = ", ???";
		kLevels[1 ] = "";
		kLevels[2 ] = ", Min";
		kLevels[3 ] = ", Max";
		kLevels[4 ] = ", Nom";
		kLevels[5 ] = ", TolAbs";
		kLevels[6 ] = ", TolPer";
		kLevels[7 ] = ", PtolAbs";
		kLevels[8 ] = ", NtolAbs";
		kLevels[9 ] = ", PtolPer";
		kLevels[10] = ", NtolPer";
		kLevels[11] = ", Typ";
		kLevels[12] = ", Pattern";
	}

	private cFFDataSource fDataSource;
	private iDataManager fDataManager  = null;
	private cExportColumn fColumns[]   = null;
	/**
	 * Maps a property ID to an int[] of positions in the sorted fColumns that hold that property,
	 * one position per level.
	 */
	private HashMap       fPropColMap;
	private boolean       fDetectQuotedText;
	private boolean       fCanEscapeText;
	private boolean       fSourceSupportsMultiValues;
	private String        fMultiValueDelimiter;
	private String        fFieldDelimiter;
	private String        fEscapeSequence;
	private String        fQuote;
	private BufferedWriter fBufferedOutput;
	/**
	 * Stays null unless Class.To.Export names a class the manager knows; null means rows of every
	 * class are written.
	 */
	private String        fClassToExport;

	/**
	 * Reads the format flags and delimiters once; each later header, class name and value is
	 * escaped with these.
	 */
	cExternalizeData(cFFDataSource aDataSource) {
		super();
		this.fDataSource                = aDataSource;
		this.fDetectQuotedText          = fDataSource.detectQuotedText();
		this.fCanEscapeText             = fDataSource.detectEscapeSequence();
		this.fSourceSupportsMultiValues = fDataSource.detectMultiValues();
		this.fMultiValueDelimiter       = fDataSource.fProperties.getProperty("MultiValue.Seperator");
		this.fFieldDelimiter            = fDataSource.fProperties.getProperty("Field.Seperator");
		this.fEscapeSequence            = fDataSource.fProperties.getProperty("Escape.Sequence"     );
		this.fQuote                     = fDataSource.fProperties.getProperty("Quote.Sequence"      );
	}

	private void init(iDataManager aDataManager) throws IOException {
		fDataManager = aDataManager;
		String classId = fDataSource.fProperties.getProperty("Class.To.Export");
		iPartClass aClass = null;
		if (classId != null) {
			aClass = fDataManager.getClassById(classId);
			fClassToExport = aClass == null ? null : classId;
		}
		if (aClass == null) {
			aClass = fDataManager.getRootClass();
		}
		List tmpCol = new ArrayList();
		List tmpProp = new ArrayList();
		char classNum = 'A';
		while (aClass != null) {
			List propList = aClass.propertyList();
			// Incremented before first use, so the starting class gets 'B' and each parent the
			// next letter. The letter is part of the sort key, so for the same property name the
			// nearer class sorts first.
			classNum++;
			for (int k = 0; k < propList.size(); k++) {
				iPartProperty property = (iPartProperty)propList.get(k);
				tmpProp.add(property); // tempory use of all this, figure unique properties
				// Makes one column per level from 1 to 12 at which the property defines a column;
				// for example, columns at levels 2 and 3 yield Min and Max columns.
				for (int L = 1; L <= 12; L++) {
					if (property.getColumn(L) != null) {
						tmpCol.add(new cExportColumn(property, L, false, aClass, classNum));
					}
				}
			}
			aClass = aClass.getParent();
		}
		fColumns = new cExportColumn[tmpCol.size()];
		fColumns = (cExportColumn[])tmpCol.toArray(fColumns);
		// Sorting must finish before fPropColMap is built, since the map stores positions in the
		// sorted array.
		Arrays.sort(fColumns, new cExportColumnComparator());
		// for each property in set, find indexes
		fPropColMap = new HashMap();
		// Matches are counted first so the index array is sized exactly; a property met twice in
		// the chain is put again with the same indexes.
		for (int k = 0; k < tmpProp.size(); k++) {
			iPartProperty property = (iPartProperty)tmpProp.get(k);
			int propertyRefCount = 0;
			for (int L = 0; L < fColumns.length; L++) {
				if (fColumns[L].fProp.getID().equals(property.getID())) {
					propertyRefCount++;
				}
			}
			int[] indexArray = new int[propertyRefCount];
			int counter = 0;
			for (int L = 0; L < fColumns.length; L++) {
				if (fColumns[L].fProp.getID().equals(property.getID())) {
					indexArray[counter++] = L;
				}
			}
			fPropColMap.put(property.getID(), indexArray);
		}
	}

	/**
	* Write data in a manager.
	*
	* @param aDataManager the manager
	* @exception IOException should anything go hinky
	*/
	public void save(iDataManager aDataManager) throws IOException {
		iDataIO dataIO = aDataManager.getExternalData();
		// init must run before writeHeader and writeLine, which read fColumns and fPropColMap.
		this.init(aDataManager);
		this.openOutputStream();
		try {
			this.writeHeader();
			// Rows are streamed until getNextRow returns null; with Class.To.Export, only that class's rows.
			iRowIO row = dataIO.getNextRow();
			while (row != null) {
				if (fClassToExport == null || fClassToExport.equals(row.getClassRef()))
					writeLine(row);
				row = dataIO.getNextRow();
			}
		} finally {
			fBufferedOutput.close();
		}
	}

	private void openOutputStream() throws IOException {
		String fileName = fDataSource.fProperties.getProperty("File.Name");
		String encoding = fDataSource.fProperties.getProperty("Encoding");
		// Without an Encoding property, FileWriter uses the platform default charset.
		fBufferedOutput = new BufferedWriter(encoding == null ? new FileWriter(fileName) : new OutputStreamWriter(new FileOutputStream(fileName), encoding));
	}

	private void writeHeader() throws IOException {
		String line;
		// The header has one more field than there are columns, the first being the literal Class.
		line = "Class";
		for (int c = 0; c < fColumns.length; c++) {
			cExportColumn col = fColumns[c];
			// Header name is the property name plus its level suffix, e.g. "Width, Min"; the plain
			// level adds nothing. It is quoted or escaped as a value is.
			cStringBuffer name = new cStringBuffer(col.fProp.getName(null) + col.fLevelName);
			externalizeData(name, 0, false);
			line += fFieldDelimiter + name;
		}
		fBufferedOutput.write(line);
		fBufferedOutput.newLine();
	}

	private void writeLine(iRowIO aRow) throws IOException {
		// The row's class must be known to the manager; its name fills the first field.
		cStringBuffer className = new cStringBuffer(fDataManager.getClassById(aRow.getClassRef()).getName(null));
		externalizeData(className, 0, false);
		String buffer = className + fFieldDelimiter;
		String items[] = new String[fColumns.length]; // values of the columns of the line we're building
		iCellIO cell[] = aRow.getCell();
		for (int i = 0; i < cell.length; i++) {
			iCellIO cellIO = cell[i];
			String propertyRef = cellIO.getPropertyRef();
			// Cells whose property has no column, or no column at the cell's level, are skipped,
			// which leaves that field empty.
			int indexArray[] = (int[]) fPropColMap.get(propertyRef);
			if (indexArray != null) {
				int levelOfDataToWrite = cellIO.getLevel();
				int columnIndex;
				// find correct value of for the line and level
				columnIndex = -1;
				int row = -1;
				for (int k = 0; k < indexArray.length; k++) {
					// Takes the first column whose level equals the cell's level; a later cell for
					// the same column overwrites the earlier value.
					if (fColumns[indexArray[k]].fLevel == levelOfDataToWrite) {
						columnIndex = indexArray[k];
						break;
					}
				}
				if ( columnIndex >= 0) {
					iLocalizedStringIO sValueArr[] = cell[i].getValue();
					if (sValueArr != null && sValueArr.length != 0) {
						cStringBuffer sb = new cStringBuffer();
						// Values are joined only when the source supports multiple values and
						// there is more than one. Each is escaped alone with aIsMultiValued true,
						// so it is never quoted.
						if (fSourceSupportsMultiValues && sValueArr.length != 1) {
							int start = 0;
							int count = 0;
							for (int w = 0; w < sValueArr.length; w++) {
								// Only values with no locale are written; for example, a (no
								// locale), b (a locale) and c (no locale) with delimiter | give
								// a|c.
								if (sValueArr[w].getLocale() == null) {
									if (count != 0) {
										sb.append(fMultiValueDelimiter);
									}
									// escape only the value itself, not the delimiter before it
									start = sb.length();
									sb.append(sValueArr[w].getValue());
									externalizeData(sb, start, true);
									count++;
								}
							}
						} else {
							// With one value, or without multi-value support, only the first value
							// is written, whatever its locale, and it may be quoted.
							sb.append(sValueArr[0].getValue());
							externalizeData(sb, 0, false);
						}
						items[columnIndex] = sb.toString();
					}
				}
			}
		}
		// Each column value is followed by a field delimiter, empty columns included, so a data
		// line ends with one delimiter.
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) buffer += items[i];
			buffer += fFieldDelimiter;
		}
		fBufferedOutput.write(buffer);
		fBufferedOutput.newLine();
	}

	private void externalizeData(cStringBuffer aText, int aStart, boolean aIsMultiValued) {
		// Quoting applies only when the source detects quoted text and the value is single;
		// otherwise escaping is used if the source allows it.
		boolean escapeSequence = fDetectQuotedText && !aIsMultiValued;
		// With neither quoting nor escaping, the text is left unchanged.
		if (!escapeSequence && !fCanEscapeText) return;
		if (escapeSequence) {
			// data is quoted if any of the Fields seperator, Mutli-Value-Seperator, or Escape-Sequence are found in value.
			if ((fSourceSupportsMultiValues && aText.contains(fMultiValueDelimiter, aStart)) ||
				(aText.contains(fFieldDelimiter, aStart)) ||
				(fCanEscapeText && aText.contains(fEscapeSequence, aStart))) {
				// Example with quote " and delimiter comma: a,"b" becomes "a,""b""".
				aText.replaceText(fQuote, fQuote+fQuote, aStart); // any quotes inside of value should be preceded by a quote character
				aText.insert(aStart, fQuote);
				aText.append(fQuote);
			}
		} else {
			// data isn't quoted, so any instance of any of the Fields seperator,
			// Mutli-Value-Seperator, or Escape-Sequence is preceded by an extra EscapeSequence
			if (aText.contains(fEscapeSequence, aStart)) {
				// Escape sequences are doubled first, so the escapes added below for delimiters
				// are not doubled again; for example, with escape \ and delimiter comma, a\b,c
				// becomes a\\b\,c.
				aText.replaceText(fEscapeSequence, fEscapeSequence+fEscapeSequence, aStart);
			}
			if (fSourceSupportsMultiValues && aText.contains(fMultiValueDelimiter, aStart)) {
				aText.replaceText(fMultiValueDelimiter, fEscapeSequence+fMultiValueDelimiter, aStart);
			}
			if (aText.contains(fFieldDelimiter, aStart)) {
				aText.replaceText(fFieldDelimiter, fEscapeSequence+fFieldDelimiter, aStart);
			}
		}
	}

	/**
	 * One output column: a property at one level, tagged with the letter of the class it was found
	 * in.
	 */
	private class cExportColumn implements iPropertyConstants {
		iPartClass fOwnerClass;
		char fClassNum;
		iPartProperty fProp;
		int    fLevel;
		String fLevelName;
		boolean fIsLocal;
		cExportColumn(iPartProperty aProp, int aLevel, boolean aLocal, iPartClass anOwnerClass, char aClassNum) {
			super();
			fProp      = aProp;
			// Levels outside 1 to 12 fall back to 1, so kLevels is always indexed in range.
			fLevel     = (aLevel < 1 || aLevel > 12) ? 1 : aLevel;
			fLevelName = kLevels[fLevel];
			fIsLocal   = aLocal;
			fOwnerClass = anOwnerClass;
			fClassNum = aClassNum;
		}
	}
	private class cExportColumnComparator implements Comparator {
		/**
		* Compare the two columns.
		*/
		@Override
		public int compare(Object aLeft, Object aRight) {
			iPartProperty left = ((cExportColumn)aLeft).fProp;
			iPartProperty right = ((cExportColumn)aRight).fProp;
			String lLevel = ((cExportColumn)aLeft).fLevelName;
			String rLevel = ((cExportColumn)aRight).fLevelName;
			// Both branches give an empty string, so fIsLocal does not change the order.
			String lIsLocal = ((cExportColumn)aLeft).fIsLocal ? "" : "";
			String rIsLocal = ((cExportColumn)aRight).fIsLocal ? "" : "";
			char lClassNum = ((cExportColumn)aLeft).fClassNum;
			char rClassNum = ((cExportColumn)aRight).fClassNum;
			// The sort key is the name, then ::, the class letter and the level suffix, compared
			// ignoring case; for example, Width::B sorts before Width::B, Max, which sorts before
			// Width::B, Min.
			int c = (left.getName(null) + "::" + lClassNum + lLevel + lIsLocal).compareToIgnoreCase(right.getName(null) + "::" + rClassNum + rLevel + rIsLocal);
			return c;
		}
	}
}
