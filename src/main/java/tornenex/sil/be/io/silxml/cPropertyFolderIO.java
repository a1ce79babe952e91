/*
 * Copies a property folder as a private classification entry plus two reference arrays, child
 * folder references and property references. The protected setters and getChildRef let subclasses
 * replace or read these arrays after construction.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.util.xml.ser.iXmlObject;

class cPropertyFolderIO extends cPrivateClassificationEntryIO
        implements iPropertyFolderIO, iXmlObject {
    private String[] folder_ref;
    private String[] property_ref;
    private String[] child_ref;

    protected cPropertyFolderIO() {
        // do nothing
    }

    public cPropertyFolderIO(iPropertyFolderIO folder, boolean snapshot) {
        // copy constructor
        super(folder, snapshot);
        // These fields hold the arrays the source's getters return; no new arrays are built here.
        folder_ref = folder.getChildFolderRef();
        property_ref = folder.getPropertyRef();
        child_ref = null; // we do not know & we do not care
    }

    public String[] getChildFolderRef() {
        return folder_ref;
    }

    public String[] getPropertyRef() {
        return property_ref;
    }

    protected final String[] getChildRef() {
        return child_ref;
    }

    protected final void setChildFolderRef(String[] folder_ref) {
        this.folder_ref = folder_ref;
    }

    protected final void setPropertyRef(String[] property_ref) {
        this.property_ref = property_ref;
    }

}
