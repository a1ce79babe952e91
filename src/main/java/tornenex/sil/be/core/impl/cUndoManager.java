package tornenex.sil.be.core.impl;

import java.lang.ref.WeakReference;

import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.iUndoHistory;

/*
 * Maintain a queue list of associated undo operations and handle their execution
 */
public abstract class cUndoManager {

	// maximum number of consecutive undo operations that can be executed
	private static final int kMaxChainLength = 50000;

	private iManager fManager;

	// last operation in the chain
	private cUndoHistory fUndoHistory;

	// weak reference to the oldest user handle
	private cWeakReference fFirstNode;

	// length of the undo operation chain - required to keep track of when to stop the chain at kMaxChainLength objects
	private int fUndoLength;

	protected cUndoManager(iManager aManager) {

		super();
		fManager = aManager;
	}

	/*
	 * Insert a new undo operation - undo operations beyond kMaxChainLength are deleted
	 */
	public void insert(cUndoHistory aUndoHistory) {

		// The new operation is linked after the current last one, so the chain runs from oldest to
		// newest.
		if (fUndoHistory != null) {
			fUndoHistory.chain(aUndoHistory);
		}

		fUndoHistory = aUndoHistory;
		fUndoLength++;

		reduceChain();
	}

	public void invalidate() {

		fUndoHistory = null;

		// clear attached iUndoHistory objects
		cUndoHistory aHandle = getFirstNode();
		// Cuts every link from the oldest reachable node onward, so every outstanding handle stops
		// being valid.
		while (aHandle != null) {
			cUndoHistory aNextHandle = aHandle.getNextOperation();
			aHandle.invalidate();
			aHandle = aNextHandle;
		}
		fFirstNode = null;

		chainChanged();
	}

	protected void setUndoHistory(cUndoHistory anUndoHistory) {

		fUndoHistory = anUndoHistory;
	}

	public iUndoHistory getUndoHistory() {

		cUserUndoHandle aHandle = new cUserUndoHandle();
		insert(aHandle);
		// Only the oldest handle is tracked. The weak reference lets it be collected once no
		// caller holds it.
		if (fFirstNode == null) {
			fFirstNode = new cWeakReference(aHandle);
		}

		return aHandle;
	}

	private cUndoHistory getFirstNode() {

		if (fFirstNode == null) {
			return null;
		}

		// if fFirstNode is still in memory, return it
		cUndoHistory aNode = (cUndoHistory) fFirstNode.get();

		if (aNode != null) {
			return aNode;
		}

		// otherwise return the stub that follows it
		return fFirstNode.getNextOperation();
	}

	private void reduceChain() {
		// called after every insert

		if (fFirstNode == null) {
			return;
		}

		// if the first handle was collected or the chain is longer than kMaxChainLength, drop nodes up to the next user handle
		if ((fFirstNode.get() == null) || (fUndoLength > kMaxChainLength)) {

			// Invalidates nodes from the oldest reachable one up to the next user handle. If no
			// handle is left, the whole history is cleared.
			cUndoHistory aNode = getFirstNode();

			cUndoHistory aNextNode;
			do {
				aNextNode = aNode.getNextOperation();
				aNode.invalidate();
				aNode = aNextNode;

				if (aNode == null) {
					invalidate();
					return;
				}
			} while (!(aNode instanceof cUserUndoHandle));

			// point to first user handle
			fFirstNode = new cWeakReference(aNode);

			chainChanged();
		}
	}

	/*
	 * Recalculate the length of the undo history chain and require a save
	 */
	protected void chainChanged() {

		calculateUndoLength();
		requireUndoSave();
	}

	protected abstract void requireUndoSave();

	protected abstract void generateBulkEvent();

	protected iManager getManager() {

		return fManager;
	}

	// calculate undoLength of cUndoManager
	protected void calculateUndoLength() {

		// Counts only from the oldest handle while it is still in memory. Once it has been
		// collected, the length stays 0 until a new first handle is set.
		fUndoLength = 0;

		if (fFirstNode != null) {
			cUndoHistory aNode = (cUndoHistory) fFirstNode.get();
			while (aNode != null) {
				++fUndoLength;
				aNode = aNode.getNextOperation();
			}
		}
	}

	private class cUserUndoHandle extends cUndoHistory implements iUndoHistory {

		public boolean canUndo() {

			if (!isValid()) {
				return false;
			}

			// iterate through the chain - return true if any node has something to undo
			cUndoHistory aNode = this;
			while (aNode != null) {

				if (aNode.isAnythingToUndo()) {
					return true;
				}
				aNode = aNode.getNextOperation();
			}

			return false;
		}

		public void undo() {

			if (!isValid()) {
				throw new RuntimeException("undo is not allowed");
			}

			// Bulk mode reports the undo as one event. Afterwards this handle becomes the last
			// operation, so everything recorded after it is discarded.
			fManager.startBulkMode();
			undo(fManager);
			fUndoHistory = this;
			chainChanged();
			generateBulkEvent();
			fManager.endBulkMode();
		}

		// valid only while the end of this handle's chain is the current last operation
		boolean isValid() {

			cUndoHistory aLastNode = this;
			cUndoHistory aNode = this;
			while (aNode != null) {
				aLastNode = aNode;
				aNode = aNode.getNextOperation();
			}

			return (aLastNode == fUndoHistory);
		}
	}

	// weak reference to a user handle; a stub node chained after it keeps the rest of the chain reachable
	private class cWeakReference extends WeakReference {

		/**
		 * The reference object holds the stub strongly, so nodes after a collected handle stay
		 * reachable.
		 */
		private cUndoHistory fNextOperation = new cUndoHistory();

		cWeakReference(cUndoHistory anOperation) {

			super(anOperation);

			// insert the stub after anOperation
			fNextOperation.chain(anOperation.getNextOperation());
			// Order matters: the stub must take over the handle's successor before the handle is
			// linked to the stub, or the rest of the chain is lost.
			anOperation.chain(fNextOperation);
		}

		cUndoHistory getNextOperation() {
			return fNextOperation;
		}
	}
}
