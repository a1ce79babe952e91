/*
 * Holds the four record-state flags, read-only, new, modified and deleted, at the root of the
 * entry chain. Export mode resets all of them to false so an exported entry carries no session
 * state. Otherwise they are copied from the source.
 */
package tornenex.sil.be.io.pl621xml;

class cRecordIO implements tornenex.sil.be.core.iRecordIO
{
    protected boolean read_only;

    protected boolean is_new;

    protected boolean modified;

    protected boolean deleted;

    protected cRecordIO()
    {
    }

    public cRecordIO(tornenex.sil.be.core.iRecordIO lObject, boolean lExportMode)
    {
        // In export mode, the source's state is not read at all. For example, a source marked
        // deleted is stored with deleted false.
        read_only = (lExportMode) ? false : lObject.isReadOnly();
        is_new = (lExportMode) ? false : lObject.isNew();
        modified = (lExportMode) ? false : lObject.isModified();
        deleted = (lExportMode) ? false : lObject.isDeleted();
    }

    public boolean isReadOnly()
    {
        return read_only;
    }

    public boolean isNew()
    {
        return is_new;
    }

    public boolean isModified()
    {
        return modified;
    }

    public boolean isDeleted()
    {
        return deleted;
    }
}
