package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.core.iEntryListener;
import tornenex.util.collection.cSnapshotIterator;

/**
 * 
 * This class is responsible for the manipulation of the various Classification related listeners.
 * 
 */

class cEventManager
{
    /**
     * My object listeners repositories
     */

    private final List fClassListener = new ArrayList();
    private final List fPropertyListener = new ArrayList();
    private final List fPropertyFolderListener = new ArrayList();
    private final List fQOMListener = new ArrayList();

    /**
     * Object listener bulk management flags
     */

    private int fBulkMode = 0;
    /**
     * One pending flag per listener kind, so that endBulkMode reports bulkChange only to the kinds
     * that changed.
     */
    private boolean fClassBulkChange = false;
    private boolean fPropertyBulkChange = false;
    private boolean fPropertyFolderBulkChange = false;
    private boolean fQOMBulkChange = false;

    /**
     * 
     * Puts me into bulk mode
     * 
     */

    void startBulkMode()
    {
        // Nesting counter: every start must be matched by an end, and events are queued as flags
        // until it returns to zero.
        fBulkMode++;
    }

    /**
     * Requests a bulk change
     * 
     */

    void bulkChange()
    {
        // Only marks all four kinds as changed and does not enter bulk mode. Nothing is reported
        // until an endBulkMode call brings the counter back to zero.
        fClassBulkChange = true;
        fPropertyBulkChange = true;
        fPropertyFolderBulkChange = true;
        fQOMBulkChange = true;
    }

    /**
     * 
     * Terminates my bulk mode
     * 
     */

