/*
 * Pairs an import plug-in's SAX source with the attachments that come with it.
 */
package tornenex.sil.be.io.genxml.plugin;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;

/**
 * Return type of iImportPlugIn.importData()
 */
public interface iImportContents {

    public iAttachedContentIO[] getAttachments();

    public SAXSource getSAXSource();
    
}
