/*
 * Holds transfer data for a property folder: child-folder and property reference arrays taken from
 * another iPropertyFolderIO, with the shared entry data handled by cMasterClassificationEntryIO.
 * filterExistingChildren trims both arrays down to the IDs that the manager does not yet resolve.
 */
package tornenex.sil.be.clf.impl;

import java.util.ArrayList;

import tornenex.sil.be.clf.iPropertyFolderIO;

class cPropertyFolderIO extends cMasterClassificationEntryIO implements iPropertyFolderIO {

    private String[] fChildFolderRef;
    private String[] fPropertyRef;

    public cPropertyFolderIO(iPropertyFolderIO folder) {
        super(folder);
        fChildFolderRef = folder.getChildFolderRef();
        fPropertyRef = folder.getPropertyRef();
    }

    public String[] getChildFolderRef() { return fChildFolderRef; }

    public String[] getPropertyRef() { return fPropertyRef; }

    /**
     * Each array keeps, in order, only the IDs for which mgr.getEntryById returns null. A null
     * child-folder array still lets the property array be filtered, while a null property array
     * simply ends the method.
     */
    void filterExistingChildren(cMasterClassificationManager mgr) {
        if (fChildFolderRef != null) {
            ArrayList refs = new ArrayList(fChildFolderRef.length);
            for (int i = 0; i < fChildFolderRef.length; i++) {
                String childId = (String)fChildFolderRef[i];
                if (mgr.getEntryById(childId) == null) refs.add(childId);
            }
            fChildFolderRef = new String[refs.size()];
            refs.toArray(fChildFolderRef);
        }
        if (fPropertyRef == null) return;
        ArrayList refs = new ArrayList(fPropertyRef.length);
        for (int i = 0; i < fPropertyRef.length; i++) {
            String childId = (String)fPropertyRef[i];
            if (mgr.getEntryById(childId) == null) refs.add(childId);
        }
        fPropertyRef = new String[refs.size()];
        refs.toArray(fPropertyRef);
    }

}