    void endBulkMode()
    {
        fBulkMode--;
        // Inner ends return here. For example, start, start, end leaves the counter at 1 and
        // reports nothing. An extra end drives it below zero. Because the checks use > 0, events
        // are then delivered directly, and a following start brings it back only to zero.
        if (fBulkMode > 0)
        {
            return;
        }

        // End of bulk mode: report the pending bulk changes and reset the flags.

        if (fClassBulkChange)
        {
            // Each kind receives a single bulkChange in place of the individual events, in the
            // order class, property, folder, QOM. A snapshot is used so that listeners may
            // register or unregister during the call.
            Iterator locIterator = new cSnapshotIterator(fClassListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.bulkChange();
            }
        }

        if (fPropertyBulkChange)
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.bulkChange();
            }
        }

        if (fPropertyFolderBulkChange)
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyFolderListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.bulkChange();
            }
        }

        if (fQOMBulkChange)
        {
            Iterator locIterator = new cSnapshotIterator(fQOMListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.bulkChange();
            }
        }

        // Reset only after all listeners have run. An exception from a listener skips the
        // remaining kinds and leaves the flags set, while the counter is already decremented.
        fClassBulkChange = false;
        fPropertyBulkChange = false;
        fPropertyFolderBulkChange = false;
        fQOMBulkChange = false;

    }

    /**
     * 
     * Adds a given entry listener to my list of Property listeners
     * 
     * @param aListener
     */

    void addPropertyListener(iEntryListener aListener)
    {
        // Duplicate registrations are ignored, as judged by the listener's equals, so each
        // listener is notified once per event.
        if (!fPropertyListener.contains(aListener))
        {
            fPropertyListener.add(aListener);
        }
    }

    /**
     * 
     * Removes a given entry listener from my list of Property listeners
     * 
     * @param aListener
     */

    void removePropertyListener(iEntryListener aListener)
    {
        // Removing a listener that was never added does nothing.
        fPropertyListener.remove(aListener);
    }

    /**
     * Adds a given Entry Listener
     * 
     * @param aListener
     */

    void addPropertyFolderListener(iEntryListener aListener)
    {
        if (!fPropertyFolderListener.contains(aListener))
        {
            fPropertyFolderListener.add(aListener);
        }
    }

    /**
     * 
     * Removes a given Entry Listener
     * 
     * @param aListener
     */

    void removePropertyFolderListener(iEntryListener aListener)
    {
        fPropertyFolderListener.remove(aListener);
    }

    /**
     * Adds a given Entry Listener
     * 
     * @param aListener
     */

    void addClassListener(iEntryListener aListener)
    {
        if (!fClassListener.contains(aListener))
        {
            fClassListener.add(aListener);
        }
    }

    /**
     * Removes a given Entry Listener
     * 
     * @param aListener
     */

    void removeClassListener(iEntryListener aListener)
    {
        fClassListener.remove(aListener);
    }

    /**
     * Adds a given entry listener
     * 
     * @param aListener
     */

    void addQOMListener(iEntryListener aListener)
    {
        if (!fQOMListener.contains(aListener))
        {
            fQOMListener.add(aListener);
        }
    }

    /**
     * 
     * Removes a given entry listener
     * 
     * @param aListener
     */

    void removeQOMListener(iEntryListener aListener)
    {
        fQOMListener.remove(aListener);
    }

    /**
     * 
     * Changes have occured to the given property
     * 
     * @param aProperty
     */

    void propertyChanged(iPartProperty aProperty)
    {
        // In bulk mode the property and the kind of event are discarded; listeners later learn
        // only that something changed.
        if (fBulkMode > 0)
        {
            fPropertyBulkChange = true;
        }
        else
        {
            // Iterate over a snapshot so listeners may add or remove listeners during the event.
            Iterator locIterator = new cSnapshotIterator(fPropertyListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryChanged(aProperty);
            }
        }
    }

    /**
     * A Property has been added in my list
     * 
     * @param aProperty
     */
    void propertyAdded(iPartProperty aProperty)
    {
        if (fBulkMode > 0)
        {
            fPropertyBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryAdded(aProperty);
            }
        }
    }

    /**
     * 
     * A property has been removed from my stack
     * 
     * @param aProperty
     */

    void propertyDeleted(iPartProperty aProperty)
    {
        if (fBulkMode > 0)
        {
            fPropertyBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryDeleted(aProperty);
            }
        }
    }

    /**
     * A property folder has been changed
     * 
     * @param aFolder
     */

    void propertyFolderChanged(iPropertyFolder aFolder)
    {

        // Same deferral rule as for properties, applied to the folder flag.
        if (fBulkMode > 0)
        {
            fPropertyFolderBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyFolderListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryChanged(aFolder);
            }
        }
    }

    /**
     * A property folder has been added
     * 
     * @param aFolder
     */

    void propertyFolderAdded(iPropertyFolder aFolder)
    {
        if (fBulkMode > 0)
        {
            fPropertyFolderBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyFolderListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryAdded(aFolder);
            }
        }
    }

    /**
     * 
     * A property folder has been removed from my stack
     * 
     * @param aFolder
     */

    void propertyFolderDeleted(iPropertyFolder aFolder)
    {
        if (fBulkMode > 0)
        {
            fPropertyFolderBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fPropertyFolderListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryDeleted(aFolder);
            }
        }
    }

    /**
     * 
     * A part classification has been modifed within my master classification set notify the
     * different object event managers
     * 
     * @param aClass
     */

    void classChanged(iPartClass aClass)
    {
        // Same deferral rule as for properties, applied to the class flag.
        if (fBulkMode > 0)
        {
            fClassBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fClassListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryChanged(aClass);
            }
        }
    }

    /**
     * 
     * A Part class has been added to my stack
     * 
     * @param aClass
     */

    void classAdded(iPartClass aClass)
    {
        if (fBulkMode > 0)
        {
            fClassBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fClassListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryAdded(aClass);
            }
        }
    }

    /**
     * 
     * A part class has been removed from my stack. Notify all my class listeners.
     * 
     * @param aClass
     */
    void classDeleted(iPartClass aClass)
    {
        if (fBulkMode > 0)
        {
            fClassBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fClassListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryDeleted(aClass);
            }
        }
    }

    /**
     * 
     * A QOM has been changed within me
     * 
     * @param aQOM
     */
    void qomChanged(iQuantityOfMeasure aQOM)
    {
        // Same deferral rule as for properties, applied to the QOM flag.
        if (fBulkMode > 0)
        {
            fQOMBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fQOMListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryChanged(aQOM);
            }
        }
    }

    /**
     * 
     * A quantity of measure has been added within me
     * 
     * @param aQOM
     */
    void qomAdded(iQuantityOfMeasure aQOM)
    {
        if (fBulkMode > 0)
        {
            fQOMBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fQOMListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryAdded(aQOM);
            }
        }
    }

    /**
     * 
     * A Quantity of measure has been removed from me
     * 
     * @param aQOM
     */
    void qomDeleted(iQuantityOfMeasure aQOM)
    {
        if (fBulkMode > 0)
        {
            fQOMBulkChange = true;
        }
        else
        {
            Iterator locIterator = new cSnapshotIterator(fQOMListener.iterator());
            while (locIterator.hasNext())
            {
                iEntryListener eachListener = (iEntryListener) locIterator.next();
                eachListener.entryDeleted(aQOM);
            }
        }
    }
}
