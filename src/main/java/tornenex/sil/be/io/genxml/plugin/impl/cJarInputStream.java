/*
 * Builds one document for the parser from a queue of smaller streams. When the current piece ends,
 * getNextInputStream closes it. If the queue is then empty, it queues the next XML entry as four
 * pieces: a File start tag, the entry's head with its prolog stripped, the rest of the entry and a
 * File end tag. Once no entries remain, it queues the root end tag. A jar holding a.xml then b.xml
 * thus reads as <CPRoot>, <File name="a.xml">, a.xml's body, </File>, the same for b.xml, then
 * </CPRoot>.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.jar.JarEntry;

import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

/**
 * Input stream that joins the XML entries of a jar into one document.
 * Each entry, stripped of its XML declaration and DOCTYPE, is wrapped
 * in a File element, and all of them in a single root element.
 */
class cJarInputStream extends InputStream implements iPlugInConstants {

    public cJarInputStream(cJarContents jarContents) throws IOException {
    	fJarEntries = jarContents;
        // The root start tag is queued and made current at once, so it is read before any jar
        // entry is opened.
        addInputStream(kRootPrefixData);
        getNextInputStream();
        if (fInputStream == null)
            throw new IOException("There are no xml files in the jar!");
    }
    
    private void addInputStream(String data) throws IOException {
        fInputStreamList.add(new ByteArrayInputStream(data.getBytes()));
    }

    private void addInputStream(byte[] databuf, int off, int len) throws IOException {
        fInputStreamList.add(new ByteArrayInputStream(databuf, off, len));
    }

    private void addPrefixInputStream(String fileName) throws IOException {
        int i = kFilePrefixData.indexOf('?');
        // The '?' placeholder in kFilePrefixData is replaced by the escaped entry name.
        addInputStream(kFilePrefixData.substring(0, i) + escapeAttribute(fileName) + kFilePrefixData.substring(i+1));
    }

    /**
     * Escapes characters that would break a double-quoted attribute; for example a&b.xml becomes
     * a&amp;b.xml.
     */
    private static String escapeAttribute(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            switch (ch) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }
    
    /**
     * Only the bytes returned by a single read of up to 300 are inspected for an XML declaration
     * and a DOCTYPE to drop.
     */
    private void addJarEntryInputStream(JarEntry entry) throws IOException {
        InputStream inputStream = fJarEntries.getInputStream(entry);
        byte[] databuf = new byte[300];
        int len = inputStream.read(databuf);
        // An empty entry reads -1; using 0 keeps the String and the head piece valid.
        if (len < 0)
            len = 0;
        String beginData = new String(databuf, 0, len);
        int off = 0;
        if (beginData.startsWith(kXMLStart)) {
            off = kXMLStart.length();
            int end = beginData.indexOf(kXMLEnd, off);
            if (end != -1) {
                // Skips line breaks after the declaration; for example, after <?xml
                // version="1.0"?> and CRLF, off lands on the next character.
                for (off = end + kXMLEnd.length(); off < len; ++off) {
                    char ch = beginData.charAt(off);
                    if (ch != '\r' && ch != '\n') {
                        break;
                    }
                }
            }
        }
        // A DOCTYPE may not appear inside the File element, so it is skipped up to its first '>'.
        if (off != -1 && beginData.startsWith(kDocTypeStart, off)) {
            off += kDocTypeStart.length();
            int end = beginData.indexOf(kDocTypeEnd, off);
            if (end != -1) {
                for (off = end + kDocTypeEnd.length(); off < len; ++off) {
                    char ch = beginData.charAt(off);
                    if (ch != '\r' && ch != '\n') {
                        break;
                    }
                }
            }
        }
        // Queue order rebuilds the entry: first the rest of the head buffer, then the original
        // stream, which continues after the bytes already read.
        addInputStream(databuf, off, len-off);
        fInputStreamList.add(inputStream);
    }
    
    private void getNextInputStream() throws IOException {
        if (fInputStream != null) {
            fInputStream.close();
            fInputStream = null;
        }
        // A new entry is opened only after all four pieces of the previous one are used up.
        if (fInputStreamList.size() == 0) {
            JarEntry jarEntry = fJarEntries.getNextXmlEntry();
            if (jarEntry == null) {
                // fEndOfData keeps the root end tag from being queued again on reads past the end.
                if (!fEndOfData) {
                    addInputStream(kRootSuffixData);
                    fEndOfData = true;
                }
            } else {
                addPrefixInputStream(jarEntry.getName());
                addJarEntryInputStream(jarEntry);
                addInputStream(kFileSuffixData);
            }
        }
        if (0 < fInputStreamList.size()) {
            fInputStream = (InputStream) fInputStreamList.get(0);
            fInputStreamList.remove(0);
        }
    }

    /**
     * Loops because a piece can be empty, such as a zero-length head, so several pieces may end
     * before a byte is found.
     */
    @Override
    public int read() throws IOException {
        if (fInputStream == null)
            return -1;
        int val = fInputStream.read();
        while (val == -1) {
            getNextInputStream();
            if (fInputStream == null)
                return -1;
            val = fInputStream.read();
        }
        return val;
    }
    
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (fInputStream == null)
            return -1;
        int val = fInputStream.read(b, off, len);
        while (val == -1) {
            getNextInputStream();
            if (fInputStream == null)
                return -1;
            val = fInputStream.read(b, off, len);
        }
        return val;
    }
    
    /**
     * Counts only within the current piece.
     */
    @Override
    public long skip(long n) throws IOException {
        return fInputStream == null ? 0 : fInputStream.skip(n);
    }

    @Override
    public int  available() throws IOException {
        return fInputStream == null ? 0 : fInputStream.available();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Tags end with the platform line separator, or a newline when that property is unset.
     */
    private static final String kNewLine = System.getProperty("line.separator", "\n");
    private static final String kRootPrefixData = "<" + kRootTag + ">" + kNewLine;
    private static final String kRootSuffixData = "</" + kRootTag + ">" + kNewLine;
    private static final String kFilePrefixData = "<" + kFileTag + " " + kFileNameAtt + "=\"?\">" + kNewLine;
    private static final String kFileSuffixData = "</" + kFileTag + ">" + kNewLine;
    private static final String kXMLStart = "<?xml";
    private static final String kXMLEnd = "?>";
    private static final String kDocTypeStart = "<!DOCTYPE";
    private static final String kDocTypeEnd = ">";
    
    private cJarContents fJarEntries;
    private ArrayList fInputStreamList = new ArrayList();
    private InputStream fInputStream;
    private boolean fEndOfData = false;
    
}
