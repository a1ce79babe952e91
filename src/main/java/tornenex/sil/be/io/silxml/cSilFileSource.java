/*
 * Reads and writes SIL content in one file that is either plain XML or a jar/zip archive holding
 * the XML as 'content.xml' beside attachment entries under 'attachments/'. init or
 * loadConfiguration binds the file and probes whether it opens as a jar. A read goes through
 * getContentInputStream. A write needs beforeContentWritten, then getContentOutputStream, then
 * afterContentWritten, and writeAttachment only in jar mode. These steps share fIS, fOS and the
 * open JarFile, and ioComplete closes both streams and clears them so the next read or write
 * reopens the file. Jar mode is decided again on each open: by probing the file when reading and
 * by its extension when writing.
 */
package tornenex.sil.be.io.silxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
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
 * A base class for input and output of <code>SIL</code> content stored in a file.<br>
 * If the file is a <code>jar file</code>, attachments are read and written. Otherwise, attachments are
 * excluded.<br>
 * Attachments are stored in the folder 'attachments'. Content is stored in the file
 * 'content.xml'. The file(s) in the folder are named as the key of the attachment.
 */
public abstract class cSilFileSource extends cSilSource {

    private File fFile;
    /**
     * Open archive used to list attachments and to read the content entry; null while the file
     * cannot be opened as a jar.
     */
    private JarFile fJarFile;
    /**
     * Set once by init, which refuses a second call.
     */
    private boolean fInitialized;
    /**
     * Modification time of the file, recorded by ioComplete after each read or write.
     */
    private long fLastModified;
    /**
     * Opened by getContentInputStream and closed by ioComplete; in jar mode the content entry is
     * read through fJarFile, not through this stream.
     */
    private InputStream fIS;
    /**
     * Opened by beforeContentWritten, a JarOutputStream in jar mode, and closed by ioComplete.
     */
    private OutputStream fOS;
    
    private static final String fContentName = "content.xml";
    private static final String fAttachmentFolderName = "attachments";
    /**
     * Chooses between archive and plain-file handling; tryInitJar sets it when reading and
     * openOutputStream sets it when writing.
     */
    private boolean fIsJar;
    

    public void init(File aFile) {
        if(fInitialized)throw new RuntimeException("Already Initialized");
        fFile = aFile;
        // Probing here lets isJar and getAttachments work before any stream has been opened.
        tryInitJar();
        fInitialized = true;
    }
    
    private void tryInitJar() {
        // Closes an archive left from an earlier probe before replacing it; close failures are
        // ignored since the reference is dropped anyway.
        if(fJarFile != null) {
            try {
                fJarFile.close();
            } catch(IOException ignore) {}
        }
        try {
            // Any IOException, such as a missing file or one that is not a zip archive, makes the
            // source a plain XML file.
            fJarFile = new JarFile(fFile);
            fIsJar = true;
        } catch(IOException ignore) {
            fJarFile = null;
            fIsJar = false;
        }
    }

	protected Iterator getAttachments() throws IOException {
		List thResult = new ArrayList();
		if(isJar()) {
		    // isJar can be true with no open archive when openOutputStream chose jar mode by
		    // extension for a file that tryInitJar could not open.
		    if(fJarFile == null) {
		        throw new IOException("not a valid zip file");
		    }
		    Enumeration theEnumeration = fJarFile.entries();
		    while(theEnumeration.hasMoreElements()) {
		        JarEntry theEntry = (JarEntry) theEnumeration.nextElement();
		        // Plain prefix match on the entry name, so 'attachments/pic.png' is included and
		        // 'content.xml' is not.
		        if(theEntry.getName().startsWith(fAttachmentFolderName)) {
		            thResult.add(new cAttachmentIO(theEntry));
		        }
		    }
		}
        return thResult.iterator();
	}
	
    void beforeContentWritten() throws IOException{
        // The output is opened here on first use, so this must run before getContentOutputStream,
        // which returns null until then.
        if(fOS == null) {
            openOutputStream();
        }
        if(isJar()){
            JarOutputStream theJar = (JarOutputStream) fOS;
            // Starts the 'content.xml' entry so the XML written next lands inside it;
            // afterContentWritten must close it before writeAttachment starts another entry.
            JarEntry theEntry = new JarEntry(fContentName);
            theJar.putNextEntry(theEntry);
        }
    }
    void afterContentWritten() throws IOException{
        if(isJar()){
            JarOutputStream theJar = (JarOutputStream) fOS;
            theJar.closeEntry();
        }
    }
    
