package tornenex.sil.be.io.genxml.plugin.impl;

import java.io.IOException;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.io.genxml.plugin.iImportContents;

/**
 * iImportContents holding a SAX source and its attachments
 */
class cImportContents implements iImportContents
 {

    /**
     * @param saxSource SAX source of the imported data
     * @param atts attachments of the imported data
     */
    public cImportContents(SAXSource saxSource, iAttachedContentIO[] atts) throws IOException {
        fSource = saxSource;
        fAtts = atts;
    }

    @Override
    public iAttachedContentIO[] getAttachments() {
    	return fAtts;
    }

    @Override
    public SAXSource getSAXSource() {
    	return fSource;
    }
    
    private SAXSource fSource;
    private iAttachedContentIO[] fAtts;
 
}
