package tornenex.sil.be.unit.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cEntry;
import tornenex.sil.be.core.impl.cLocalizedString;
import tornenex.sil.be.unit.iUnitEntry;
import tornenex.sil.be.unit.iUnitEntryIO;

/**
 * An entry in a UnitManager.
 * 
 * @see tornenex.sil.be.unit.iUnit
 * @see tornenex.sil.be.unit.iUnitFamily
 * @see tornenex.sil.be.unit.iUnitSystem
 */
abstract class cUnitEntry extends cEntry implements iUnitEntry, iUnitEntryIO,
        Cloneable
{
    /**
     * Names keyed by locale. The null key holds the default name used by getName() and
     * setName(String).
     */
    private Map fName = new HashMap();

    private String fDescription;

    private String fLockedBy;

    private cUnitManager fManager;

    /**
     * Construct an entry.
     * 
     * @param mgr The manager this entry belongs to.
     * @param dbid The (database) id of this entry.
     * @param name The name of this entry.
     */
    cUnitEntry(cUnitManager mgr, String dbid, String name)
            throws cUniquenessException
    {
        super();
        fManager = mgr;
        setID(dbid);
        fName.put(null, name);
        // Registered with the manager only after the id and default name are set.
        mgr.unitEntryCreated(this);
    }

    /**
     * Construct an entry from an external source. The constructed object is not
     * modified.
     * 
     * @param set The external source.
     * @throws cUniquenessException
     */
    cUnitEntry(cUnitManager mgr, iUnitEntryIO set) throws cUniquenessException
    {
        super();
        fManager = mgr;
        // Only the id is taken here. Names and description arrive through updateEntry, and
        // modified is cleared after registration so a freshly loaded entry counts as unmodified.
        setID(set.getID());
        mgr.unitEntryCreated(this);
        setModified(false);
    }

    /**
     * Get the name for a specific locale. If the specified locale doesn't exist
     * here return null.
     * 
     * @param locale Specifies which translation to return.
     */
    @Override
    public String getName(Locale locale)
    {
        return (String) fName.get(locale);
    }

    /**
     * Set/Add the name in a specific locale. If a name for this locale already
     * exists it is replaced.
     * 
     * @param locale Specifies which translation to modify.
     * @param val The new value.
     */
    @Override
    public void setName(Locale locale, String val)
    {
        beforeModified();
        fName.put(locale, val);
        afterModified();
    }

    /**
     * Return the description of this unit.
     * 
     * @return The description of this unit.
     */
    @Override
    public String getDescription()
    {
        return fDescription;
    }

    /**
     * Set the description of this unit.
     * 
     * @param val The new description.
     */
    @Override
    public void setDescription(String val)
    {
        beforeModified();
        fDescription = val;
        afterModified();
    }

    /**
     * Return the login name of the locker of this unit.
     * 
     * @return The login name of the locker of this unit.
     */
    public String getLockedBy()
    {
        return fLockedBy;
    }

    /**
     * Specifies if this Unit may be copied.
     */
    @Override
    public boolean canCopy()
    {
        return false;
    }

    /**
     * Copying is not supported; returns null.
     */
    @Override
    public iEntry createCopy()
    {
        return null;
    }

    /**
     * @see tornenex.sil.be.core.iEntry#setName(java.lang.String)
     */
    @Override
    public void setName(String NewValue)
    {
        setName(null, NewValue);
    }

    @Override
    public boolean canDelete()
    {
        return !isReadOnly();
    }

    /**
     * Kills this unit.
     */
    @Override
    public void delete()
    {
        destroy();
    }

    /**
     * @see tornenex.sil.be.core.iEntry#getName()
     */
    @Override
    public String getName()
    {
        return getName(null);
    }

    @Override
    public iLocalizedStringIO[] getLocalizedNames()
    {
        // The array has one slot per map entry, and the iterator yields exactly that many. The
        // order follows the HashMap, and the default name appears with a null locale.
        iLocalizedStringIO[] alls = new iLocalizedStringIO[fName.size()];
        Iterator iter = fName.entrySet().iterator();
        for (int i = 0; i < alls.length; i++)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            alls[i] = new cLocalizedString((Locale) entry.getKey(),
                    (String) entry.getValue());
        }
        return alls;
    }

    /**
     * @see tornenex.sil.be.core.iEntry#getManager()
     */
    @Override
    public final iManager getManager()
    {
        return fManager;
    }

    protected final cUnitManager getUnitManager()
    {
        return fManager;
    }

    /**
     * Marks this entry as saved: neither new nor modified.
     */
    void entrySaved()
    {
        setNew(false);
        setModified(false);
    }

    void updateEntry(iUnitEntryIO set)
    {
        // Marked as present in the source even when local changes below keep its data from being
        // overwritten.
        setInSource(true);

        if (isModified())
            return;

        fDescription = set.getDescription();

        // Replaces all names, so a locale missing from the source is dropped, including the
        // default name. getLocalizedNames must not return null.
        fName.clear();
        iLocalizedStringIO[] localized = set.getLocalizedNames();
        for (int i = 0; i < localized.length; i++)
        {
            fName.put(localized[i].getLocale(), localized[i].getValue());
        }
    }

    void beforeModified()
    {
        // While the manager is loading, the read-only check and the modified flag are skipped, but
        // beforeEntryChanged is still called.
        if (!getUnitManager().isLoading())
        {
            assertModifiable();
            setModified(true);
        }
        getUnitManager().beforeEntryChanged(this);
    }

    abstract void afterModified();

    /**
     * Kill this unit.
     */
    void destroy()
    {
        // The manager is told before the reference is cleared. Afterwards getUnitManager() returns
        // null, so nothing may use it after destroy.
        getUnitManager().unitEntryDestroyed(this);
        fManager = null;
    }

    private void assertModifiable()
    {
        if (isReadOnly())
            throw new RuntimeException("not modifiable");
    }

    @Override
    protected Object clone()
    {
        cUnitEntry copy;
        try
        {
            copy = (cUnitEntry) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException("should not happen");
        }
        // The name map is copied so the snapshot keeps the names as they were. Locale and String
        // values can be shared because they are immutable.
        copy.fName = (Map) ((HashMap) fName).clone();

        return copy;
    }

    final void restore(cUnitManager mgr)
    {
        // Sets the manager reference, which destroy clears.
        fManager = mgr;
    }

    void undo(cUnitEntry o)
    {
        // Takes over the snapshot's map object instead of copying it, and restores read-only, new
        // and modified to their state when the snapshot was taken.
        fName = o.fName;
        fDescription = o.fDescription;
        setReadOnly(o.isReadOnly());
        fLockedBy = o.fLockedBy;
        setNew(o.isNew());
        setModified(o.isModified());
    }
}
