package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import tornenex.sil.be.att.iAttachedContentIO;

class cAttachedContentIO implements iAttachedContentIO {

    /**
     * Attached content read from an entry of a jar file.
     * 
     * @param jarFile jar file holding the entry
     * @param jarEntry entry for the content
     */
    public cAttachedContentIO(JarFile jarFile, JarEntry jarEntry) throws IOException {
        fJarFile = jarFile;
        fJarEntry = jarEntry;
    }

    @Override
    public String getKey() {
        return fJarEntry.getName();
    }

    @Override
    public long getLastModified() {
        return fJarEntry.getTime();
    }
    
    @Override
    public InputStream getContentStream() throws IOException {
        return fJarFile.getInputStream(fJarEntry);
    }
    
    private JarFile fJarFile;
    private JarEntry fJarEntry;
    
}
