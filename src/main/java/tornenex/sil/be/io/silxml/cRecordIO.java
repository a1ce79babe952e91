/*
 * Base for records carrying four status flags: read-only, new, modified and deleted. The fields
 * are protected so subclasses, such as the row reader, can set them directly while parsing XML.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iRecordIO;

class cRecordIO implements iRecordIO {
    protected boolean read_only;
    protected boolean is_new;
    protected boolean modified;
    protected boolean deleted;

    /**
     * Protected Default
     */
    protected cRecordIO() {
        // default
    }

    /**
     * Copy Constructor
     * 
     * @param record
     */
    public cRecordIO(iRecordIO record, boolean snapshot) {
        // In a snapshot all four flags are forced to false, so the copy reads as a clean,
        // writable, existing record whatever the source reports.
        read_only = (snapshot) ? false : record.isReadOnly();
        is_new = (snapshot) ? false : record.isNew();
        modified = (snapshot) ? false : record.isModified();
        deleted = (snapshot) ? false : record.isDeleted();
    }

    public boolean isReadOnly() {
        return read_only;
    }

    public boolean isNew() {
        return is_new;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

}