    private class cAttachmentIO implements iAttachedContentIO{
        JarEntry fJarEntry;
        
        cAttachmentIO(JarEntry aJarEntry){
            fJarEntry = aJarEntry;
        }
        public String getKey() {
            // Drops the folder name and the slash, e.g. 'attachments/pic.png' gives 'pic.png'.
            return fJarEntry.getName().substring(fAttachmentFolderName.length()+1);
        }
        public long getLastModified() {
            return fJarEntry.getTime();
        }
        public InputStream getContentStream() throws IOException {
            // Reads through the outer source's current fJarFile, so the archive must still be
            // open; the next openInputStream closes and replaces it.
            return fJarFile.getInputStream(fJarEntry);
        }
    }
    
    iMasterClassificationIO readClassification(
            InputStream aIn, Iterator aIt) throws IOException{
            // The cast relies on the base read building a cMasterClassificationIO; the attachments
            // are then handed to it.
            cMasterClassificationIO theResult = 
                (cMasterClassificationIO) readClassification(aIn);
            theResult.setAttachments(aIt);
            return theResult;
            
    }

    protected void writeAttachment(iAttachedContentIO aAttachment) throws IOException {
        InputStream theIn = null;
        try{
            byte[] theBuffer = new byte[4096];
            // The entry name mirrors getKey in cAttachmentIO, so a written key reads back
            // unchanged.
            String theKey = fAttachmentFolderName+"/" + aAttachment.getKey();
            System.out.println(theKey);
            JarEntry theEntry = 
                new JarEntry(fAttachmentFolderName+"/" + aAttachment.getKey());
            // Keeps the attachment's own timestamp, which getLastModified returns after a later
            // read.
            theEntry.setTime(aAttachment.getLastModified());
            
            ((JarOutputStream) fOS).putNextEntry(theEntry);
            
            theIn = aAttachment.getContentStream();
            
            
            // Copies in chunks of up to 4096 bytes until read returns -1; the casts to
            // JarOutputStream require the output to be open in jar mode.
            while(true){
                int theRead = theIn.read(theBuffer,0,theBuffer.length);
                if(theRead == -1) break;
                fOS.write(theBuffer, 0, theRead);
                
            }
            ((JarOutputStream) fOS).closeEntry();
        } finally {
            // The attachment stream is closed even when copying fails.
            if(theIn != null) theIn.close();
        }
    }
    
    public void saveConfiguration(OutputStream aOutput) throws IOException {
        fFile.getAbsolutePath();
        ObjectOutputStream theOOS = new ObjectOutputStream(aOutput);
        // Stores only the absolute path as a serialized String, which loadConfiguration reads
        // back.
        theOOS.writeObject(fFile.getAbsolutePath());
        theOOS.flush();
    }
    
