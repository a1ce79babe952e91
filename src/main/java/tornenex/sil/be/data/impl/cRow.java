/*
 * Holds one data row as a packed char array whose index of column starts, data length and column
 * payloads are read and written through cCompressedRow helpers, with column positions taken from
 * the row's cDataClass. Edits are bracketed by beforeModified and afterModified, which snapshot
 * the row into fRowHistory for rollback when undo is enabled and send the data manager its
 * modification notices. Changing class, deleting and rolling back keep the class's row count and
 * each class column's value count in step through rowAdded/rowDeleted and valueAdded/valueDeleted.
 * Cells come from the thread context's pools, and the row's own loops release them after use.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iManager;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iCellIterator;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.data.iThreadContext;

final class cRow implements iRow, iRowIO {

	/**
	 * trim shrinks the array when the used data falls below 75% of its capacity, and reallocates
	 * it to data length / 0.75; for example, 30 used chars in a 48-char array (30 < 36) become a
	 * 40-char array.
	 */
	private static final double kLoadFactor = 0.75;

	/**
	 * These are bit flags combined in fFlags, and each one is set, tested and cleared on its own.
	 */
	private static final int kDeleted = 1;
	private static final int kReadOnly = 1<<1;
	private static final int kNew = 1<<2; 
	private static final int kModified = 1<<3;

	private cDataClass fRowClass;
	/**
	 * The array can be longer than the data length stored inside it; the tail past that length is
	 * spare room that reserveSpace grows into and trim cuts back.
	 */
	private char[] fCompressedRow;

	private int fFlags;
	/**
	 * Holds a snapshot of the row taken before the first change; it stays null while undo is
	 * disabled and is cleared by rollback or deleteHistory.
	 */
	private cRow fRowHistory;
	/**
	 * The value 1 means no conflict, as isInConflict shows, and detectConflicts resets it to 1
	 * before it checks again.
	 */
	private int fConflict = 1;

	/**
	 * Lists the column levels probed, in this order, for each value-required property in
	 * detetectValueRequiredConflicts.
	 */
	private static int[] kRequiredValueConflictLevels = new int[4];
	{
		kRequiredValueConflictLevels[0] = 1;
		kRequiredValueConflictLevels[1] = 2;
		kRequiredValueConflictLevels[2] = 3;
		kRequiredValueConflictLevels[3] = 4;
	}

	/**
	 * Only saveHistory calls this constructor; it clones the packed array so later edits to this
	 * row leave the snapshot unchanged, and it copies neither fRowHistory nor the array's spare
	 * room.
	 */
	private cRow(cRow row) {
		super();
		fRowClass = row.fRowClass;
		fCompressedRow = (char[])row.fCompressedRow.clone();
		fFlags = row.fFlags;
		fConflict = row.fConflict;
	}

	/**
	 * A new empty row starts in the root class with both kNew and kModified set and with a fresh
	 * packed array from cCompressedRow.newData.
	 */
	cRow(cDataManager manager) {
		super();
		fRowClass = (cDataClass)manager.getRootClass();
		fFlags = kNew | kModified;
		fCompressedRow = cCompressedRow.newData();
	}

	/**
	 * Rebuilds a row from its serialized form, using the caller's compressedRow as a buffer after
	 * resetting it. A deleted record becomes a read-only deleted row of the root class with no
	 * values. Any other record must name a class id that resolves, or a cReferenceException is
	 * thrown, and its cells are then written through addAllValues.
	 */
	cRow(cDataManager manager, iRowIO dataIO, char[] compressedRow)
		throws cUniquenessException, cReferenceException {
		super();

		fCompressedRow = compressedRow;
		cCompressedRow.reset(fCompressedRow);

		if (dataIO.isDeleted()) {
			fRowClass = (cDataClass)manager.getRootClass();
			fFlags = kDeleted | kReadOnly;
		} else {
			fRowClass = (cDataClass)manager.getEntryById(dataIO.getClassRef());
			if (fRowClass == null) {
				throw new cReferenceException(dataIO.getClassRef());
			}

			// kNew is never set on this path, so a loaded row never reports isNew.
			if (dataIO.isModified()) {
				fFlags |= kModified;
			}

			if (dataIO.isReadOnly()) {
				fFlags |= kReadOnly;
			}

			addAllValues(dataIO.getCell());
		}

		// trim may already have swapped in a smaller array; if it has not, the buffer is still the
		// caller's, so it is cloned to keep this row from sharing storage with the loader.
		trim();

		if (compressedRow == fCompressedRow) {
			fCompressedRow = (char[])compressedRow.clone();
		}

	}

	// iRow implementation

	public iPartClass getRowClass() {
		return fRowClass;
	}

	/**
	 * Moves every stored value into the column layout of rowClass. A scratch row with an empty
	 * array of the same capacity receives each non-empty value at the new class's column for the
	 * same property column, and that column is added to the class when it is absent. The raw chars
	 * are copied unchanged, with no type conversion.
	 */
	public void setRowClass(iPartClass rowClass) {
		// This runs before anything changes, so the history snapshot still holds the old class and
		// layout; it throws if the row is read-only, unless the manager is loading.
		beforeModified();

		cDataManager manager = getDataManager();

		manager.assertValid((cDataClassificationEntry)rowClass);

		cRow newRow = new cRow(manager);
		cDataClass newClass = (cDataClass)rowClass;
		newRow.fRowClass = newClass;
		newRow.fCompressedRow =	new char[fCompressedRow.length];
		cCompressedRow.reset(newRow.fCompressedRow);

		iCellIterator originalValues = getCellIterator(fRowClass.getDataManager().getDefaultThreadContext());

		iCell oldCell;
		cClassColumn oldClassColumn;
		cPropertyColumn oldPropColumn;
		int oldColumnIndex;
		int oldLen;
		int oldStart;

		cClassColumn newClassColumn;
		int newStart;
		char[] newCompressedRow;

		while (originalValues.hasNext()) {

			oldCell = (iCell)originalValues.next();

			oldClassColumn = ((cCell)oldCell).getClassColumn();
			oldPropColumn = oldClassColumn.getPropertyColumn();

			// The old column's value count drops for every cell the iterator returns, before the
			// zero-length test below.
			oldClassColumn.valueDeleted();

			oldColumnIndex = oldClassColumn.getIndex();

			oldLen = cCompressedRow.getLength(fCompressedRow, oldColumnIndex);
			if (oldLen == 0) {	// "Null" number
				continue;
			}

			oldStart = cCompressedRow.getStart(fCompressedRow, oldColumnIndex);

			newClassColumn = newClass.getClassColumn(oldPropColumn);
			if (newClassColumn == null) {
				newClassColumn = newClass.addClassColumn(oldPropColumn);
			}
			
			newClassColumn.valueAdded();

			// The space is reserved without trimming so the scratch array keeps its capacity
			// through the loop; the start is read after the reserve because reserveSpace may
			// replace the array and shift offsets.
			newRow.reserveSpace(newClassColumn, oldLen, false);

			newCompressedRow = newRow.fCompressedRow;
			newStart = cCompressedRow.getStart(newCompressedRow, newClassColumn.getIndex());
			
			System.arraycopy(fCompressedRow, oldStart, newCompressedRow, newStart, oldLen);
		}

		// rowDeleted runs on the old class before the switch and rowAdded on the new one after it,
		// so each class counts this row exactly once.
		fRowClass.rowDeleted(this);
		fRowClass = newClass;
		fCompressedRow = newRow.fCompressedRow;
		fRowClass.rowAdded(this);

		// The scratch array kept the old capacity, so trim shrinks it if the new layout uses less
		// than 75% of it.
		trim();

		afterModified();
	}

  /**
   * The returned cell is a pooled holder from the given context, pointed at this row and column;
   * the same holder can be handed out again once it is released.
   */
  public iCell getCell(iColumn column, iThreadContext context) {
    cColumn cellColumn = (cColumn) column;
    cCell result = ((cThreadContext) context).getCellHolder();

    result.setValue(this, cellColumn);

    return result;
  }
       
  public iCellIterator getCellIterator(iThreadContext context) {
    cCellIterator result =
    ((cThreadContext) context).getCellIteratorHolder();
    
    result.setValue(this);
    
    return result;
  }

	// iMetadataValidity implementation

	public int getConflict() {
		return fConflict;
	}

	public void setConflict(int type) {
		fConflict = type;
	}

    public void acknowledgeChange() {
		;
    }

	public boolean isInConflict() {
		return fConflict != 1;
	}

	// iEntryValidity implementation

	public boolean isDeleted() {
		return (fFlags & kDeleted) != 0;
	}

	/**
	 * The row is read-only when its own flag is set or when the whole data manager is read-only.
	 */
	public boolean isReadOnly() {
		return  ((fFlags & kReadOnly) != 0) ||
				getDataManager().isReadOnly();
	}

	public boolean isNew() {
		return (fFlags & kNew) != 0;
	}

	void resetNew() {
		fFlags &= ~kNew;
	}

	public boolean isModified() {
		return (fFlags & kModified) != 0;
	}

	void resetModified() {
		fFlags &= ~kModified;
	}

	// iEntry implementation

	public boolean canDelete() {
		return !isReadOnly();
	}

	public boolean canCopy() {
		return false;
	}

	public iEntry createCopy() {
		// Row copy not implemented !
		return null;
	}

	public iManager getManager() {
		return fRowClass.getDataManager();
	}

	/**
	 * Does nothing on a read-only row. Otherwise it takes the history snapshot before destroy, so
	 * rollback can restore the class and column counts, and it does all of this inside the
	 * manager's modification notices.
	 */
	public void delete() {
		if (!canDelete()) return;
		
		getDataManager().beforeDataModified();
		saveHistory();
		destroy();
		getDataManager().afterDataModified();
	}
	
	// iRowIO implementation

	public String getClassRef() {
		return fRowClass.getID();
	}

	/**
	 * Builds IO views only for columns that hold a value: isNullAtColumn skips zero-length entries
	 * and values of type 5. Each cCellIO wraps this row and the class column at that index.
	 */
	public iCellIO[] getCell() {

		int indexCount = cCompressedRow.getIndexCount(fCompressedRow);
		List cellList = new ArrayList(indexCount);
		cDataClass rowClass = fRowClass;

		for (int index = 0; index < indexCount; index++) {
			if (isNullAtColumn(index)) continue;

			cClassColumn column = rowClass.getClassColumn(index);
			cellList.add(new cCellIO(this, column));
		}

		iCellIO[] result = new iCellIO[cellList.size()];
		cellList.toArray(result);

		return result;
	}

	// cRow implementation

	void detectConflicts() {

		// Recomputes the row's conflicts from scratch. Unless the manager ignores conflict 1204, a
		// row whose class has no master entry gets that code and no cell checks run. Otherwise
		// every filled cell's flag is cleared, general checks run for every cell except type 5,
		// and the required-value checks follow.
		fConflict = 1;

		if (!cConflict.isIgnorable(1204,
				fRowClass.getDataManager().getIgnoreConflicts()) &&
			fRowClass.getMasterEntry() == null) {
			fConflict = 1204;
			return;
		}

		cFilledCellIterator cellIterator = getFilledCellIterator();
		cCell cell;
		while (cellIterator.hasNext()) {
			cell = (cCell)cellIterator.next();
			cell.setConflict(false);

			if (cell.getValueType() == 5) {
				continue;
			}

			cell.detectGeneralConflicts();
		}

		detetectValueRequiredConflicts();
	}

	/**
	 * Returns at once when the class has no master entry. For each applicable property of the
	 * master that its overridable metadata marks as value-required, it looks up the data property
	 * by id and asks the cell at every existing level column to check for a missing value.
	 */
	private void detetectValueRequiredConflicts() {
		iPartClass master = (iPartClass)((cDataClass)getRowClass()).getMasterEntry();
		if (master == null) {
			return;
		}

		iPartProperty property;
		cDataProperty dataProperty;
		iColumn column;

		cDataManager manager = fRowClass.getDataManager();
		
		Iterator allProperties = master.getApplicableProperties();

		while (allProperties.hasNext()) {

			property = (iPartProperty)allProperties.next();

			if (property.getOverridableMetadataForClass(master).isValueRequired()) {
				dataProperty = (cDataProperty)manager.getPropertyById(property.getID());

				for (int i = 0; i < kRequiredValueConflictLevels.length; i++) {
					if ((column = dataProperty.getColumn(kRequiredValueConflictLevels[i])) != null) {
						((cCell)getCell(column, manager.getDefaultThreadContext()))
							.detectValueRequiredConflict();
					}
				}
			}
		}
	}

    /**
     * While the manager is loading this does nothing: there is no read-only check, snapshot or
     * flag change. Otherwise it throws on a read-only row, snapshots history, sets kModified and
     * notifies the manager. afterModified sends its notice whether or not loading is under way.
     */
    void beforeModified() {
		if (!getDataManager().isLoading()) {

			assertModifiable();

			saveHistory();

			fFlags |= kModified;

			getDataManager().beforeDataModified();
		}
    }

    void afterModified() {
		getDataManager().afterDataModified();
    }

	private void assertModifiable(){
		if(isReadOnly()) {
			throw new RuntimeException("not modifiable");
		}
	}

	/**
	 * A column counts as null here when its entry has zero length or when its column header holds
	 * type 5.
	 */
	private boolean isNullAtColumn(int columnIndex) {
		if (cCompressedRow.getLength(fCompressedRow, columnIndex) == 0) {
			return true;
		}

		if (cCompressedColumn.getType(fCompressedRow,
				cCompressedRow.getStart(fCompressedRow, columnIndex)) ==
					5) {
			return true;
		}

		return false;
	}

    /**
     * Only the first call stores a snapshot, so all edits made before a rollback or deleteHistory
     * revert together to the state that came before the first edit.
     */
    private void saveHistory() {
		if (fRowHistory == null && getDataManager().isUndoEnabled()) {
			fRowHistory = new cRow(this);
		}
    }

	void deleteHistory() {
		fRowHistory = null;
	}

	/**
	 * setRowClass first moves the row back to the snapshot's class and takes no new snapshot,
	 * because fRowHistory is still set at that point. The column value counts are then dropped for
	 * the current values and added back for the snapshot's values, and finally the flags and the
	 * conflict code are copied over.
	 */
	void rollback() {
		if (fRowHistory != null) {
			cRow us = fRowHistory;

			// A deleted row is counted back in, undoing destroy, before its class is restored.
			if (isDeleted() && !us.isDeleted()) {
				fFlags &= ~kDeleted;
				fRowClass.rowAdded(this);
				for (cFilledCellIterator i = getFilledCellIterator(); i.hasNext(); )
					((cCell)i.next()).getClassColumn().valueAdded();
			}
			setRowClass(us.fRowClass);
			for (cFilledCellIterator i = getFilledCellIterator(); i.hasNext(); )
				((cCell)i.next()).getClassColumn().valueDeleted();
			fCompressedRow = (char[])us.fCompressedRow.clone();
			for (cFilledCellIterator i = getFilledCellIterator(); i.hasNext(); )
				((cCell)i.next()).getClassColumn().valueAdded();
			fFlags = us.fFlags;
			fConflict = us.fConflict;

			fRowHistory = null;
		}
	}

	cDataManager getDataManager() {
		return fRowClass.getDataManager();
	}

	char[] getCompressedRow() {
		return fCompressedRow;
	}

    /**
     * Returns -1 for a null (zero-length) column; otherwise it returns the offset in the packed
     * array where that column's payload starts.
     */
    int getStart(cClassColumn column) {
        int colIndex = column.getIndex();
    	
        if (cCompressedRow.getLength(fCompressedRow, colIndex) == 0) {
        	return -1;
        }
        
        return cCompressedRow.getStart(fCompressedRow, colIndex);
    }
	
	void reserveSpace(cClassColumn column, int len) {
		reserveSpace(column, len, true);
	}

	/**
	 * Resizes one column's payload to len chars in place while keeping the packed layout. For
	 * example, growing column 1 of 3 from 4 to 6 chars when the data length is 30 gives a data
	 * length of 32, and columns 2 onward move right by 2. The payload content is left for the
	 * caller to write.
	 */
	private void reserveSpace(cClassColumn column, int len, boolean makeTrim) {

		int columnIndex = column.getIndex();
		// An equal length means nothing needs to move, so rewriting a value of the same size never
		// reallocates.
		if (cCompressedRow.getLength(fCompressedRow, columnIndex) == len) {
			return;
		}

		int oldDataLength = cCompressedRow.getDataLength(fCompressedRow);
		int newDataLength = oldDataLength;
		int oldIndexCount = cCompressedRow.getIndexCount(fCompressedRow);
		int newIndexCount = oldIndexCount;

		// Each new index slot adds one char to the data length, which is why the difference
		// between the old and new index counts is added.
		if (columnIndex >= oldIndexCount) {
			newIndexCount = columnIndex + 1;
			newDataLength += newIndexCount - oldIndexCount;
		}

		newDataLength += len - cCompressedRow.getLength(fCompressedRow, columnIndex);

		// The array grows to exactly the new data length, and only the used prefix is copied
		// across.
		if (newDataLength > fCompressedRow.length) {
			char[] oldCompressedRow = fCompressedRow;
			fCompressedRow = new char[newDataLength];
			System.arraycopy(oldCompressedRow, 0, fCompressedRow, 0, oldDataLength);
		}

		// Make hole for the value inside of data length if required

		int copyLength, offset;

		// Columns after this one shift by the size change, which is negative when the column
		// shrinks; System.arraycopy handles the overlapping ranges, and their start offsets are
		// moved by the same amount.
		if (columnIndex + 1 < oldIndexCount) {
			offset = cCompressedRow.getStart(fCompressedRow, columnIndex + 1);
			copyLength = oldDataLength - offset;
			int displacement = newDataLength - oldDataLength;
			System.arraycopy(fCompressedRow, offset, fCompressedRow, offset + displacement,
							 copyLength); // Make a hole

			// Correct starting offsets

			for(int id = columnIndex + 1; id < oldIndexCount; id++) {
				cCompressedRow.setStart(fCompressedRow, id,
								cCompressedRow.getStart(fCompressedRow, id) + displacement);
			}

		}

		// Make a hole in indexes

		if (columnIndex >= oldIndexCount) {

			// When the index grows, every existing payload moves right by the number of new slots
			// to make room in the header.
			if (oldIndexCount > 0) {	// Already use some space for the data
				offset = cCompressedRow.getStart(fCompressedRow, 0);
				copyLength = oldDataLength - offset;
				int displacement = newIndexCount - oldIndexCount;
				System.arraycopy(fCompressedRow, offset, fCompressedRow, offset + displacement,
								copyLength); // Make a hole

				// Correct starting offsets

				for(int id = 0; id < oldIndexCount; id++) {
					cCompressedRow.setStart(fCompressedRow, id,
								cCompressedRow.getStart(fCompressedRow, id) + displacement);
				}

			}

			// Set "Null" values for columns discovered before

			for(int id = oldIndexCount; id <= columnIndex; id++) {
				// All newly added slots, including the target column, start at newDataLength -
				// len, so the target's payload sits at the very end of the data.
				cCompressedRow.setStart(fCompressedRow, id, newDataLength - len);
			}

			// Set length for all columns

			cCompressedRow.setIndexCount(fCompressedRow, newIndexCount);
		}

		// Update new data length in indexes

		cCompressedRow.setDataLength(fCompressedRow, newDataLength + 0);

		// makeTrim is false only when setRowClass calls this.
		if (makeTrim) {
			trim();
		}
	}

	/**
	 * trim only ever shrinks the array, and it leaves about a quarter of the new array spare.
	 */
	private void trim() {
		// Reserve buffer for trim
		int currentLength = cCompressedRow.getDataLength(fCompressedRow);

		if (currentLength < fCompressedRow.length * kLoadFactor) {
			char[] oldCompressedRow = fCompressedRow;
			fCompressedRow = new char[(int)(currentLength / kLoadFactor)];

			System.arraycopy(oldCompressedRow, 0,
							 fCompressedRow, 0, currentLength);
		}
	}

	/**
	 * Drops the strings tagged with localeIndex from every localized cell and shifts the higher
	 * tags down by one, so the tags stay aligned with the list once the locale is removed.
	 */
	void removeLocale(int localeIndex) {
		cFilledCellIterator cellIterator = getFilledCellIterator();
		while (localeIndex >= 0 && cellIterator.hasNext()) {
			cCell cell = (cCell)cellIterator.next();
			cClassColumn column = cell.getClassColumn();
			// The cell serves only to find the column; the payload is then edited directly in the
			// packed array.
			cell.release();
			int start = getStart(column);
			// Only columns of value type 1 that are not index-optimized hold locale-tagged
			// strings, so every other column is skipped.
			if (cCompressedColumn.getType(fCompressedRow, start) != 1 ||
				cCompressedColumn.isIndexOptimized(fCompressedRow, start)) continue;
			// from reads each string and to writes the kept ones, so to never passes from. For
			// example, tags 0, 1 and 2 with localeIndex 1 leave two strings tagged 0 and 1.
			int from = start + cCompressedColumn.headerSize(), to = from, kept = 0;
			for (int n = cCompressedColumn.getValueCount(fCompressedRow, start); n > 0; n--) {
				int len = cCompressedString.stringSize(fCompressedRow, from);
				int tag = cCompressedString.getLocaleIndex(fCompressedRow, from);
				if (tag != localeIndex) {
					if (tag > localeIndex) cCompressedNumber.setShort(fCompressedRow, from, (short)(tag - 1));
					System.arraycopy(fCompressedRow, from, fCompressedRow, to, len);
					to += len;
					kept++;
				}
				from += len;
			}
			cCompressedColumn.setValueCount(fCompressedRow, start, kept);
			// reserveSpace cuts the column down to its compacted size, shifts the later columns
			// and trims the array.
			reserveSpace(column, to - start);
		}
	}

	/**
	 * Calling this again on a deleted row has no effect. It counts the row out of its class and
	 * each filled value out of its column. The values stay in the packed array, and rollback
	 * relies on that to count them back in.
	 */
	void destroy() {
		if (isDeleted()) return;
		
		fRowClass.rowDeleted(this);

		cFilledCellIterator cellIterator = getFilledCellIterator();
		cCell cell;
		while (cellIterator.hasNext()) {
			cell = (cCell)cellIterator.next();
			((cClassColumn)cell.getClassColumn()).valueDeleted();
			cell.release();
		}

		fFlags |= kDeleted;
	}

	private void addAllValues(iCellIO[] cellIOs)
		throws cUniquenessException, cReferenceException {

		// A null array adds no values. Each serialized cell must name a data property, or a
		// cReferenceException is thrown, and the column for the cell's level comes from
		// createColumn.
		if (cellIOs == null) return;

		iColumn column;
		cCell cell;
		iCellIO cellIO;

		cDataManager manager = fRowClass.getDataManager();

		for (int i = 0; i < cellIOs.length; i++) {
			cellIO = cellIOs[i];

			cDataClassificationEntry prop =
				manager.getEntryById(cellIO.getPropertyRef());

			if (prop == null || !(prop instanceof cDataProperty)) {
				throw new cReferenceException(cellIO.getPropertyRef());
			} else {
				column = ((cDataProperty)prop).createColumn(cellIO.getLevel());
				cell = (cCell)getCell(column, manager.getDefaultThreadContext());
				cell.setValue(cellIO);
				cell.release();
			}
		}
	}

	/**
	 * With deepReduction the row first moves up the parent chain to the nearest class that has a
	 * master entry. Each filled cell is then converted to its property's type or emptied. A
	 * shallow pass converts non-null cells, and null cells whose column is allowed. A deep pass
	 * converts only cells whose column is allowed.
	 */
	void reduceToMaster(boolean deepReduction) {

		if (deepReduction) {
			// Change type to Master Class Type - if any

			cDataClass newClass = fRowClass;

			while (newClass.getMasterEntry() == null) {
				newClass = (cDataClass)newClass.getParent();
			}

			if (fRowClass != newClass) {
				setRowClass(newClass);
			}
		}

		iPartProperty property;

		cFilledCellIterator cellIterator = getFilledCellIterator();
		cCell cell;
		while (cellIterator.hasNext()) {
			cell = (cCell)cellIterator.next();

			property =
				((cClassColumn)cell.getClassColumn()).getPropertyColumn().getProperty();

			if ((!deepReduction && !cell.isNull()) ||
				(cell.getClassColumn().isAllowed())) {
				cell.convertType(property.getType(), deepReduction);
			} else {
				cell.setEmpty();
			}
			cell.release();
		}
	}

	private cFilledCellIterator getFilledCellIterator() {
		return new cFilledCellIterator();
	}

	// Inner classes

	private class cFilledCellIterator {

		/**
		 * Holds the next index to inspect. hasNext skips past zero-length entries, and next uses
		 * the current index without skipping, so hasNext must be called before each next.
		 */
		private int fColumnIndex = 0;
		private iThreadContext fThreadContext;
		
		cFilledCellIterator() {
			fThreadContext =
				cRow.this.fRowClass.getDataManager().getDefaultThreadContext();
		}

		public boolean hasNext() {
			findNext();
			// isIndexDefined reports whether the skipped-to index still lies inside the row's
			// index.
			return cCompressedRow.isIndexDefined(fCompressedRow, fColumnIndex);
		}

		public iCell next() {
			cDataClass rowClass = (cDataClass)cRow.this.getRowClass();

			iCell result = cRow.this.getCell(
				rowClass.getClassColumn(fColumnIndex).getPropertyColumn(),
					fThreadContext);

			fColumnIndex++;
			return result;
		}

		private void findNext() {
			int indexCount = cCompressedRow.getIndexCount(fCompressedRow);
			while((fColumnIndex < indexCount) && isNull(fCompressedRow, fColumnIndex)) fColumnIndex++;
		}

		/**
		 * Only the length is checked here, so unlike isNullAtColumn this returns values of type 5,
		 * and detectConflicts skips those itself.
		 */
		private boolean isNull(char[] row, int columnIndex) {

			if (cCompressedRow.getLength(row, columnIndex) == 0) {
				return true;
			}

			return false;
		}
	}
}
