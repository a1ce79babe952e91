/*
 * Adds revision control data to an entry: who holds the lock, the revision history, the current
 * major and minor revision strings and a change description. The base entry fields are filled
 * first by the cEntryIO constructor. Revisions are rebuilt element by element as cEntryRevisionIO.
 * The getters return the stored values.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iRevisionControlledEntryIO;

class cRevisionControlledEntryIO extends cEntryIO implements tornenex.sil.be.core.iRevisionControlledEntryIO
{
    private String locked_by;

    private cEntryRevisionIO[] revision;

    private String major;

    private String minor;

    private String change_description;

    protected cRevisionControlledEntryIO()
    {
    }

    public cRevisionControlledEntryIO(iRevisionControlledEntryIO lObject, boolean lExportMode)
    {
        // The superclass chain runs first, so lExportMode has already reset the record-state flags
        // before the revision fields are copied.
        super(lObject, lExportMode);
        // The lock holder is copied whatever lExportMode is; only the record-state flags depend on
        // export mode.
        locked_by = lObject.getLockedBy();
        iEntryRevisionIO[] lRevisions = lObject.getRevisions();
        // A null revision array leaves revision null. An empty one gives an empty array. Order is
        // kept.
        if (lRevisions != null)
        {
            revision = new cEntryRevisionIO[lRevisions.length];
            for (int i = 0; i < lRevisions.length; i++)
            {
                revision[i] = new cEntryRevisionIO(lRevisions[i]);
            }
        }
        major = lObject.getCurrentMajorRevision();
        minor = lObject.getCurrentMinorRevision();
        change_description = lObject.getChangeDescription();
    }

    public String getLockedBy()
    {
        return locked_by;
    }

    public iEntryRevisionIO[] getRevisions()
    {
        return revision;
    }

    public String getCurrentMajorRevision()
    {
        return major;
    }

    public String getCurrentMinorRevision()
    {
        return minor;
    }

    public String getChangeDescription()
    {
        return change_description;
    }
}
