/*
 * Routes unit, family and system events to three separate listener lists. Each notification method
 * either calls every listener of its kind at once or, while bulk mode is active, only sets a flag
 * for that kind. startBulkMode and endBulkMode nest as a counter, so only the outermost
 * endBulkMode delivers anything: one bulkChange call per flagged kind, after which the flags are
 * cleared. Callers must pair each start with an end, or deferred events are never sent.
 */
package tornenex.sil.be.unit.impl;

import java.util.ArrayList;
import java.util.Iterator;

import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitSystem;
import tornenex.util.collection.cSnapshotIterator;

/**
 * Dispatches unit, family and system events to their listeners. While in bulk
 * mode, single events are collected into one bulk change per kind.
 */
class cEventManager
{
    /**
     * Unit listeners, called in the order they were added; addUnitListener keeps out duplicates.
     */
    private final ArrayList fUnitListener = new ArrayList();

    private final ArrayList fUnitFamilyListener = new ArrayList();

    private final ArrayList fUnitSystemListener = new ArrayList();

    /**
     * Bulk mode nesting depth, where any value above zero defers events; for example two starts
     * need two ends before any listener is called.
     */
    private int fBulkMode = 0;

    /**
     * Set when a unit event arrives during bulk mode, or by bulkChange; read and cleared by
     * endBulkMode.
     */
    private boolean fUnitBulkChange = false;

    private boolean fUnitFamilyBulkChange = false;

    private boolean fUnitSystemBulkChange = false;

    /**
     * Drops all listeners and resets the bulk state, so pending flags are thrown away without
     * anyone being told.
     */
    void clear()
    {
        fUnitListener.clear();
        fUnitFamilyListener.clear();
        fUnitSystemListener.clear();
        fBulkMode = 0;
        fUnitBulkChange = false;
        fUnitFamilyBulkChange = false;
        fUnitSystemBulkChange = false;
    }

    void startBulkMode()
    {
        fBulkMode++;
    }

    /**
     * Marks all three kinds as changed even if no single event arrived. The flags stay set until
     * the next endBulkMode brings the depth to zero.
     */
    void bulkChange()
    {
        fUnitBulkChange = true;
        fUnitFamilyBulkChange = true;
        fUnitSystemBulkChange = true;
    }

    void endBulkMode()
    {
        // An inner end only lowers the depth: going from 2 to 1 returns here, and going from 1 to
        // 0 delivers the events.
        fBulkMode--;

        if (fBulkMode > 0)
            return;

        if (fUnitBulkChange)
        {
            Iterator iter = new cSnapshotIterator(fUnitListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).bulkChange();
            }
        }

        if (fUnitFamilyBulkChange)
        {
            Iterator iter = new cSnapshotIterator(fUnitFamilyListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).bulkChange();
            }
        }

        if (fUnitSystemBulkChange)
        {
            Iterator iter = new cSnapshotIterator(fUnitSystemListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).bulkChange();
            }
        }

        // Cleared only after all three dispatches. If a listener throws, the flags stay set and
        // are delivered again at the next outermost end.
        fUnitBulkChange = false;
        fUnitFamilyBulkChange = false;
        fUnitSystemBulkChange = false;
    }

    /**
     * Membership is checked with contains (equals), so each listener gets one call per event.
     */
    void addUnitListener(iEntryListener l)
    {
        if (!fUnitListener.contains(l))
        {
            fUnitListener.add(l);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    void removeUnitListener(iEntryListener l)
    {
        fUnitListener.remove(l);
    }

    void addFamilyListener(iEntryListener l)
    {
        if (!fUnitFamilyListener.contains(l))
        {
            fUnitFamilyListener.add(l);
        }
    }

    void removeFamilyListener(iEntryListener l)
    {
        fUnitFamilyListener.remove(l);
    }

    void addSystemListener(iEntryListener l)
    {
        if (!fUnitSystemListener.contains(l))
        {
            fUnitSystemListener.add(l);
        }
    }

    void removeSystemListener(iEntryListener l)
    {
        fUnitSystemListener.remove(l);
    }

    /**
     * In bulk mode the affected unit is not recorded; listeners later get only bulkChange and must
     * reread the data themselves.
     */
    void unitChanged(iUnit aff)
    {
        if (fBulkMode > 0)
        {
            fUnitBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryChanged(aff);
            }
        }
    }

    /**
     * Same deferral rule as unitChanged, but listeners get entryAdded outside bulk mode.
     */
    void unitAdded(iUnit aff)
    {
        if (fBulkMode > 0)
        {
            fUnitBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryAdded(aff);
            }
        }
    }

    /**
     * Same deferral rule, with entryDeleted sent outside bulk mode.
     */
    void unitDeleted(iUnit aff)
    {
        if (fBulkMode > 0)
        {
            fUnitBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryDeleted(aff);
            }
        }
    }

    /**
     * Family events follow the unit pattern but use the family list and family flag only.
     */
    void familyChanged(iUnitFamily aff)
    {
        if (fBulkMode > 0)
        {
            fUnitFamilyBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitFamilyListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryChanged(aff);
            }
        }
    }

    void familyAdded(iUnitFamily aff)
    {
        if (fBulkMode > 0)
        {
            fUnitFamilyBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitFamilyListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryAdded(aff);
            }
        }
    }

    void familyDeleted(iUnitFamily aff)
    {
        if (fBulkMode > 0)
        {
            fUnitFamilyBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitFamilyListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryDeleted(aff);
            }
        }
    }

    /**
     * System events use the system list and flag, so unit and family listeners never see them.
     */
    void systemChanged(iUnitSystem aff)
    {
        if (fBulkMode > 0)
        {
            fUnitSystemBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitSystemListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryChanged(aff);
            }
        }
    }

    void systemAdded(iUnitSystem aff)
    {
        if (fBulkMode > 0)
        {
            fUnitSystemBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitSystemListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryAdded(aff);
            }
        }
    }

    void systemDeleted(iUnitSystem aff)
    {
        if (fBulkMode > 0)
        {
            fUnitSystemBulkChange = true;
        }
        else
        {
            Iterator iter = new cSnapshotIterator(fUnitSystemListener.iterator());
            while (iter.hasNext())
            {
                ((iEntryListener) iter.next()).entryDeleted(aff);
            }
        }
    }
}