    public void loadConfiguration(InputStream aInput,String[] aArgs ) throws IOException {
        try{
            ObjectInputStream theOOS = new ObjectInputStream(aInput) {
                protected Class resolveClass(ObjectStreamClass aDesc)
                        throws IOException, ClassNotFoundException {
                    // Only java.lang.String may be deserialized, matching what saveConfiguration
                    // writes; any other class fails with InvalidClassException.
                    if(!String.class.getName().equals(aDesc.getName())) {
                        throw new InvalidClassException(aDesc.getName(), "unexpected class in configuration");
                    }
                    return super.resolveClass(aDesc);
                }
                protected Class resolveProxyClass(String[] aInterfaces)
                        throws IOException, ClassNotFoundException {
                    // Proxy classes are refused outright.
                    throw new InvalidClassException("unexpected proxy class in configuration");
                }
            };
            // The stored path is always read, even when an argument replaces it.
            File theFile = new File((String) theOOS.readObject());
            // A first argument overrides the stored path, e.g. args {"b.zip"} opens b.zip whatever
            // was saved.
            if(aArgs.length > 0 ) theFile = new File(aArgs[0]);
            // init throws if this source was already initialized.
            init(theFile);
        } catch(ClassNotFoundException cnfX) {
            // An unknown class in the stream surfaces as an IOException.
            throw new IOException("stream corrupted");
        }
        
    }
    /**
     * Errors while closing the input are ignored; a failure to close the output is rethrown
     * unchecked after cleanup. Both fields are cleared so the next read or write reopens
     * the file. File.lastModified() gives 0 for a missing file.
     */
    protected final void ioComplete() {
        IOException theCloseError = null;
        try{
            if(fIS != null) fIS.close();
        }catch(IOException ignore){}
        try{
            if(fOS != null) fOS.close();
        }catch(IOException aX){
            theCloseError = aX;
        }
    	fIS = null;
    	fOS = null;
        // Taken after both streams are closed, so the time reflects a completed write.
        fLastModified = fFile.lastModified();
        if(theCloseError != null) throw new RuntimeException(theCloseError);
    }
    /**
     * Always true, so writes from file sources skip deleted rows and use the export form of every
     * wrapper.
     */
    protected final boolean isExport(){return true;}
    
    public File getFile(){return fFile;}
    protected InputStream getContentInputStream() throws IOException {
        // The first call opens the file; later calls reuse fIS until ioComplete clears it.
        if(fIS == null) {
            openInputStream();
        }
        if(isJar()){
            // In jar mode each call returns a fresh stream of the 'content.xml' entry, while fIS
            // stays open until ioComplete.
            JarEntry theEntry = fJarFile.getJarEntry(fContentName);
            if(theEntry == null) throw new IOException("can't find content");
            // With a listener set, bytes read are counted against the file length.
            if(getProgressListener() != null) {
                return new cProgressInputStream(fJarFile.getInputStream(theEntry));
            } else {
                return fJarFile.getInputStream(theEntry);
            }
        } else {
            if(getProgressListener() != null) {
                return new cProgressInputStream(fIS);
            } else {
                return fIS;
            }
        }
        
    }
    private void openInputStream() throws IOException {
        // Probing again before each read picks up a file that changed between plain and jar since
        // init, e.g. after a write to a .zip path.
        tryInitJar();
        if(isJar()){
            fIS = new JarInputStream(new FileInputStream(getFile()));
        } else {
            fIS = new FileInputStream(getFile());
        }
    }
    protected boolean isJar(){
        return fIsJar;
    }

    private void openOutputStream() throws IOException {
        // Write mode goes by extension only, e.g. 'data.zip' or 'lib.jar' gives jar and 'data.xml'
        // gives plain XML, replacing the probe made when reading.
        fIsJar = fFile.getPath().endsWith(".zip") || 
            fFile.getPath().endsWith(".jar");
        if(isJar()){
            fOS = new JarOutputStream(new FileOutputStream(getFile()));
        } else {
            fOS = new FileOutputStream(getFile());
        }
    }

    protected OutputStream getContentOutputStream() throws IOException {
        return fOS;
    }
    
    class cProgressInputStream extends FilterInputStream{
        /**
         * File size in bytes, the divisor for the reported fraction.
         */
        private double fTotalCount;
        private int fReadCount;
        private int fReportedCount = 0;
        
        public cProgressInputStream(InputStream aIn) {
            super(aIn);
            fReadCount = 0;
            fTotalCount = (int) getFile().length();
        }
        public int read() throws IOException {
            int theResult = super.read();
            // -1 marks end of stream and is not counted.
            if(theResult != -1) bytesRead(1);
            return theResult;
        }
        public int read(byte[] b, int off, int len) throws IOException {
            int theResult = super.read(b, off,len);
            if(theResult != -1) bytesRead(theResult);
            return theResult;
        }
        private void bytesRead(int aCount) throws IOException{
            fReadCount += aCount;
            // Reports only after more than 1024 new bytes, e.g. a 10000 byte file first reports
            // 1025/10000 = 0.1025; trailing bytes below the threshold produce no final report.
            if(fReadCount - fReportedCount > 1024){
                fReportedCount = fReadCount;
                getProgressListener().setProgress(fReportedCount/fTotalCount);
                
            }
        }
        
    }
    
}
