/*
 * Holds the flatfile import and export settings in a Properties object and hands out the reader
 * and writer that use them. loadConfiguration must run before readData, because cFFDataIO reads
 * the file name, column count, encoding and header-row keys from fProperties and the transpose
 * flag from fTransposeTable. readData builds one cFFDataIO and returns it on every later call, so
 * previews and imports share its reader state.
 */
package tornenex.sil.be.io.flatfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.iExportData;
import tornenex.sil.be.io.iImportData;

public final class cFFDataSource implements iImportData, iExportData {

	/**
	 * Package-visible so cFFDataIO reads keys directly; null until loadConfiguration runs.
	 */
	Properties fProperties = null;
	
	/**
	 * Lookup keys for fProperties; values are stored as strings.
	 */
	public static final String kFileNameKey = "File.Name",
		kEscapeSequenceKey = "Escape.Sequence",
		kDetectEscapeKey = "Detect.Escape.Sequence",
		kDetectQuotedTextKey = "Support.Quoted.Text",
		kQuotedTextKey = "Quote.Sequence",
		kFieldSeperatorKey = "Field.Seperator",
		kMultiValueKey = "Support.Multi.Values",
		kMultiValueSeperatorKey = "MultiValue.Seperator",
		kTransposeTableKey = "Transpose.Table",
		kNumberOfHeaderRowsKey = "Number.of.Header.Rows",
		kAdjacentDelimitersKey = "Support.Adjacent.Delimiters",
		kLineSeparatorKey = "Line.Separator",
		kColumnCountKey = "Column.Count",
		kEncodingKey = "Encoding",
		kClassToExportKey = "Class.To.Export";


	/**
	 * Encoding, Transpose.Table and Number.of.Header.Rows are not put by initProperties; the last
	 * two fall back to these defaults when parsed, and an unset Encoding makes the reader use the
	 * platform charset.
	 */
	private static final String kEscapeSequenceDefaultValue = "\\",
		kDetectEscapeDefaultValue = "false",
		kDetectQuotedTextDefaultValue = "false",
		kQuotedTextDefaultValue = "&quote",
		kFieldSeperatorDefaultValue = "\t",
		kMultiValueDefaultValue = "false",
		kMultiValueSeperatorDefaultValue = ";",
		kTransposeTableDefaultValue = "false",
		kNumberOfHeaderRowsDefaultValue = "0",
		kAdjacentDelimitersDefaultValue = "false",
		kColumnCountDefaultValue = "0",
		kEncodingDefaultValue = null,
		kLineSeparatorDefaultValue = System.getProperty("line.separator");		

	/**
	 * Optional; cFFDataIO checks for null before reporting.
	 */
	iFlatfileProgress fProgress = null;
	boolean fTransposeTable = false;
	private boolean fDetectEscape = false;
	private boolean fDetectQuotedText = false;
	private boolean fDetectMultiValue = false;
	private boolean fAdjacentDelimiters = false;
	/**
	 * A value that is not an integer makes loadConfiguration throw NumberFormatException.
	 */
	private int fNumberOfHeaderRows = 0;
	

	private iDataIO fData = null;
	
	public iDataIO readData() throws IOException {
		// Later calls return the same instance, whose read position and built classification carry
		// over.
		if (fData != null)
			return fData;
		// Its constructor may open the file and throw IOException.
		fData = new cFFDataIO(this);
		return fData;
	}

	public Object[][] getPreviewData() throws IOException {
		// Throws once that reader has built its classification.
		return ((cFFDataIO)readData()).getPreviewData();
	}

