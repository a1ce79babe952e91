package tornenex.sil.be.core.impl;

import tornenex.sil.be.core.iConflict;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.iRecord;

/*
 * Implement the common elements and methods for iRecord objects
 */
public abstract class cRecord implements iRecord, iConflict {

	private boolean fIsReadOnly = false;    // If the individual record is marked as read-only

	// 1 means no conflict
	private int fConflict = 1;

	/* Status */
	private boolean fIsNew = true;            // If the record has been newly created and has not yet been saved

	/**
	 * A new record also starts as modified, so it counts as unsaved until both flags are cleared.
	 */
	private boolean fIsModified = true;    // If the record has been modified since the last save

	private boolean fIsUndoRequiresSave = false;    // Set to true if any changes to the object included that may require performing a save after an undo

	public abstract iManager getManager();

	/* Status */

	public boolean isReadOnly() {

		// True if the record itself is marked read-only, has been deleted, or if its manager is read-only.
		iManager manager = getManager();
		return fIsReadOnly || (manager == null) || (manager.isReadOnly());
	}

	public void setReadOnly(boolean anIsReadOnly) {

		fIsReadOnly = anIsReadOnly;
	}

	public boolean isNew() {

		return fIsNew;
	}

	public void setNew(boolean anIsNew) {

		fIsNew = anIsNew;
	}

	public boolean isModified() {
		return fIsModified;
	}

	public void setModified(boolean anIsModified) {

		fIsModified = anIsModified;
	}

	public boolean isDeleted() {

		// A record is treated as deleted once it no longer has a manager.
		return (getManager() == null);
	}

	/* Delete and copy */

	public abstract boolean canDelete();

	public abstract void delete();

	public abstract boolean canCopy();

	public abstract iEntry createCopy();

	public int getConflict() {

		return fConflict;
	}

	public boolean isInConflict() {

		// Any value other than 1 counts as a conflict, including 0.
		return (fConflict != 1);
	}

	public void setConflict(int aConflict) {

		fConflict = aConflict;
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void acknowledgeChange() {

	}

	public boolean isUndoRequiresSave() {

		return fIsUndoRequiresSave;
	}

	public void setUndoRequiresSave(boolean anIsUndoRequiresSave) {

		fIsUndoRequiresSave = anIsUndoRequiresSave;
	}
}
