package tornenex.sil.be.io.pl621xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;

/**
 * A source for files.
 * This class is designed to handle content files that may be
 * jar files, or plain XML
 */
public abstract class cSilFileSource extends cSilSource {

	/**
	 * Set the file and try to open it as a jar file
	 */
	public void init(File file) {

		// A source can be initialized only once. A second call throws, including a call made
		// through loadConfiguration.
		if (fInitialized) {
			throw new RuntimeException("Already Initialized");
		}
		fFile = file;

		tryInitJar();

		fInitialized = true;

	}

	/**
	 * The file counts as a jar only if JarFile can open it. A missing or non-zip file is treated
	 * as plain XML.
	 */
	private void tryInitJar() {

		if (fJarFile != null) {
			try {
				fJarFile.close();
			} catch (IOException ignore) {}
		}
		try {
			fJarFile = new JarFile(fFile);
			//If successful, the content is a jar file
			fIsJar = true;
		} catch (IOException e) {
			//unsuccessful, the content is a simple xml file
			fJarFile = null;
			fIsJar = false;
		}

	}

	/**
	 * Get attachments
	 */
	protected Iterator getAttachments() throws IOException {

		//If the content is not a jar, then there are no attachments
		List attachments = new ArrayList();
		// Returns one attachment for each jar entry whose name starts with "attachments". Plain
		// XML gives an empty iterator.
		if (!isJar()) return attachments.iterator(); 

		// openOutputStream sets the jar flag from the file name without opening a JarFile, so the
		// flag alone does not guarantee an archive to read.
		if (fJarFile == null) {
			throw new IOException("not a valid zip file");
		}

		Enumeration jarEntries = fJarFile.entries();
		while (jarEntries.hasMoreElements()) {

			JarEntry jarEntry = (JarEntry) jarEntries.nextElement();

			if (jarEntry.getName().startsWith(fAttachmentFolderName)) {
				cAttachmentIO attachment = new cAttachmentIO(jarEntry);
				attachments.add(attachment);
			}
		}

		return attachments.iterator();

	}

	/**
	 * This method is called automatically from
	 * the writeFoo() methods 
	 * 
	 * @throws IOException
	 */
	void beforeContentWritten() throws IOException {
		//Check if the output stream was opened earlier...if not, then
		//open it now
		if (fOS == null) openOutputStream();

		// The output is opened on first use. For a jar, the content goes into the entry
		// "content.xml", and afterContentWritten must close it before any other entry is added.
		if (isJar()) {
			((JarOutputStream) fOS).putNextEntry(new JarEntry(fContentName));
		}

	}

	/**
	 * This method is called automatically from
	 * the writeFoo() methods 
	 * 
	 * @throws IOException
	 */
	void afterContentWritten() throws IOException {

		if (isJar()) {
			((JarOutputStream) fOS).closeEntry();
		}

	}


	/**
	 * Gives the attachment iterator to the parsed classification, which must be a
	 * cMasterClassificationIO.
	 */
	iMasterClassificationIO readClassification(InputStream is,Iterator attachments) throws IOException {

		cMasterClassificationIO inMemory = (cMasterClassificationIO) readClassification(is);
		inMemory.setAttachments(attachments);
		return inMemory;

	}

	/**
	 * Needs fOS to be a JarOutputStream, so callers check isJar first. Each entry is
	 * "attachments/<key>" with the attachment's modified time. Content is copied in 4096-byte
	 * chunks, and the source stream is closed even if copying fails.
	 */
	protected void writeAttachment(iAttachedContentIO attachment) throws IOException {
		InputStream cis = null;
		try {
			byte[] buffer = new byte[4096];
			int count;

			String filename = fAttachmentFolderName +"/"+attachment.getKey(); 
			System.out.println(filename);
			JarEntry entry = new JarEntry(fAttachmentFolderName+"/"+attachment.getKey());
			entry.setTime(attachment.getLastModified());
			((JarOutputStream) fOS).putNextEntry(entry);
			cis = attachment.getContentStream();
			while ((count = cis.read(buffer, 0, buffer.length)) != -1) {
				fOS.write(buffer, 0, count);
			}
			((JarOutputStream) fOS).closeEntry();
		}
		finally {
			if (cis != null) cis.close();
		}

	}

	private class cAttachmentIO implements iAttachedContentIO {

		JarEntry fJarEntry;
		cAttachmentIO(JarEntry jarEntry) {
			fJarEntry = jarEntry;
		}

		public String getKey() {
			// Strips the folder name and one separator: "attachments/a.png" gives the key "a.png".
			return fJarEntry.getName().substring(fAttachmentFolderName.length()+1);
		}

		public long getLastModified() {
			return fJarEntry.getTime();
		}

		public InputStream getContentStream() 
		throws IOException {
			// Reads through the JarFile opened at init, separately from fIS.
			return fJarFile.getInputStream(fJarEntry); 
		}		

	}

	/**
	 * If possible, you can write some information to serialize a file
	 * source that allows it to be reconstructed
	 */
	public void saveConfiguration(OutputStream stream) throws IOException {

		// Writes the absolute path as one serialized String, which loadConfiguration reads back.
		String absolutePath = fFile.getAbsolutePath();
		ObjectOutputStream oos = new ObjectOutputStream(stream);
		oos.writeObject(fFile.getAbsolutePath());
		oos.flush();

	}

