/*
 * Buffers characters in a fixed 4096-char array and passes them through a UTF-8 OutputStreamWriter
 * wrapped around the given stream, with the XML declaration buffered first during construction.
 * The append methods, println and writeString each check whether the array is full before storing
 * a char, and only then hand its contents to the writer, so text reaches the writer only when the
 * buffer fills or when flush() is called. writeString escapes markup and control characters, while
 * the other methods copy text unchanged. Nothing else flushes, so callers must call flush() after
 * their last write.
 */
package tornenex.util.xml.ser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

class cXmlWriter extends cXmlStream {
	
	// fields
	private Writer fOs;

	private final char[] fOutputBuffer = new char[4096];
	private int fOutputBufferCurrentIndex = 0;

	/**
	 * Platform line separator, so println emits "\r\n" on Windows and "\n" on most other systems.
	 */
	private String fEOL = System.getProperty("line.separator");
	
	// construction
	public cXmlWriter(OutputStream os) throws IOException{
		// "UTF8" is a Java charset alias that matches the encoding named in the header; an
		// unsupported name would throw UnsupportedEncodingException, which is an IOException.
		fOs = new OutputStreamWriter(os, "UTF8");
		
		// The declaration is only buffered here and reaches the stream on the first flush.
		writeHeaders();
	}

	// methods
	public void flush() throws IOException{
		localFlush();
		// Order matters: buffered chars move into the writer first, then the writer pushes them to
		// the stream.
		fOs.flush();
	}

	protected void appendChar(char ch) throws IOException {
		// The full check comes before the store, so the index stays within 0..4096 and never
		// overruns the array.
		if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
		fOutputBuffer[fOutputBufferCurrentIndex++] = ch;
	}
	protected void appendString(String str) throws IOException{
		for (int i=0, n=str.length(); i<n; ++i) {
			if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
			fOutputBuffer[fOutputBufferCurrentIndex++] = str.charAt(i);
		}
	}
	protected void println() throws IOException{
		for (int i=0,n=fEOL.length(); i<n; ++i) {
			if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
			fOutputBuffer[fOutputBufferCurrentIndex++] = fEOL.charAt(i);
		}
	}

	private void writeHeaders() throws IOException{
		// No line separator follows the declaration; callers add one with println if they need it.
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		for (int i=0, n=str.length(); i<n; ++i) {
			if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
			fOutputBuffer[fOutputBufferCurrentIndex++] = str.charAt(i);
		}
	}

	// writes text with XML special characters and control characters escaped
	protected void writeString(String str) throws IOException{
		int len = str.length();
		for (int i=0; i<len; ) {
			char ch = str.charAt(i);
			switch (ch) {
				case '<' :
					{
						String esc = "&lt;";
						for (int j=0, m=esc.length(); j<m; ++j) {
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
						}
						break;
					}
				case '>' :
					{

						String esc = "&gt;";
						for (int j=0, m=esc.length(); j<m; ++j) {
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
						}
						break;
					}
				case '&' :
					{
						String esc = "&amp;";
						for (int j=0, m=esc.length(); j<m; ++j) {
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
						}
						break;
					}
				// CR, LF and tab are legal XML characters, so they are copied as-is.
				case '\r' :
				case '\n' :
				case '\t' :
					{
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = ch;
							break;
					}
				case '\'' :
					{
						String esc = "&apos;";
						for (int j=0, m=esc.length(); j<m; ++j) {
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
						}
						break;
					}
				case '"' :
					{

						String esc = "&quot;";
						for (int j=0, m=esc.length(); j<m; ++j) {
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
						}
							break;
					}
				default :
					{
						// Other characters below 0x20 become hex references, e.g. 0x01 gives
						// "&#x1;".
						if (ch < 0x20) {
							String esc = "&#x"+Integer.toHexString((int)ch)+";";
							for (int j=0,m=esc.length(); j<m; ++j) {
								if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
								fOutputBuffer[fOutputBufferCurrentIndex++] = esc.charAt(j);
							}
						} else {
							// Chars from 0x20 up pass through unchanged, and surrogate halves are
							// copied one at a time so pairs stay adjacent.
							if (fOutputBufferCurrentIndex == fOutputBuffer.length) localFlush();
							fOutputBuffer[fOutputBufferCurrentIndex++] = ch;
						}
					}
			}
			
			++i;
		}
	}

	private void localFlush() throws IOException{
		// Writes only the filled part; on an empty buffer it writes zero chars, and resetting the
		// index lets the array be reused from the start.
		fOs.write(fOutputBuffer,0,fOutputBufferCurrentIndex);
		fOutputBufferCurrentIndex = 0;
	}
}
