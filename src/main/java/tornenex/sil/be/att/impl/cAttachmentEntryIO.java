/*
 * Plain record of an attachment entry's persisted fields, in the form that cAttachmentEntry's
 * loading constructor reads; it is built either empty or by copying another iAttachmentEntryIO.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iAppSpecificIO;

class cAttachmentEntryIO implements iAttachmentEntryIO {

    private String name;
    
    private String id;
    
    private boolean readonly;
    
    private boolean isnew;
    
    private boolean modified;
    
    private boolean deleted;
    
    private cAppSpecificIO[] app_specific;
    
    /**
     * Leaves every field at its default: null strings, false flags and a null app-specific array.
     */
    cAttachmentEntryIO() {
    }
    
    cAttachmentEntryIO(iAttachmentEntryIO anotherIO) {
        super();
        name = anotherIO.getName();
        id = anotherIO.getID();
        readonly = anotherIO.isReadOnly();
        isnew = anotherIO.isNew();
        modified = anotherIO.isModified();
        deleted = anotherIO.isDeleted();
        {
	        // App-specific values are copied into new cAppSpecificIO objects; a null array stays
	        // null rather than becoming empty, and an empty one stays empty.
	        iAppSpecificIO[] ios = anotherIO.getAppSpecific();
	        if (ios != null) {
		        app_specific = new cAppSpecificIO[ios.length];
		        for (int i = 0; i < ios.length; i ++) {
		            app_specific[i] = new cAppSpecificIO(ios[i]);
		        }
	        }
        }
    }
    
    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readonly;
    }

    public boolean isNew() {
        return isnew;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    
    public iAppSpecificIO[] getAppSpecific() {
        return app_specific;
    }

}
