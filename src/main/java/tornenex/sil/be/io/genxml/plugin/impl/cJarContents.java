package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

/**
 * This manages the contents of a jar file to process them
 * sequentially.  One can ask for the next entry, next attachment,
 * or next xml entry.
 */
class cJarContents implements iPlugInConstants {

    public cJarContents(JarFile jarFile) throws IOException {
        fJarFile = jarFile;
        init();
    }
    
    public void init() throws IOException {
        fEntries = fJarFile.entries();
    }

    /**
     * Get next entry that is not a directory.
     */
    public JarEntry getNextEntry() throws IOException {
        JarEntry entry;
        while (fEntries.hasMoreElements()) {
            entry = (JarEntry) fEntries.nextElement();
            if (!entry.isDirectory()) {
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Get next attachment entry.  This skips xml and dtd files.
     */
    public JarEntry getNextAttEntry() throws IOException {
        JarEntry jarEntry;
        while (null != (jarEntry = getNextEntry())) {
            String entryName = jarEntry.getName();
            int dotIndex = entryName.lastIndexOf('.');
            String suffix = (0<=dotIndex)
                    ?  entryName.substring(dotIndex)
                    : entryName;
            if (false == kXmlFileSuffix.equalsIgnoreCase(suffix)
                    && false == kDtdFileSuffix.equalsIgnoreCase(suffix)) {
                return jarEntry;
            }
        }
        return null;
    }
    
    /**
     * Get next XML file entry.
     */
    public JarEntry getNextXmlEntry() throws IOException {
        JarEntry jarEntry;
        while (null != (jarEntry = getNextEntry())) {
            String entryName = jarEntry.getName();
            String suffix = entryName.substring(Math.max(0, entryName.length()-kXmlFileSuffix.length()));
            if (kXmlFileSuffix.equalsIgnoreCase(suffix)) {
                return jarEntry;
            }
        }
        return null;
    }
    
    /**
     * Other classes should use this to get an input stream for
     * an entry.
     */
    public InputStream getInputStream(JarEntry jarEntry) throws IOException {
        return fJarFile.getInputStream(jarEntry);
    }
    
    private JarFile fJarFile;
    private Enumeration fEntries;
    
}
