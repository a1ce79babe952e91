/*
 * Forwards column queries and settings to a wrapped property column, and caches the last
 * class-column lookup so that repeated requests for the same data class skip the property column's
 * lookup.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.clf.iPartProperty;

/**
*   Relay for optimizing column management.<br>
**/
final class cOptimizedColumn extends cColumn
{
    private cPropertyColumn fPropertyColumn;

    /**
     * Most recent getClassColumn result and the class it was for; both start null and are replaced
     * together on each lookup.
     */
    private cClassColumn fLastColumn;
    private cDataClass fLastClass;

    cOptimizedColumn(cPropertyColumn aPropertyColumn)
    {
        super();
        fPropertyColumn = aPropertyColumn;
    }

    public iPartProperty getProperty()
    {
        return fPropertyColumn.getProperty();
    }

    public int getLevel()
    {
        return fPropertyColumn.getLevel();
    }

    public int getDisplaySize()
    {
        return fPropertyColumn.getDisplaySize();
    }

    public void setDisplaySize(int aDisplaySize)
    {
        fPropertyColumn.setDisplaySize(aDisplaySize);
    }

    public boolean isAllowed()
    {
        return fPropertyColumn.isAllowed();
    }

    public boolean canDelete()
    {
        return fPropertyColumn.canDelete();
    }

    public void delete()
    {
        fPropertyColumn.delete();
    }

    public int getConflict()
    {
        return fPropertyColumn.getConflict();
    }

    public void setConflict(int aConflict)
    {
        fPropertyColumn.setConflict(aConflict);
    }

    public void acknowledgeChange()
    {
        fPropertyColumn.acknowledgeChange();
    }

    public boolean isInConflict()
    {
        return fPropertyColumn.getConflict() != 1;
    }

    cPropertyColumn getPropertyColumn()
    {
        return fPropertyColumn;
    }

    /**
     * A cached null column is returned for the same class when aCreate is false, but with aCreate
     * true it is looked up again so the property column can create it. Example: a call with class
     * A and false gets null and caches it; a repeat returns null with no lookup; a call with A and
     * true looks up, creates and caches the new column.
     */
    cClassColumn getClassColumn(cDataClass aClass, boolean aCreate)
    {
        //  Is it a hit?
        cClassColumn lClassColumn = fLastColumn;

        //  Look up again on a different class, or when a missing column must be created
        if (fLastClass != aClass || (aCreate && lClassColumn == null))
        {
            lClassColumn = fPropertyColumn.getClassColumn(aClass, aCreate);
            fLastClass = aClass;
            fLastColumn = lClassColumn;
        }

        return lClassColumn;
    }
}
