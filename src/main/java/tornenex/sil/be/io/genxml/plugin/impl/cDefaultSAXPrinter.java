/*
 * Writes the export by running a cXMLToJar over the source's reader and input, so the jar is
 * produced while the source is parsed.
 */
package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;

/**
 * Writes a SAX source and its attachments to a jar file.
 */
public class cDefaultSAXPrinter {
    
    public cDefaultSAXPrinter(SAXSource source, iAttachedContentIO[] attachments, File dataFile) throws IOException {
        try {
            cXMLToJar writer = new cXMLToJar(source.getXMLReader(), attachments, dataFile);
            writer.parse(source.getInputSource());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown as an IOException that keeps only the message.
            throw new IOException(e.getMessage());
        }
    }
    
}
