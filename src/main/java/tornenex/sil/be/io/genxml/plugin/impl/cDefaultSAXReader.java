/*
 * Opens the import file as a jar when possible and as plain XML otherwise, and builds a SAX source
 * with a cXMLFilter reader. In a jar, entries that are neither XML nor DTD become attachments, and
 * cJarInputStream joins the XML entries into one stream. A plain file has no attachments.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.io.genxml.plugin.iImportContents;

import org.xml.sax.InputSource;

/**
 * This class prepares a SAXSource from an XML file so that it can be
 * imported.  If the file is a jar, its XML entries are read in sequence
 * and its other entries become attachments.
 */
public class cDefaultSAXReader {
    
    /**
     * Any IOException from opening the file as a jar, such as for a file that is not a zip at all,
     * selects plain XML.
     */
    public cDefaultSAXReader(File file) throws IOException {
        try {
            fJarFile = new JarFile(file);
            fIsJar = true;
        } catch (IOException e) {
            fJarFile = null;
            fXmlFile = file;
            fIsJar = false;
        }
    }

    public iImportContents getImportContents() throws IOException {
    	SAXSource source = null;
    	iAttachedContentIO[] atts = null;
		if (fIsJar) {
	    	cJarContents jarContents = new cJarContents(fJarFile);
	    	ArrayList attList = new ArrayList();
	    	JarEntry jarEntry;
	        while (null != (jarEntry = jarContents.getNextAttEntry())) {
            	attList.add(new cAttachedContentIO(fJarFile, jarEntry));
        	}
        	atts = new iAttachedContentIO[attList.size()];
        	attList.toArray(atts);
            // The attachment scan used up the entry enumeration, so it is restarted before
            // cJarInputStream walks the XML entries.
            jarContents.init();
	    	source = new SAXSource(
	    		new cXMLFilter(fJarFile),
	            new InputSource(
	            		new cJarInputStream(jarContents)));
		} else {
        	source = new SAXSource(
        		new cXMLFilter(fXmlFile),
	            new InputSource(
	            		new FileInputStream(fXmlFile)));
	    	atts = new iAttachedContentIO[0];
		}
    	return new cImportContents(source, atts);
    }

    private boolean fIsJar;
    private File fXmlFile;
    private JarFile fJarFile;

}