	public void loadConfiguration(InputStream stream,String[] args) throws IOException {

		try {
			ObjectInputStream ois = new ObjectInputStream(stream);
			String absolutePath = (String) ois.readObject();
			File savedFile = new File(absolutePath);

			//If an argument was passed, then use the passed file
			File file;
			// A first argument overrides the saved path. args must not be null.
			if (args.length > 0) {
				file = new File(args[0]);
			}
			else {
				file = savedFile;
			}
			init(file);
		}
		catch (ClassNotFoundException e) {
			throw new IOException("stream corrupted");
		}

	}

	/**
	 * Closes both streams and clears them so the next read or write reopens them. Errors while
	 * closing the input are ignored; a failure to close the output is rethrown unchecked. It also
	 * records the file's last-modified time, which File.lastModified gives as 0 for a missing file.
	 */
	protected final void ioComplete() {

		IOException closeError = null;
		try {
			if (fIS != null) fIS.close();
		} catch(IOException ie) {
			//ignore
		}
		try {
			if (fOS != null) fOS.close();
		} catch(IOException ie) {
			closeError = ie;
		}

		fIS = null;
		fOS = null;
		fLastModified = fFile.lastModified();
		if (closeError != null) throw new RuntimeException(closeError);

	}


	/**
	 * File sources always count as an export, so writeData drops deleted rows.
	 */
	protected final boolean isExport() {
		return true;
	}

	public File getFile() { return fFile; }

	/**
	 * Return the content stream, either the content entry of the jar
	 * or the plain file
	 */
	protected InputStream getContentInputStream() throws IOException {

		// openInputStream checks again whether the file is a jar, so a file rewritten since init
		// is detected anew.
		if (fIS == null) openInputStream();

		// For a jar, the content is read from fJarFile. fIS stays open beside it until ioComplete
		// closes it.
		if (isJar() ) {
			JarEntry contentEntry = fJarFile.getJarEntry(fContentName);
			if (contentEntry == null) {
				throw new IOException("can't find content");
			}
			if (getProgressListener() != null) {
				return new cProgressInputStream(fJarFile.getInputStream(contentEntry));
			}
			return fJarFile.getInputStream(contentEntry);
		}
		else {
			if (getProgressListener() != null) {
				return new cProgressInputStream(fIS);
			}
			return fIS;
		}

	}

	/**
	 * @throws IOException
	 */
	private void openInputStream() throws IOException {

		//try first to treat the content as a jar
		tryInitJar();
		// A jar is opened as a JarInputStream over the file, and anything else as a plain
		// FileInputStream.
		if (isJar()) {
			fIS = new JarInputStream(new FileInputStream(getFile()));
		} else {
			fIS = new FileInputStream(getFile());
		}

	}

	protected boolean isJar() { return fIsJar; }

	/**
	 * Open the output stream based on the file extension
	 *
	 */
	private void openOutputStream() throws IOException {

		// Chooses the output format by the path's ending, ".zip" or ".jar" (case-sensitive). This
		// replaces the result of the check made at init.
		fIsJar = fFile.getPath().endsWith(".zip") || fFile.getPath().endsWith(".jar");
		if (isJar()) {
			fOS = new JarOutputStream(new FileOutputStream(getFile()));
		} else {
			fOS = new FileOutputStream(getFile());
		}

	}

	/**
	 * Returns null until beforeContentWritten has opened the stream.
	 */
	protected OutputStream getContentOutputStream() throws IOException {
		return fOS;
	}

	/*****************
	 * INSTANCE DATA 
	 ******************/

	private File fFile;
	private JarFile fJarFile;
	private boolean fInitialized;
	private long fLastModified;

	private InputStream fIS;
	private OutputStream fOS;

	private static final String fContentName = "content.xml";
	private static final String fAttachmentFolderName = "attachments";

	private boolean fIsJar;

	/**
	 * Counts the bytes read and passes them to the progress listener. The total is the length of
	 * the whole file on disk.
	 */
	class cProgressInputStream extends FilterInputStream {

		public cProgressInputStream(InputStream stream) {
			super(stream);
			fReadCount = 0;
			fTotalCount = (int) getFile().length();
		}

		public int read() throws IOException {

			int count = super.read();
			if (count != -1) {
				bytesRead(1);
			}
			return count;
		}

		public int read(byte b[], int off, int len) throws IOException {
			int count = super.read(b, off, len);
			if (count != -1) {
				bytesRead(count);
			}
			return count;
		}

		private void bytesRead(int count) throws IOException {

			fReadCount += count;
			// Reports only after more than 1024 bytes since the last report, so the first report
			// comes at 1025 bytes or more.
			if (fReadCount - fReportedCount > 1024) {
				fReportedCount = fReadCount;
				double percent = fReportedCount / fTotalCount;
				getProgressListener().setProgress(percent);
			}
		}

		//**************************************
		//	Instance data
		//**************************************

		private double fTotalCount;
		private int fReadCount;
		private int fReportedCount = 0;

	}

}
