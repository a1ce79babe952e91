/*
 * Extends the entry copy with revision-control data: who holds the lock, the revision history, the
 * current major and minor revisions and a change description. The copy constructor runs the
 * superclass copy with the snapshot flag, then copies the plain values and rebuilds each revision
 * record in this package's type.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iRevisionControlledEntryIO;

class cRevisionControlledEntryIO extends cEntryIO
        implements iRevisionControlledEntryIO {
    private String locked_by;
    private cEntryRevisionIO[] revision;
    private String major;
    private String minor;
    private String change_description;

    protected cRevisionControlledEntryIO() {
        // default
    }

    public cRevisionControlledEntryIO(iRevisionControlledEntryIO revised_entry,
            boolean snapshot) {
        // copy constructor
        super(revised_entry, snapshot);
        locked_by = revised_entry.getLockedBy();
        iEntryRevisionIO[] revisions = revised_entry.getRevisions();
        // Snapshot does not narrow this history: every revision is kept, and a null list stays
        // null.
        if (revisions != null) {
            revision = new cEntryRevisionIO[revisions.length];
            for (int i = 0; i < revisions.length; i++) {
                revision[i] = new cEntryRevisionIO(revisions[i]);
            }
        }
        major = revised_entry.getCurrentMajorRevision();
        minor = revised_entry.getCurrentMinorRevision();
        change_description = revised_entry.getChangeDescription();
    }

    public String getLockedBy() {
        return locked_by;
    }

    public iEntryRevisionIO[] getRevisions() {
        return revision;
    }

    public String getCurrentMajorRevision() {
        return major;
    }

    public String getCurrentMinorRevision() {
        return minor;
    }

    public String getChangeDescription() {
        return change_description;
    }

}