	/**
	 * Puts the default values into the configuration.
	 */
	private void initProperties() {
		fProperties.put(kEscapeSequenceKey, kEscapeSequenceDefaultValue);
		fProperties.put(kDetectEscapeKey, kDetectEscapeDefaultValue);
		fProperties.put(kDetectQuotedTextKey, kDetectQuotedTextDefaultValue);
		fProperties.put(kQuotedTextKey, kQuotedTextDefaultValue);
		fProperties.put(kMultiValueKey, kMultiValueDefaultValue);
		fProperties.put(kMultiValueSeperatorKey, kMultiValueSeperatorDefaultValue);
		fProperties.put(kAdjacentDelimitersKey, kAdjacentDelimitersDefaultValue);
		fProperties.put(kLineSeparatorKey, kLineSeparatorDefaultValue);
		fProperties.put(kFieldSeperatorKey, kFieldSeperatorDefaultValue);
		// A Column.Count of 0 tells cFFDataIO to infer the count from the file.
		fProperties.put(kColumnCountKey, kColumnCountDefaultValue);
	}
	
	/**
	 * Later sources override earlier ones: defaults, then the stream, then the options. Each
	 * option must be "key=value", cut at its first '='. An option without '=' is skipped.
	 */
	public void loadConfiguration(InputStream config, String[] options) throws IOException {
		// Replaces any earlier settings rather than merging with them.
		fProperties = new Properties();
		initProperties();
		if (config != null)
			((Properties)fProperties).load(config);
		for (int i = 0; options != null && i < options.length; i++) {
			// The cut is at the first '=', e.g. "File.Name=a=b.txt" stores key File.Name with
			// value a=b.txt.
			int cut = options[i].indexOf('=');
			if (cut < 0) continue;
			fProperties.put(options[i].substring(0, cut), options[i].substring(cut + 1));
		}
		// Boolean.valueOf gives true only for "true" in any case; every other value is false.
		fDetectEscape = Boolean.valueOf((String)((Properties)fProperties).getProperty(kDetectEscapeKey, kDetectEscapeDefaultValue)).booleanValue();
		fDetectMultiValue = Boolean.valueOf((String)((Properties)fProperties).getProperty(kMultiValueKey, kMultiValueDefaultValue)).booleanValue();
		fDetectQuotedText = Boolean.valueOf((String)((Properties)fProperties).getProperty(kDetectQuotedTextKey, kDetectQuotedTextDefaultValue)).booleanValue();
		fTransposeTable = Boolean.valueOf((String)((Properties)fProperties).getProperty(kTransposeTableKey, kTransposeTableDefaultValue)).booleanValue();
		fAdjacentDelimiters = Boolean.valueOf((String)((Properties)fProperties).getProperty(kAdjacentDelimitersKey, kAdjacentDelimitersDefaultValue)).booleanValue();
		fNumberOfHeaderRows = Integer.parseInt((String)((Properties)fProperties).getProperty(kNumberOfHeaderRowsKey, kNumberOfHeaderRowsDefaultValue));
	}

	public void saveConfiguration(OutputStream config) throws IOException {
		fProperties.store(config, "");
	}

	/**
	 * This method returns true if an escape sequence should be detected
	 * while parsing a line, false otherwise
	 * 
	 * @return boolean
	 */
	public boolean detectEscapeSequence() {
		return fDetectEscape;
	}

	/**
	 * Returns true if a row can contain multi values
	 * @return boolean
	 */
	public boolean detectMultiValues() {
		return fDetectMultiValue;
	}
	/**
	 * Returns true if a row can contain quoted text
	 * @return boolean
	 */
	public boolean detectQuotedText() {
		return fDetectQuotedText;
	}
	/**
	 * Method transposeTable.
	 * @return boolean
	 */
	public boolean transposeTable() {
		return fTransposeTable;
	}

	/**
	 * This method will return true if adjacent delimiters can be present in the
	 * data file.
	 * @return boolean
	 */
	public boolean detectAdjacentDelimiters() {
		return fAdjacentDelimiters;
	}

	/**
	 * Method getProperties.
	 * @return Properties
	 */
	public Properties getProperties() {
		return fProperties;
	}

	/**
	 * Method setProgress.
	 * @param progress
	 */
	public void setProgress(iFlatfileProgress progress) {
		fProgress = progress;
	}

	public void writeData(iDataManager dataManager) throws IOException {
		// Export is delegated to cExternalizeData with these settings.
		new cExternalizeData(this).save(dataManager);
	}

}
