/*
 * Sends add, change and delete notifications for classes and properties, and change notifications
 * for data, to three separate listener lists. A nesting counter raised by startBulkMode and
 * lowered by endBulkMode holds back single events: while it is above zero, each event only sets
 * the flag of its group. When the outermost endBulkMode brings the counter to zero, every group
 * whose flag is set receives one bulkChange per listener, in the order classes, properties, data,
 * and then all flags are cleared. Start and end calls must therefore be paired so the counter
 * returns to zero.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.core.iBulkListener;
import tornenex.sil.be.core.iEntryListener;
import tornenex.util.collection.cSnapshotIterator;

class cEventManager
{
    /**
     * Each list holds a listener at most once, because the add methods check contains first.
     */
    private final List fClassListener;
    private final List fPropertyListener;
    private final List fDataListener;

    /**
     * Depth of nested startBulkMode calls; events are held back while it is above zero.
     */
    private int fBulkMode = 0;
    /**
     * Set by events during bulk mode or by the bulk change methods; cleared only at the end of the
     * outermost bulk mode.
     */
    private boolean fClassBulkChange = false,
        fPropertyBulkChange = false,
        fDataBulkChange = false;

    cEventManager()
    {
        fClassListener = new ArrayList();
        fPropertyListener = new ArrayList();
        fDataListener = new ArrayList();
    }

    void startBulkMode()
    {
        ++fBulkMode;
    }

    /**
     * Marks every group without sending anything; listeners hear of it only at the next
     * endBulkMode that reaches zero, even when called outside bulk mode.
     */
    void bulkChange()
    {
        bulkClfChange();
        bulkDataChange();
    }

    void bulkClfChange()
    {
        fClassBulkChange = true;
        fPropertyBulkChange = true;
    }

    void bulkDataChange()
    {
        fDataBulkChange = true;
    }

    void endBulkMode()
    {
        --fBulkMode;
        // An inner end keeps all flags so the outermost end reports them.
        if ( fBulkMode > 0 )
            return;

        if ( fClassBulkChange )
        {
            for ( Iterator j = new cSnapshotIterator( fClassListener.iterator() ); j.hasNext(); )
                ( ( iEntryListener )j.next() ).bulkChange();
        }

        if ( fPropertyBulkChange )
        {
            for ( Iterator i = new cSnapshotIterator( fPropertyListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).bulkChange();
        }

        if ( fDataBulkChange )
        {
            for ( Iterator i = new cSnapshotIterator( fDataListener.iterator() ); i.hasNext(); )
                ( ( iBulkListener )i.next() ).bulkChange();
        }

        // Flags are reset only after all three groups have been notified.
        fClassBulkChange = false;
        fPropertyBulkChange = false;
        fDataBulkChange = false;
    }

    void addPropertyListener( iEntryListener propertyListener )
    {
        if ( !fPropertyListener.contains( propertyListener ) )
            fPropertyListener.add( propertyListener );
    }

    void removePropertyListener( iEntryListener propertyListener )
    {
        fPropertyListener.remove( propertyListener );
    }

    void addClassListener( iEntryListener classListener )
    {
        if ( !fClassListener.contains( classListener ) )
            fClassListener.add( classListener );
    }

    void removeClassListener( iEntryListener classListener )
    {
        fClassListener.remove( classListener );
    }

    void addDataListener( iBulkListener dataListener )
    {
        if ( !fDataListener.contains( dataListener ) )
            fDataListener.add( dataListener );
    }

    void removeDataListener( iBulkListener dataListener )
    {
        fDataListener.remove( dataListener );
    }

    void propertyChanged( iPartProperty property )
    {
        // Outside bulk mode each listener gets entryChanged at once; inside, only the flag is set
        // and the property itself is not passed on.
        if ( fBulkMode > 0 )
            fPropertyBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fPropertyListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryChanged( property );
    }

    void propertyAdded( iPartProperty property )
    {
        if ( fBulkMode > 0 )
            fPropertyBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fPropertyListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryAdded( property );
    }

    void propertyDeleted( iPartProperty property )
    {
        if ( fBulkMode > 0 )
            fPropertyBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fPropertyListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryDeleted( property );
    }

    void classChanged( iPartClass clazz )
    {
        if ( fBulkMode > 0 )
            fClassBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fClassListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryChanged( clazz );
    }

    void classAdded( iPartClass clazz )
    {
        if ( fBulkMode > 0 )
            fClassBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fClassListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryAdded( clazz );
    }

    void classDeleted( iPartClass clazz )
    {
        if ( fBulkMode > 0 )
            fClassBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fClassListener.iterator() ); i.hasNext(); )
                ( ( iEntryListener )i.next() ).entryDeleted( clazz );
    }

    /**
     * Data events have no per-entry callback, so listeners get bulkChange even outside bulk mode.
     */
    void dataChanged()
    {
        if ( fBulkMode > 0 )
            fDataBulkChange = true;
        else
            for ( Iterator i = new cSnapshotIterator( fDataListener.iterator() ); i.hasNext(); )
                ( ( iBulkListener )i.next() ).bulkChange();
    }
}
