/*
 * Routes attachment and attachment-folder notifications to two separate lists of iEntryListener,
 * with a nestable bulk mode that batches them. Outside bulk mode, each added, changed or deleted
 * event goes straight to every listener of its list, walked through a cSnapshotIterator over that
 * list. Between startBulkMode and the matching endBulkMode, an event only sets its list's pending
 * flag. When the outermost endBulkMode brings the depth to zero, each flagged list receives a
 * single bulkChange call, so start and end calls must be paired.
 */
package tornenex.sil.be.att.impl;

import java.util.ArrayList;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentFolder;
import tornenex.sil.be.core.iEntryListener;
import tornenex.util.collection.cSnapshotIterator;

class cEventManager {
	/**
	 * Listeners for attachment events. Folder events go to the separate list below, so a listener
	 * that wants both must be registered with both add methods.
	 */
	private final ArrayList fAttachmentListener = new ArrayList();
	private final ArrayList fAttachmentFolderListener = new ArrayList();
	/**
	 * Set when an event arrives during bulk mode, or by bulkChange. Each flag decides whether its
	 * list gets a bulkChange call when bulk mode ends.
	 */
	private boolean fAttachmentBulkChange = false;
	private boolean fAttachmentFolderBulkChange = false;
	/**
	 * Nesting depth of bulk mode; zero means events are delivered immediately.
	 */
	private int fBulkMode = 0;

	void startBulkMode() {
		fBulkMode++;
	}

	void endBulkMode() {
		// Only the outermost end flushes. After start, start, end the depth is 1 and the method
		// returns; the second end brings it to 0 and sends the pending bulkChange calls.
		fBulkMode--;
		if ( fBulkMode > 0 )
			return;
		if ( fAttachmentBulkChange ) {
			Iterator iter = new cSnapshotIterator( fAttachmentListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.bulkChange();
			}
		}
		if ( fAttachmentFolderBulkChange ) {
			Iterator iter = new cSnapshotIterator( fAttachmentFolderListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.bulkChange();
			}
		}
		// The flags are cleared only after the listeners have been called, so the next bulk period
		// starts with nothing pending.
		fAttachmentBulkChange = false;
		fAttachmentFolderBulkChange = false;
	}
	
	/**
	 * Duplicates are found with contains, so an equal listener added twice is stored once and
	 * notified once.
	 */
	void addAttachmentListener( iEntryListener listener ) {
		if ( !fAttachmentListener.contains( listener ) )
			fAttachmentListener.add( listener );
	}

	void removeAttachmentListener( iEntryListener listener ) {
		fAttachmentListener.remove( listener );
	}

	void addAttachmentFolderListener( iEntryListener listener ) {
		if ( !fAttachmentFolderListener.contains( listener ) )
			fAttachmentFolderListener.add( listener );
	}

	void removeAttachmentFolderListener( iEntryListener listener ) {
		fAttachmentFolderListener.remove( listener );
	}

	/**
	 * Marks both lists pending without notifying anyone; listeners hear of it at the next
	 * endBulkMode that brings the depth to zero.
	 */
	void bulkChange() {
		fAttachmentBulkChange = true;
		fAttachmentFolderBulkChange = true;
	}

	void attachmentChanged( iAttachment src ) {
		// During bulk mode the individual source is not kept; listeners later get one bulkChange
		// call instead of separate entry calls.
		if ( fBulkMode > 0 )
			fAttachmentBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryChanged( src );
			}
		}
	}

	void attachmentAdded( iAttachment src ) {
		if ( fBulkMode > 0 )
			fAttachmentBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryAdded( src );
			}
		}
	}

	void attachmentDeleted( iAttachment src ) {
		if ( fBulkMode > 0 )
			fAttachmentBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryDeleted( src );
			}
		}
	}

	void attachmentFolderChanged( iAttachmentFolder src ) {
		if ( fBulkMode > 0 )
			fAttachmentFolderBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentFolderListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryChanged( src );
			}
		}
	}

	void attachmentFolderAdded( iAttachmentFolder src ) {
		if ( fBulkMode > 0 )
			fAttachmentFolderBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentFolderListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryAdded( src );
			}
		}
	}

	void attachmentFolderDeleted( iAttachmentFolder src ) {
		if ( fBulkMode > 0 )
			fAttachmentFolderBulkChange = true;
		else {
			Iterator iter = new cSnapshotIterator( fAttachmentFolderListener.iterator() );
			while ( iter.hasNext() ) {
				iEntryListener listener = (iEntryListener) iter.next();
				listener.entryDeleted( src );
			}
		}
	}

}
