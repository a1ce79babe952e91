package tornenex.sil.be.data.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationEntry;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.clf.iPubMappedEntry;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iBulkListener;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iUndoHistory;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iCellIterator;
import tornenex.sil.be.data.iClassPrefIO;
import tornenex.sil.be.data.iColumnPair;
import tornenex.sil.be.data.iColumnPrefIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.data.iStringValue;
import tornenex.sil.be.data.iThreadContext;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.cFilterIterator;
import tornenex.util.collection.cSnapshotIterator;

public class cDataManager implements iDataManager, iPreferenceIO {

    private iMasterClassificationManager  fMasterClassification;
    private iUnitManager fUnitWorld;

    private final List         fDataRow = new ArrayList();
    private final List         fAlternativeLocale = new ArrayList();
    private final List         fROAlternativeLocale = Collections.unmodifiableList(fAlternativeLocale);
    private       cDataClass   fRootClass;
    private final HashMap      fEntryIdMap = new HashMap();
    private final cEventManager fEventManager = new cEventManager();

    private boolean fIsModified = false;
    private boolean fIsReadOnly = false;
    private boolean fIsLoading = false;
    private boolean fIsInitialized = false;

    private int fRowCount = 0;
    private final cThreadContext fDefaultThreadContext = new cThreadContext(this);
    private cUndoHistory                 fUndoHistory;
    private iAttachmentNameSpaceManager  fAttachmentNameSpaceManager;
    private boolean fIgnoreConflicts[] = new boolean[0];

    // Change listener for class changes in the master
    private final iEntryListener fClassListener = new iEntryListener() {

            @Override
            public void entryChanged(iEntry entry) {
                // Bulk mode wraps the update so the overlay and property refresh send one event.
                startBulkMode();
                cDataClass mirror = (cDataClass) getEntryById(entry.getID());
                if (mirror != null) {
                    mirror.setMaster((iPubMappedEntry) entry);
                    mirror.overlay();
                    mirror.refreshApplicableProperties();
                }

                fEventManager.bulkClfChange();
                endBulkMode();
            }

            @Override
            public void entryAdded(iEntry entry) {
                cDataClass mirror = (cDataClass) getEntryById(entry.getID());
                if (mirror == null) {
                    mirror = new cDataClass(cDataManager.this);
                }
                mirror.setMaster((iPubMappedEntry) entry);
            }

            @Override
            public void entryDeleted(iEntry entry) {
                // A class still in use loses its master but stays. An unused one is destroyed.
                cDataClass mirror = (cDataClass) getEntryById(entry.getID());
                mirror.verifyUse();
                if (mirror.isInUse()) {
                    mirror.setMaster(null);
                }
                else {
                    mirror.destroy(); // Change will be flushed later
                }
            }

            @Override
            public void bulkChange() {
                cDataManager.this.bulkChange();
            }
        };

    // Change listener for property changes in the master
    private final iEntryListener fPropertyListener = new iEntryListener() {

            @Override
            public void entryChanged(iEntry entry) {
                cDataProperty mirror = (cDataProperty) getEntryById(entry.getID());
                mirror.setMaster((iPubMappedEntry) entry);
                fEventManager.propertyChanged(mirror);
            }

            @Override
            public void entryAdded(iEntry entry) {
                cDataProperty mirror = (cDataProperty) getEntryById(entry.getID());
                if (mirror == null) {
                    mirror = new cDataProperty(cDataManager.this);
                    fEventManager.propertyAdded(mirror);
                }
                mirror.setMaster((iPubMappedEntry) entry);
            }

            @Override
            public void entryDeleted(iEntry entry) {
                cDataProperty mirror = (cDataProperty) getEntryById(entry.getID());
                if (mirror.isInUse())
                    mirror.setMaster(null);
                else {
                    mirror.destroy();
                    fEventManager.propertyDeleted(mirror);
                }
            }

            @Override
            public void bulkChange() {
                cDataManager.this.bulkChange();
            }
        };

    // Change listener for unit changes in the master
    private final iEntryListener fUnitListener = new iEntryListener() {

            // Changed units are ignored. Only additions and deletions rebuild the unit names.
            @Override
            public void entryChanged(iEntry entry) {}

            @Override
            public void entryAdded(iEntry entry) {
                unitChange();
            }

            @Override
            public void entryDeleted(iEntry entry) {
                unitChange();
            }

            @Override
            public void bulkChange() {
                cDataManager.this.unitChange();
            }
        };

    // Change listener for attachment changes in the attachment name space manager
    private final iEntryListener fAttachmentListener = new iEntryListener() {

            @Override
            public void entryChanged(iEntry entry) {
                cDataManager.this.attachmentChange();
            }

            @Override
            public void entryAdded(iEntry entry) {
                cDataManager.this.attachmentChange();
            }

            @Override
            public void entryDeleted(iEntry entry) {
                cDataManager.this.attachmentChange();
            }

            @Override
            public void bulkChange() {
                cDataManager.this.attachmentChange();
            }
        };

    // Iterator that does filter by class
    private class cTypedIterator extends cFilterIterator {
        private Class fType;

        cTypedIterator(Iterator iter, Class type) {
            super(iter);
            fType = type;
        }

        @Override
        public boolean isGood(Object o) {
            Class type = o.getClass();
            return fType.isAssignableFrom(type);
        }

        public void remove() {
            throw new RuntimeException("not modifiable"); // TBD
        }
    }

    /**************************************************************************/
    /********************************* Public: ********************************/
    /**************************************************************************/

    // All accessed from the toolbox -----------

    @Override
    public void connect(iMasterClassificationManager master) {
        // The master and unit world must be set before clear, because clear calls bulkChange,
        // which reads the master.
        fMasterClassification = master;
        fMasterClassification.addClassListener(fClassListener);
        fMasterClassification.addPropertyListener(fPropertyListener);
        fUnitWorld = fMasterClassification.getUnitWorld();
        fUnitWorld.addUnitListener(fUnitListener);
        // The first connect builds a fresh root and empties the set. Later connects only resync
        // with the master.
        if (! fIsInitialized) {
            fRootClass = new cDataClass(this);
            clear();
            fIsInitialized = true;
        }
        else
            bulkChange();
    }

    @Override
    public void disconnect() {
        fMasterClassification.removeClassListener(fClassListener);
        fMasterClassification.removePropertyListener(fPropertyListener);
        fUnitWorld.removeUnitListener(fUnitListener);
    }

    // Classification -----------

    @Override
    public iPartProperty newProperty(String name) {
        cDataProperty mirror = new cDataProperty(this, name);
        return mirror;
    }

    void dataClfEntryCreated(cDataClassificationEntry entry) throws cUniquenessException {
        if (fEntryIdMap.containsKey(entry.getID())) throw new cUniquenessException(entry.getID());
        fEntryIdMap.put(entry.getID(), entry);
    }

    // Clear master; get data ready for master clf manager
    @Override
    public void reduceToMaster(boolean wipeLocalizedStrings) {

        // Filter out all property changes. Leave only the bulk event
        fEventManager.startBulkMode();

        // Undo is not possible
        invalidateUndo();

        reduceData(wipeLocalizedStrings); // Reduce data based on the master classification
        reduceClassification();

        fEventManager.endBulkMode();
    }

    @Override
    public iMasterClassificationManager getMasterClassification() {
        return fMasterClassification;
    }

    // Data alternative locales -----------

    @Override
    public void addAlternativeLocale(Locale locale) {
        // null and already listed locales are ignored.
        if (locale != null && !fAlternativeLocale.contains(locale))
            fAlternativeLocale.add(locale);
    }

    @Override
    public List getAlternativeLocales() {
        return fAlternativeLocale; // TBD: return an unmutable collection
    }

    @Override
    public void removeAlternativeLocale(Locale locale) {
        invalidateUndo(); // We do not enable undo if we remove locale
        // Rows drop the slot at the same index before the list shrinks, so row slots stay aligned
        // with list positions.
        int index = fAlternativeLocale.indexOf(locale);
        if (index < 0)
            return;
        for (Iterator i = fDataRow.iterator(); i.hasNext(); ) {
            cRow row = (cRow) i.next();
            row.removeLocale(index);
        }
        fAlternativeLocale.remove(index);
    }

    // Data set management -----------

    // Destroy all rows and locales, then resync the classification with the master
    @Override
    public void clear() {
        startBulkMode();
        // Loading mode stops the resync from marking the set modified or checking read-only.
        fIsLoading = true;
        invalidateUndo();
        for (Iterator i = fDataRow.iterator(); i.hasNext(); )
            ((cRow) i.next()).destroy();
        fDataRow.clear();
        fAlternativeLocale.clear();
        bulkChange();   // Pick up master property and class
        reduceClassification(); // Clean classification other than the root
        fIsLoading = false;
        fEventManager.bulkChange();
        endBulkMode();
    }

    @Override
    public void saved() {
        // Only live rows are reset, because deleted rows are skipped by rowIterator.
        for (Iterator i = rowIterator(); i.hasNext(); ) {
            cRow row = (cRow) i.next();
            row.resetModified();
            row.resetNew();
        }
        fIsModified = false;
    }

    @Override
    public iUndoHistory getUndoHistory() {
        // Only one history is live at a time. Each call discards the previous one and its row and
        // class records.
        invalidateUndo(); // Flush change history and create a new one
        fUndoHistory = new cUndoHistory(this);
        return fUndoHistory;
    }

    public iDataIO getIOData(Iterator iter) {
        fRootClass.verifyUse(); // The root class is set
        return new cDataIO(this, iter);
    }

    @Override
    public Iterator append(iDataIO input) throws IOException {

        // Process:
        // 1. Merge the classification.
        // 2. Insert each row from the input. Newly inserted rows are
        //    collected and returned.
        // 3. Clean the classification and pick up new properties.
        // 4. Load preferences and generate a single bulk event.

        ArrayList newData = new ArrayList();

        // Unlike update, append does not set loading mode, so beforeDataModified throws on a
        // read-only set and marks the set modified.
        beforeDataModified();
        startBulkMode();

        mergeClassification(input.getClassification());

        iRowIO rowInput;
        // One 4096-char buffer is handed to every row constructor and reused across all rows of
        // the input.
        char chars[] = new char[0x1000];
        while ((rowInput = input.getNextRow()) != null) {
            cRow row = new cRow(this, rowInput, chars);
            fDataRow.add(row);
            newData.add(row);
            ((cDataClass) row.getRowClass()).rowAdded(row); // Show row in class caching
        }

        // Clean out redundant nodes in the classification that were brought in
        reduceClassification();
        bulkChange(); // Pick up new property

        loadPreferences(input.getPreferences());

        // Undo is invalidated after the rows are in, so no history spans the append.
        invalidateUndo();

        fEventManager.bulkChange();
        endBulkMode();

        return newData.iterator();
    }

    /**
     * Create group and duplicate indexes.
     *
     * @return Rows sorted by the group and duplicate indexes
     **/
    @Override
    public iRow[] createDupIndexes(iColumn groupIndexColumn,
                                   iColumn dupIndexColumn,
                                   iColumn columns[]) {

        startBulkMode();

        // The array is sized by the live row count and filled from rowIterator, which skips
        // deleted rows. The two must agree or the fill overruns or leaves nulls.
        iRow rows[] = new iRow[getRowCount()];
        int i = 0;

        // Add the group and duplicate index columns to the root class
        fRootClass.addClassColumn((cPropertyColumn) groupIndexColumn);
        fRootClass.addClassColumn((cPropertyColumn) dupIndexColumn);

        // Collect all rows
        for (Iterator iter = rowIterator(); iter.hasNext(); )
            rows[i++] = (iRow) iter.next();

        // Create a temporary column to hold the duplication size (the
        // number of rows who share the same group index and different
        // duplicate index)
        iColumn sizeColumn = newIndexColumn("sizeColumnID");

        // Group each row based on the user defined columns
        // and fill in the group and duplicate index columns
        Comparator ascendDataCompare = new cAscendRowComparator(
                columns, getDefaultThreadContext());

        // Sort by the value of user defined columns
        Arrays.sort(rows, ascendDataCompare);
        populateGroupAndDuplicateIndexColumns(rows, ascendDataCompare,
                                              groupIndexColumn, dupIndexColumn);

        populateSizeIndexColumn(rows, groupIndexColumn, dupIndexColumn,
                                sizeColumn);

        // Re-sort by the ordered group, duplicate index pairs with
        // the largest duplications being at the end of the array
        Arrays.sort(rows, new cDescendRowComparator(groupIndexColumn,
                                                    dupIndexColumn, sizeColumn,
                                                    getDefaultThreadContext()));

        // Reset the group indexes to eliminate the gaps of group
        // index values
        int groupIndex = -1;
        for (i = 0; i < rows.length; i++) {
            iRow currentRow = rows[i];
            int currentDupIndexValue = getIndexColumnValue(currentRow, dupIndexColumn);
            if (1 == currentDupIndexValue || 0 == currentDupIndexValue)
                groupIndex++;
            setIndexColumnValue(currentRow, groupIndex, groupIndexColumn);
        }

        // Delete the intermediate sizeColumn, as well as its data
        sizeColumn.deleteWithData();
        endBulkMode();
        return rows;
    }

    // Create a new foundation column
    private iColumn newIndexColumn(String hint) {
        String propId = hint;
        while (fEntryIdMap.containsKey(propId))
            propId = propId + 'x'; // Just create a non-existing id
        cDataProperty newProp = new cDataProperty(this);
        newProp.addColumn(1);
        return newProp.getColumn(1);
    }

    /**
     * Assign each pair a group index and a duplication index according to
     * their value of a user defined specifications array
     *
     * @param rows              Rows are sorted based on the user defined specifications array
     * @param ascendDataCompare Compare two rows assuming ascending order
     * @param groupIndexColumn  Store the group index for each row in this column.
     * @param dupIndexColumn    Store the duplication index for each row in this column.
     */
    private void populateGroupAndDuplicateIndexColumns(iRow rows[], Comparator ascendDataCompare, iColumn groupIndexColumn, iColumn dupIndexColumn) {
        int groupIndex = 0;
        int dupIndex = 0;
        int rowNum = rows.length;

        // The loop stops one short because it looks at rows i and i+1. With fewer than two rows it
        // never runs, and no group or duplicate index is written.
        for (int i = 0; i < rowNum - 1; i++) { // walk all rows
            iRow currentRow = rows[i];
            iRow nextRow = rows[i + 1];
            if (ascendDataCompare.compare(currentRow, nextRow) == 0) {
                // The first equal pair of a run moves dupIndex from 0 to 1. currentRow was written
                // with duplicate 0 when it was the next row of the previous step, and this
                // overwrites it with 1.
                if (0 == dupIndex) {
                    dupIndex++;
                }
                setIndexColumnValue(currentRow, groupIndex, groupIndexColumn);
                setIndexColumnValue(currentRow, dupIndex, dupIndexColumn);
                setIndexColumnValue(nextRow, groupIndex, groupIndexColumn);
                dupIndex++;
                setIndexColumnValue(nextRow, dupIndex, dupIndexColumn);
            } else {
                if (0 == i) { // The first row should always be assigned to the new index pair
                    setIndexColumnValue(currentRow, groupIndex, groupIndexColumn);
                    setIndexColumnValue(currentRow, dupIndex, dupIndexColumn);
                }
                groupIndex++;
                setIndexColumnValue(nextRow, groupIndex, groupIndexColumn);
                dupIndex = 0;
                setIndexColumnValue(nextRow, dupIndex, dupIndexColumn);
            }
        }
    }

    private void setIndexColumnValue(iRow row, int value, iColumn column) {
        row.getCell(column, getDefaultThreadContext()).setLongValue(value);
    }

    private int getIndexColumnValue(iRow row, iColumn column) {
        iCell cell = row.getCell(column, getDefaultThreadContext());
        return (int) cell.getLongValue(0);
    }

    /**
     * Assign weights to the duplicates
     * The weight of a group of duplicated rows is equal to the number of duplicates in this group.
     *
     * @param rows             Assign weights to all the rows.
     * @param groupIndexColumn Row group index. Rows with the same group index are duplicates.
     * @param dupIndexColumn   Duplications index. A set of duplications have the duplication index > 0.
     * @param sizeColumn       Record the number of duplicates in a duplication.
     */
    private void populateSizeIndexColumn(iRow[] rows, iColumn groupIndexColumn, iColumn dupIndexColumn, iColumn sizeColumn) {

        // The walk goes backwards because the last row of a run holds the largest duplicate index,
        // which is the run size. Continuing the example, the size column becomes 2, 2, 1, 3, 3, 3
        // for A, A, B, C, C, C. currentSize holds the group index of the run being walked, not a
        // size.
        int currentSize = -1;
        int duplicationSize = 0;

        for (int i = rows.length - 1; i > -1; i--) { // Reverse traverse all rows
            iRow currentRow = rows[i];
            int groupIndexValue = getIndexColumnValue(currentRow, groupIndexColumn);
            int dupIndexValue = getIndexColumnValue(currentRow, dupIndexColumn);
            // A unique row, with duplicate index 0, always has size 1 and resets the run tracking.
            if (dupIndexValue == 0) { // Find a new entry
                currentSize = groupIndexValue;
                duplicationSize = dupIndexValue;
                setIndexColumnValue(currentRow, 1, sizeColumn);
            } else {
                if (groupIndexValue != currentSize) { // Find a new duplication set
                    currentSize = groupIndexValue;
                    duplicationSize = dupIndexValue;
                }
                setIndexColumnValue(currentRow, duplicationSize, sizeColumn);
            }
        }
    }

    /**
     * Merge the duplicated rows into a single row
     *
     * @param groupColumn Group rows based on their group column values
     */
    @Override
    public void mergeDuplicates(iColumn groupColumn) {

        if (getRowCount() == 0) {
            return;
        }
        startBulkMode();

        // Merge duplicate rows into a single row
        iRow[] rows = new iRow[getRowCount()];
        int i = 0;
        for (Iterator iter = rowIterator(); iter.hasNext();)
            rows[i++] = (iRow) iter.next();
        // The array is a snapshot, so the deletes done by mergeGroup do not disturb this walk or
        // the sort order.
        Arrays.sort(rows, new cDuplicateComparator(groupColumn, getDefaultThreadContext()));
        List row = new ArrayList();

        int currentGroupIndex = -1;
        int startIndex = 0;
        int endIndex = 0;

        // Rows are sorted so that equal group values are adjacent. Example: groups 0, 0, 1, 2, 2,
        // 2 merge rows 0..1 and rows 3..5, and row 2 stays as it is. A run is merged when the
        // group value changes, and the last run is merged after the loop.
        for (int index = 0; index < rows.length; index++) { // walk through the original row array
            iRow currentRow = rows[index];
            // The group value is read as a long and cast to int, so values outside the int range
            // wrap.
            int tempgroupIndexValue = getIndexColumnValue(currentRow, groupColumn);
            if (tempgroupIndexValue == currentGroupIndex) { // bypass current duplication set
                endIndex = index;
                continue;
            }
            currentGroupIndex = tempgroupIndexValue;    // The element is a different duplication set, merge last set before moving on
            if (index != 0) {                           // startIndex = 0, encounter a different group which is not in a duplication set
                if (startIndex != endIndex) {           // More than one row mapped into this pair
                    mergeGroup(rows, startIndex, endIndex);
                }
                startIndex = index;                     // This is new a duplication set.
                endIndex = index;
            }
        }

        // The last duplication set
        if (startIndex != endIndex) { // More than one row mapped into this pair
            mergeGroup(rows, startIndex, endIndex);
        }
        endBulkMode();

    }

    // Merge a grouped rows into the first row
    private void mergeGroup(iRow[] rows, int startIndex, int endIndex) {
        // Always merge all rows into the first one
        iRow aRow = rows[startIndex];
        iPartClass aRowClass = aRow.getRowClass();
        ArrayList propertyArray = new ArrayList();
        // Only properties applicable to the first row's class are merged. Values a later row holds
        // in other columns are lost when that row is deleted.
        for (Iterator ipp = aRowClass.getApplicableProperties(); ipp.hasNext();)
            propertyArray.add(ipp.next());
        for (int index = startIndex + 1; index < endIndex + 1; index++) {
            iRow bRow = rows[index];
            mergeTwoRows(aRow, bRow, propertyArray);
            // The merged row is deleted right after its values are taken. Its cells may already
            // have been rewritten as strings by mergeCellsAsStrings.
            bRow.delete();
        }
    }

    // Merge two rows based on their property list
    private void mergeTwoRows(iRow aRow, iRow bRow, ArrayList propertyArray) {
        for (int i = 0; i < propertyArray.size(); i++) { // walk all the property list
            iPartProperty currentProperty = (iPartProperty) propertyArray.get(i);
            // Aspects 1 through 11 of each property are tried, and aspects with no column are
            // skipped.
            for (int j = 1; j < 12; j++) { // walk all the aspects of the property
                iColumn column = currentProperty.getColumn(j);
                if (column != null) {
                    mergeTwoCells(aRow, bRow, column);
                }
            }
        }
    }

    // Merge the cell of bRow into the cell of aRow.
    // Value types: 1 string, 2 long, 3 double, 4 range, 5 null
    private void mergeTwoCells(iRow aRow, iRow bRow, iColumn column) {
        iCell aCell = aRow.getCell(column, getDefaultThreadContext());
        iCell bCell = bRow.getCell(column, getDefaultThreadContext());
        int aCellType = aCell.getValueType();
        int bCellType = bCell.getValueType();

        // Rules: a null B adds nothing and a null A takes a copy of B. Equal types merge as their
        // own type, and long mixed with double merges as double. Every other mix, including ranges
        // with non-ranges, falls back to strings.
        if (bCell.isNull())
            return; // Nothing to append to A, just return
        else if (aCell.isNull())
            copyCell(aCell, bCell, bCellType);

        // Dispatch based on B cell type
        else
            switch (bCellType) {
            case 1:
                switch (aCellType) {
                case 1:
                    merge2StringCells(aCell, bCell);
                    break;
                case 2:
                case 3:
                case 4:
                default:                // convert both cell to string cell
                    mergeCellsAsStrings(aCell, bCell);
                    break;
                }
                break;

            case 2:
                switch (aCellType) {
                case 2:
                    merge2LongCells(aCell, bCell);
                    break;

                case 3:
                    mergeLongWithDouble(aCell, bCell); // regard long as double
                    break;

                case 4:
                default:
                    mergeCellsAsStrings(aCell, bCell);
                    break;
                }
                break;

            case 3:
                switch (aCellType) {
                case 2: // regard long as double
                    mergeLongWithDouble(aCell, bCell);
                    break;

                case 3:
                    merge2DoubleCells(aCell, bCell);
                    break;

                case 4:
                default:
                    mergeCellsAsStrings(aCell, bCell);
                    break;
                }
                break;

            case 4:
                switch (aCellType) {
                case 4:
                    merge2RangeCells(aCell, bCell);
                    break;
                default:
                    mergeCellsAsStrings(aCell, bCell);
                    break;
                }
                break;

            }
    }

    // Copy n (0 <= n <= valueCount) value from bCell to aCell,
    // where bCell remains unchanged
    private iCell copyCell(iCell aCell, iCell bCell, int bCellType) {
        // Only string, long and double cells carry a value list. A range copies its two bounds,
        // and any other type code throws.
        int valueCount = bCell.getValueCount();
        switch (bCellType) {
        case 1: {
                boolean isLocalized = false;
                String valueAsStrings[] = new String[valueCount];
                for (int i = 0; i < valueCount; i++) {
                    valueAsStrings[i] = bCell.getStringValue(i).toString();
                    isLocalized = isLocalized ||
                                  bCell.getStringValue(i).getLocale() != null;
                }
                // When any value is localized, value 0 becomes the default string and values
                // 1..n-1 become the alternative strings. Example: three values give the default v0
                // with alternatives {v1, v2}.
                if (isLocalized) { // At least one localized validCell
                    String defaultValue[] = new String[valueCount - 1];
                    System.arraycopy(valueAsStrings, 1, defaultValue, 0, valueCount - 1);
                    aCell.setStringValue(valueAsStrings[0], defaultValue); // default
                } else {
                    aCell.setStringValue(valueAsStrings);
                }
            }
            break;
        case 2: {
                long valueAsLong[] = new long[valueCount];
                for (int i = 0; i < valueCount; i++)
                    valueAsLong[i] = bCell.getLongValue(i);
                aCell.setLongValue(valueAsLong);
            }
            break;
        case 3: {
                double valueAsDouble[] = new double[valueCount];
                for (int i = 0; i < valueCount; i++)
                    valueAsDouble[i] = bCell.getDoubleValue(i);
                aCell.setDoubleValue(valueAsDouble);
            }
            break;
        case 4:
            aCell.setRange(bCell.getRangeLo(), bCell.getRangeHi());
            break;
        case 5:
            aCell.setNull();
            break;
        default:
            throw new RuntimeException("Unknown cell type!");
        }
        return aCell;
    }

    // Both cells are String and containing the same type of value
    private void merge2StringCells(iCell aCell, iCell bCell) {
        int i = 0;
        int aCellValueCount = aCell.getValueCount();
        int bCellValueCount = bCell.getValueCount();

        // mergedString[0]: default string;
        // mergedString[1-n]: n alternative localized string
        ArrayList mergedString[] = new ArrayList[this.getAlternativeLocales().size() + 1];
        for (i = 0; i < mergedString.length; i ++)
            mergedString[i] = new ArrayList(aCellValueCount + bCellValueCount);

        boolean isALocalized = mergeLocalizedStrings(aCell, mergedString);
        boolean isBLocalized = mergeLocalizedStrings(bCell, mergedString);

        // When either cell is localized, each slot is joined with ";" into one string and an empty
        // slot becomes "". Example with one alternative locale: defaults "x" and "y" plus a
        // localized "z" give the default "x;y" and the alternative "z".
        if (isALocalized || isBLocalized) { // At least one cell is localized
            String alternativeLocaleStrings[] = new String[this.getAlternativeLocales().size()];
            String validDefaultString = null;
            for (i = 0; i < mergedString.length; i++) {
                String currentValidString = null;
                if(mergedString[i].isEmpty()) {
                    currentValidString = "";
                } else {
                    for (int j = 0; j < mergedString[i].size(); j++) {
                        if (currentValidString == null) {
                            currentValidString = mergedString[i].get(j).toString();
                            continue;
                        }
                        currentValidString = currentValidString + ";" + mergedString[i].get(j).toString();
                    }
                }
                if (i==0) {
                    validDefaultString = currentValidString;
                } else {
                    alternativeLocaleStrings[i-1] = currentValidString;
                }
            }

            aCell.setStringValue((validDefaultString == null)?"":validDefaultString, alternativeLocaleStrings); // default
        } else { // both A cell and B cell are not localized
            String[] validCellArray = new String[mergedString[0].size()];
            mergedString[0].toArray(validCellArray);
            aCell.setStringValue(validCellArray);
        }
    }

    /**
     * Merge strings with localization
     *
     * @param cell    The cell with multiple valid strings
     * @param mergedString Record merged string values
     * @return The cell is localized or not
     */
    private boolean mergeLocalizedStrings(iCell cell, ArrayList []mergedString) {
        boolean isLocalized = false;
        for (int i = 0; i < cell.getValueCount(); i++) {      // Extract string values from the cell
            iStringValue aACellValue = cell.getStringValue(i); // Get the ith string value in the cell
            Locale aCellLocale = aACellValue.getLocale();
            String aCellStringValue = aACellValue.toString();
            if (aCellLocale == null) {  // The current value is not a localized string
                if (!mergedString[0].contains(aCellStringValue)) {
                    mergedString[0].add(aCellStringValue);
                }
            } else {                    // The current value is a localized string
                isLocalized = true;
                // A localized value is filed under its own position in the cell, so position i is
                // taken to be alternative locale i-1. A localized value at position 0, or at a
                // position past the locale count, is not kept.
                if (i > 0 && i < mergedString.length && !mergedString[i].contains(aCellStringValue)) {
                    mergedString[i].add(aCellStringValue);
                }
            }
        }
        return isLocalized;
    }

    // Convert the values of a cell to their string representation
    private void convertValueToString(iCell aCell) {
        int valueCount = aCell.getValueCount();
        // Only range cells are expected to report zero values here. Example: a range 1.0..2.5
        // becomes the single string "1.0-2.5", using Double.toString for each end.
        if (valueCount == 0) { // Range cell -- aCell.getValueCount() must equal 0
            aCell.setStringValue(String.valueOf(aCell.getRangeLo())+"-"+String.valueOf(aCell.getRangeHi()));
        } else {
            String[] aCellValueArray = new String[valueCount];
            for (int i = 0; i < valueCount; i++) {
                String validCell = null;
                switch (aCell.getValueType()) {
                case 1: {
                        validCell = aCell.getStringValue(i).toString();
                        break;
                    }
                case 2: {
                        validCell = String.valueOf(aCell.getLongValue(i));
                        break;
                    }
                case 3: {
                        validCell = String.valueOf(aCell.getDoubleValue(i));
                        break;
                    }
                // Types with no string form here become an empty string, one per value.
                default: {
                        validCell = "";
                        break;
                    }
                }
                aCellValueArray[i] = validCell;
            }
            aCell.setStringValue(aCellValueArray);
        }
    }

    // Convert aCell and bCell as String Cells
    // aCell is the left value, bCell is the right value
    private void mergeCellsAsStrings(iCell aCell, iCell bCell) {
        // Transform cell to string cell
        convertValueToString(aCell);
        convertValueToString(bCell);
        merge2StringCells(aCell, bCell);
    }

    /**
     * Union of both value lists with A first and each value kept once. Example: {1,2} and {2,3}
     * give {1,2,3}. The contains check is linear, so the cost grows with the square of the value
     * count.
     */
    private void merge2LongCells(iCell aCell, iCell bCell) {
        int aCellValueCount = aCell.getValueCount();
        int bCellValueCount = bCell.getValueCount();
        ArrayList longArray = new ArrayList(aCellValueCount + bCellValueCount);
        for (int i = 0; i < aCellValueCount; i++) {
            Long elem = new Long(aCell.getLongValue(i));
            if(!longArray.contains(elem)) {
                longArray.add(elem);
            }
        }
        for (int i = 0; i < bCellValueCount; i++) {
            Long elem = new Long(bCell.getLongValue(i));
            if(!longArray.contains(elem)) {
                longArray.add(elem);
            }
        }

        long mergedLongArray[] = new long[longArray.size()];
        for (int i = 0; i < longArray.size(); i++) {
            mergedLongArray[i] = ((Long) longArray.get(i)).longValue();
        }

        aCell.setLongValue(mergedLongArray);
    }

    private void mergeLongWithDouble(iCell aCell, iCell bCell) {
        int aCellValueCount = aCell.getValueCount();
        int bCellValueCount = bCell.getValueCount();
        // isLong tells which side holds the longs. The long side is widened to double and the
        // other side is read as double.
        boolean isLong = (aCell.getValueType() == 2) ? true : false;

        ArrayList doubleArray = new ArrayList(aCellValueCount + bCellValueCount);

        Double aCellValue = null;
        Double bCellValue = null;

        for (int i = 0; i < aCellValueCount; i++) {
            if (!isLong){
                aCellValue = new Double(aCell.getDoubleValue(i));
            } else {
                // Longs beyond 2^53 lose precision when widened. For example 9007199254740993
                // becomes 9007199254740992, and two distinct longs can then collapse into one
                // value.
                aCellValue = new Double((new Long(aCell.getLongValue(i))).doubleValue());
            }

            if(!doubleArray.contains(aCellValue)) {
                doubleArray.add(aCellValue);
            }
        }
        for (int i = 0; i < bCellValueCount; i++) {
            if (isLong) {
                bCellValue = new Double(bCell.getDoubleValue(i));
            } else {
                bCellValue = new Double((new Long(bCell.getLongValue(i))).doubleValue());
            }

            if(!doubleArray.contains(bCellValue)) {
                doubleArray.add(bCellValue);
            }
        }

        double mergedDoubleArray[] = new double[doubleArray.size()];
        for (int i = 0; i < doubleArray.size(); i++) {
            mergedDoubleArray[i] = ((Double)doubleArray.get(i)).doubleValue();
        }

        aCell.setDoubleValue(mergedDoubleArray);
    }

    // Cell A and cell B are all double cell. Add cell B to the end of cell A
    private void merge2DoubleCells(iCell aCell, iCell bCell) {
        int aCellValueCount = aCell.getValueCount();
        int bCellValueCount = bCell.getValueCount();
        // Duplicates are found with Double.equals, so NaN matches NaN while 0.0 and -0.0 stay
        // distinct values.
        ArrayList doubleArray = new ArrayList(aCellValueCount + bCellValueCount);
        for (int i = 0; i < aCellValueCount; i++) {
            Double elem = new Double(aCell.getDoubleValue(i));
            if(!doubleArray.contains(elem)) {
                doubleArray.add(elem);
            }
        }
        for (int i = 0; i < bCellValueCount; i++) {
            Double elem = new Double(bCell.getDoubleValue(i));
            if(!doubleArray.contains(elem)) {
                doubleArray.add(elem);
            }
        }

        double mergedDoubleArray[] = new double[doubleArray.size()];
        for (int i = 0; i < doubleArray.size(); i++) {
            mergedDoubleArray[i] = ((Double)doubleArray.get(i)).doubleValue();
        }
        aCell.setDoubleValue(mergedDoubleArray);
    }

    // aCell.DataType is RANGE VALUE.
    private void merge2RangeCells(iCell aCell, iCell bCell) {
        double aCellLo = aCell.getRangeLo();
        double aCellHi = aCell.getRangeHi();
        double bCellLo = bCell.getRangeLo();
        double bCellHi = bCell.getRangeHi();
        // Example: [1,5] already covers [2,3] and stays as it is. [1,4] and [3,8] overlap,
        // including ranges that only touch at an end, and become [1,8]. [1,3] and [5,8] are
        // disjoint and become the two strings "1.0-3.0" and "5.0-8.0".
        if (aCellLo <= bCellLo && aCellHi >= bCellHi) {
            return; // Nothing more to do
        } else if (aCellHi < bCellLo || bCellHi < aCellLo) {
            mergeCellsAsStrings(aCell, bCell);
        } else {
            aCell.setRange(Math.min(aCellLo, bCellLo), Math.max(aCellHi, bCellHi));
        }
    }

    @Override
    public boolean join(iPartClass aClass,
                        iPartClass bClass,
                        Iterator bRowIterator,
                        iColumnPair keyPair[],
                        iColumnPair joinPair[]) {

        startBulkMode();

        // Collect rows of B (right table) within the bClass subtree
        iRow bRow[] = limitRowSetByClass(bRowIterator, bClass);

        // Gather rows of A (left table, data manager) within the aClass subtree
        iRow aRow[] = limitRowSetByClass(rowIterator(), aClass);

        // Check uniqueness of each row in aRow for all keys
        // One row in aRow should not map into different rows in bRow (delimited by bClass)
        Comparator comparator = new cAscendRowComparator(keyPair, true, false, getDefaultThreadContext());
        Arrays.sort(aRow, comparator);   // sort aRow by the aColumns of all key pairs

        // comparing adjacent rows to find out if same aRow map to different bRows
        for (int i = 0; i < aRow.length-1; i ++) {
            if (comparator.compare(aRow[i], aRow[i+1]) == 0) {
                endBulkMode();
                return false;
            }
        }

        // Sort B rows by keys
        comparator = new cAscendRowComparator(keyPair, false, true, getDefaultThreadContext());
        Arrays.sort(bRow, comparator);

        comparator =  new cAscendRowComparator(keyPair, getDefaultThreadContext());

        // Copy the joined column values for matching rows
        int bRows = bRow.length;
        int aRows = aRow.length;
        // Merge walk over both sorted arrays. It relies on both arrays being sorted in the order
        // this pair comparator uses. On a match only the B index advances, so consecutive B rows
        // with the same key all pair with the same A row.
        for (int i = 0, j = 0; i < bRows && j < aRows; ) {
            iRow curBRow = bRow[i];
            iRow curARow = aRow[j];
            int cmp = comparator.compare(curBRow, curARow);
            if (cmp == 0) { // A row found
                populate(curBRow, curARow, joinPair);
                i++;
            } else if (cmp < 0) {
                i++;
            } else { // cmp > 0
                j++;
            }
        }

        endBulkMode();
        return true;
    }

    private iRow[] limitRowSetByClass(Iterator iter, iPartClass domain) {
        // Build a list of class ids who are part of the domain
        HashMap desc = new HashMap();
        desc.put(domain.getID(), domain);
        for (Iterator subIter = domain.getDescendants(); subIter.hasNext(); ) {
            iPartClass subDomain = (iPartClass) subIter.next();
            desc.put(subDomain.getID(), subDomain);
        }

        // Now create the immutable subset
        ArrayList subset = new ArrayList();
        while (iter.hasNext()) {
            iRow row = (iRow) iter.next();
            if (desc.containsKey(row.getRowClass().getID()))
                subset.add(row);
        }

        iRow rowArray[] = new iRow[subset.size()];
        subset.toArray(rowArray);

        return rowArray;
    }

    private void populate(iRow aRow, iRow bRow, iColumnPair pairs[]) {
        for (int i = 0; i < pairs.length; i++) {
            iCell aCell = aRow.getCell(pairs[i].getTargetColumn(),
                                       getDefaultThreadContext());
            iCell bCell = bRow.getCell(pairs[i].getSourceColumn(),
                                       getDefaultThreadContext());
            copyCell(aCell, bCell, bCell.getValueType());
        }
    }

    @Override
    public boolean isReadOnly() {
        return fIsReadOnly;
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        fIsReadOnly = isReadOnly;
    }

    // Filter iterator by class
    Iterator rowTypedIterator(iPartClass domain) { // TBD: check duplication code
        return new cRowTypedIterator(rowIterator(), domain);
    }

    @Override
    public Iterator rowIterator() {
        // Deleted rows are hidden. The unmodifiable wrapper stops changes through this iterator,
        // but adding to fDataRow while iterating still fails with a
        // ConcurrentModificationException.
        return new cFilterIterator(Collections.unmodifiableList(fDataRow).iterator()) {
                @Override
                public boolean isGood(Object o) {
                    cRow row = (cRow) o;
                    return !row.isDeleted();
                }
            };
    }

    boolean[] getIgnoreConflicts() {    // TBD: make this method private
        return fIgnoreConflicts;
    }

    @Override
    public int getRowCount() {
        return fRowCount;
    }

    /**
     * Undo is invalidated and read-only is checked before the row exists, so a read-only set
     * throws without adding anything.
     */
    @Override
    public iRow newRow() {
        invalidateUndo();
        beforeDataModified();
        cRow row = new cRow(this);
        fDataRow.add(row);
        ((cDataClass) row.getRowClass()).rowAdded(row); // Show row in class caching
        afterDataModified();
        return row;
    }

    public boolean isModified() {
        // The attachment name space being modified also counts as a modification.
        if (fAttachmentNameSpaceManager != null)
            return fAttachmentNameSpaceManager.isModified() || fIsModified;
        return fIsModified;
    }

    public void resetModified() {
        fIsModified = false;
    }

    // Count number of conflicts besides the ignorable ones
    @Override
    public int checkErrors(int conflictList[]) {
        int conflictCount = 0;

        // When the attachment name space reports errors, that count is returned and no data
        // conflict is detected or counted.
        if (fAttachmentNameSpaceManager != null)
            if ((conflictCount = fAttachmentNameSpaceManager.checkErrors(conflictList)) != 0)
                return conflictCount;

        // fIgnoreConflicts must be replaced before detectConflicts runs, because the reference and
        // attachment detectors read it.
        fIgnoreConflicts = cConflict.getIgnorableConflictIndex(conflictList);

        detectConflicts(fIgnoreConflicts); // Conflict must be set before counting them

        if (fAttachmentNameSpaceManager != null)
            fAttachmentNameSpaceManager.checkChildConflicts(); // must reset attachment first and then check child

        return getConflictCount();
    }

    @Override
    public iAttachmentNameSpaceManager getAttachmentNameSpace() {
        return fAttachmentNameSpaceManager;
    }

    @Override
    public void setAttachmentNameSpace(iAttachmentNameSpaceManager attachMgr) {
        if (fAttachmentNameSpaceManager != null) {
            fAttachmentNameSpaceManager.removeAttachmentFolderListener(fAttachmentListener);
            fAttachmentNameSpaceManager.removeAttachmentListener(fAttachmentListener);
        }

        fAttachmentNameSpaceManager = attachMgr;

        if (fAttachmentNameSpaceManager != null) {
            fAttachmentNameSpaceManager.addAttachmentFolderListener(fAttachmentListener);
            fAttachmentNameSpaceManager.addAttachmentListener(fAttachmentListener);
        }
    }

    @Override
    public iThreadContext createThreadContext() {
        return new cThreadContext(this);
    }

    @Override
    public iColumn getOptimizedColumn(iColumn column) {
        cPropertyColumn propColumn = (cPropertyColumn) column;
        // Throws when the column's property belongs to another data manager.
        assertValid((cDataProperty) propColumn.getProperty());
        return new cOptimizedColumn(propColumn.getPropertyColumn());
    }

    @Override
    public iPartClass getRootClass() {
        return fRootClass;
    }

    /**
     * Walks all reference properties and resolves the reference column of
     * their foundation column. Skipped when all reference conflicts are
     * ignorable. No conflicts are marked here.
     */
    private void detectReferenceConflicts() {
        // The walk is skipped only when all three of 1211, 1004 and 1005 are ignorable.
        if (cConflict.isIgnorable(1211, fIgnoreConflicts) &&
                cConflict.isIgnorable(1004, fIgnoreConflicts) &&
                cConflict.isIgnorable(1005, fIgnoreConflicts))
            return;

        for (Iterator iter = propertyIterator(); iter.hasNext();) {
            cDataProperty property = (cDataProperty) iter.next();
            if (property.getType() == 6) {
                iColumn referDesColumn = property.getColumn(1);
                if (referDesColumn != null) {
                    iColumn referSourceColumn = getRefColumn(referDesColumn);
                }
            }
        }
    }

    /**
     * Retrieves the destination column of a reference column.
     * Returns null if the column has no master entry or the master entry
     * has no reference class or reference property.
     *
     * @param referSourceColumn is the source reference column
     * @return referDesColumn Destination column of a reference column
     */
    iColumn getReferedColumn(iColumn referSourceColumn) {
        // Retrieve destination column and class
        iPartProperty sourceRefProperty = (iPartProperty)((cDataProperty) referSourceColumn.getProperty()).getMasterEntry();
        // Returns null when there is no master entry, or when the master has no reference class or
        // reference property.
        if (sourceRefProperty == null)
            return null;
        String destClassId = sourceRefProperty.getRefClass();
        iPartProperty destRefProperty = sourceRefProperty.getRefProperty();
        if (destClassId == null || destRefProperty == null)
            return null;
        iPartProperty destRefProperty1 = getPropertyById(destRefProperty.getID());
        iColumn referDesColumn = ((cDataProperty)destRefProperty1).getColumn(1);
        return referDesColumn;
    }

    /**
     * Retrieves a reference column of another column.
     * Returns null if the column has no master entry or the master entry
     * has no reference class or reference property.
     *
     * @param referSourceColumn is the source reference column
     * @return referDesColumn Reference column of a reference column
     */
    private iColumn getRefColumn(iColumn referSourceColumn) {
        // Retrieve destination column and class
        iPartProperty sourceRefProperty = (iPartProperty)((cDataProperty) referSourceColumn.getProperty()).getMasterEntry();
        if (sourceRefProperty == null)
            return null;
        String destClassId = sourceRefProperty.getRefClass();
        iPartProperty destRefProperty = sourceRefProperty.getRefProperty();
        if (destClassId == null || destRefProperty == null)
            return null;
        iPartProperty destRefProperty1 = getPropertyById(destRefProperty.getID());
        iColumn referDesColumn = ((cDataProperty)destRefProperty1).getColumn(1);
        return referDesColumn;
    }

    private String getRefClass(iColumn referSourceColumn) {
        // Retrieve destination column and class
        iPartProperty sourceRefProperty = (iPartProperty)((cDataProperty) referSourceColumn.getProperty()).getMasterEntry();
        if (sourceRefProperty == null)
            return null;
        String destClassId = sourceRefProperty.getRefClass();
        return destClassId;
    }

    /**
     * For the rows of a class domain, mark cells of the column that do not
     * hold a single string value as conflicts, and mark cells holding the
     * same value as duplicate conflicts.
     *
     * @returns rows with valid cell type, sorted by their value
     */
    private Object[] referenceConflictHelper(final iColumn column,
                                       iPartClass domainClass) {
        boolean showDuplicateConflict = true;

        // Gather all rows having only one source
        List rowList = new ArrayList();

        for (Iterator iter = rowTypedIterator(domainClass); iter.hasNext();) {
            cRow row = (cRow) iter.next();
            cCell cell = (cCell) row.getCell(column, getDefaultThreadContext());
            // Only cells holding exactly one string value take part in the comparison. Other cells
            // are flagged unless 1005 is ignorable or the cell is null (type 5).
            if (cell.getValueCount() == 1 &&
                    cell.getValueType() == 1) {
                rowList.add(row);
            } else if (!cConflict.isIgnorable(1005,
                                              fIgnoreConflicts) &&
                       cell.getValueType() != 5) {
                cell.setConflict(true);
            }
        }

        // Sort all matched rows by the value in the source column
        Collections.sort(rowList, new Comparator() {

                @Override
                public boolean equals(Object o) {
                    return false;
                }

                @Override
                public int compare(Object o1, Object o2) { // row1 and row2 have the same number of valid cells
                    cRow row1 = (cRow) o1;
                    cRow row2 = (cRow) o2;
                    iStringValue sv1 = ((cCell) row1.getCell(column, getDefaultThreadContext())).getStringValue(0);
                    iStringValue sv2 = ((cCell) row2.getCell(column, getDefaultThreadContext())).getStringValue(0);
                    // Both string values are released once compared.
                    int currentResult = sv1.compareTo(sv2);
                    sv1.release();
                    sv2.release();
                    return currentResult;
                }
            });

        Object[] matchedRows = new Object[rowList.size()];
        // Check for duplicate value

        if (matchedRows.length == 0)
            return matchedRows;

        if (cConflict.isIgnorable(1004,
                                  fIgnoreConflicts))
            showDuplicateConflict = false;
        // Sorting puts equal values next to each other, so comparing neighbours finds every
        // duplicate. Example: "a", "b", "b", "c" flag the second and third cells.
        if (showDuplicateConflict) {
            matchedRows[0] = rowList.get(0);
            for (int i = 1; i < rowList.size(); i++) {
                cCell previous = (cCell)((cRow) rowList.get(i - 1)).getCell(column, getDefaultThreadContext());
                cCell current = (cCell)((cRow) rowList.get(i)).getCell(column, getDefaultThreadContext());
                matchedRows[i] = rowList.get(i);
                if (previous.getStringValue(0).equalsTo(current.getStringValue(0).toString())) { // Duplicate entries are marked
                    previous.setConflict(true);
                    current.setConflict(true);
                }
            }
        } else {
            for (int i = 0; i < matchedRows.length; i ++)
                matchedRows[i] = rowList.get(i);
        }
        return matchedRows;
    }

    // Classification -----------

    @Override
    public iPartClass getClassById(String id) {
        Object obj = fEntryIdMap.get(id);
        return (obj instanceof iPartClass) ? (iPartClass) obj : null;
    }

    @Override
    public void addClassListener(iEntryListener listener) {
        fEventManager.addClassListener(listener);
    }

    @Override
    public void removeClassListener(iEntryListener listener) {
        fEventManager.removeClassListener(listener);
    }

    @Override
    public Iterator classIterator() {
        // Both classIterator and propertyIterator walk the live values of fEntryIdMap. Adding or
        // removing entries while iterating fails, which is why reduceClassification iterates a
        // snapshot.
        return new cTypedIterator(fEntryIdMap.values().iterator(), iPartClass.class);
    }

    @Override
    public Iterator propertyIterator() {
        return new cTypedIterator(fEntryIdMap.values().iterator(), iPartProperty.class);
    }

    @Override
    public iPartProperty getPropertyById(String id) {
        Object obj = fEntryIdMap.get(id);
        return (obj instanceof iPartProperty) ? (iPartProperty) obj : null;
    }

    @Override
    public void addPropertyListener(iEntryListener listener) {
        fEventManager.addPropertyListener(listener);
    }

    @Override
    public void removePropertyListener(iEntryListener listener) {
        fEventManager.removePropertyListener(listener);
    }

    @Override
    public void startBulkMode() {
        fEventManager.startBulkMode();
    }

    @Override
    public void endBulkMode() {
        fEventManager.endBulkMode();
    }

    @Override
    public void addDataListener(iBulkListener listener) {
        fEventManager.addDataListener(listener);
    }

    @Override
    public void removeDataListener(iBulkListener listener) {
        fEventManager.removeDataListener(listener);
    }

    // Dumping -----------

    @Override
    public iDataIO getExternalData() {
        // No unnecessary data relationship processing
        startBulkMode();
        // Deleted rows are physically removed, so the returned iterator sees only live rows.
        removeDeletedRows();
        endBulkMode();
        return new cDataIO(this, fDataRow.iterator()); // Return the entire set
    }

    @Override
    public iDataIO getExternalData(Iterator iter) {
        // No unnecessary data relationship processing
        startBulkMode();
        removeDeletedRows();
        endBulkMode();
        return new cDataIO(this, iter); // Return designated set
    }

    // Loading -----------

    @Override
    public void update(iDataIO input) throws IOException, cUniquenessException, cReferenceException {
        startBulkMode();
        // With fIsLoading set, beforeDataModified neither checks read-only nor marks the set
        // modified. afterPrefModified also leaves the flag alone.
        fIsLoading = true;
        invalidateUndo(); // Right now -- no transactional treatment

        try {
            if (getRowCount() != 0)
                incrementalLoad(input);    // TBD
            else
                fullLoad(input);
        }

        finally {
            fIsLoading = false;
            fEventManager.bulkChange();
            endBulkMode();
        }
    }

    private void incrementalLoad(iDataIO input) throws IOException, cUniquenessException, cReferenceException {
        throw new RuntimeException("not implemented"); // TBD
    }

    private void fullLoad(iDataIO input) throws IOException, cUniquenessException, cReferenceException {
        try {
            fRootClass.verifyUse();

            // Class preparation
            for (Iterator clsIter = classIterator(); clsIter.hasNext(); )
                ((cDataClass) clsIter.next()).removeAllChildren();

            // Reload class and property definitions
            loadClassification(input.getClassification());

            // Create rows from the input
            iRowIO rowInput;
            char chars[] = new char[0x1000];
            while ((rowInput = input.getNextRow()) != null) {
                cRow row = new cRow(this, rowInput, chars);
                fDataRow.add(row);
                ((cDataClass) row.getRowClass()).rowAdded(row); // Show row in class caching
            }

            // Flush pending changes in the classification
            bulkChange(); // Pick up new property

            reduceClassification(); // Clean classification other than the root

            // Reload preferences
            loadPreferences(input.getPreferences());

        } finally {
            input.close();
        }
    }

    // Load class and column preferences
    private void loadPreferences(iPreferenceIO input) {
        // A null input or null arrays are skipped. Preferences whose ID is unknown, is of the
        // wrong kind or has no column at that level are ignored.
        if (input == null)
            return;

        // Load class preferences
        iClassPrefIO clsPrefs[] = input.getClassPreferences();
        if (clsPrefs != null) {
            for (int i = 0; i < clsPrefs.length; i++) {
                iClassPrefIO clsPref = clsPrefs[i];
                cDataClassificationEntry entry = getEntryById(clsPref.getClassRef());
                if (entry != null && entry instanceof cDataClass)
                    ((cDataClass) entry).updatePreferences(clsPref);
            }
        }

        // Load property preferences
        iColumnPrefIO propPrefs[] = input.getColumnPreferences();
        if (propPrefs != null) {
            for (int i = 0; i < propPrefs.length; i++) {
                iColumnPrefIO propPref = propPrefs[i];
                cDataClassificationEntry entry = getEntryById(propPref.getPropertyRef());
                if (entry != null && entry instanceof cDataProperty) {
                    cPropertyColumn col = (cPropertyColumn) ((cDataProperty) entry).getColumn(propPref.getLevel());
                    if (col != null)
                        col.updatePreferences(propPref);
                }
            }
        }
    }

    @Override
    public iColumnPrefIO[] getColumnPreferences() {
        ArrayList columnSet = new ArrayList();

        // Collect all columns into the list
        for (Iterator iter = propertyIterator(); iter.hasNext(); )
            columnSet.addAll(Arrays.asList(((cDataProperty) iter.next()).getColumns()));

        iColumnPrefIO prefArray[] = new iColumnPrefIO[columnSet.size()];
        // toArray throws ArrayStoreException if a column does not implement iColumnPrefIO.
        columnSet.toArray(prefArray);

        return prefArray;
    }

    @Override
    public iClassPrefIO[] getClassPreferences() {
        ArrayList clsSet = new ArrayList();

        // Collect all classes into the list
        for (Iterator iter = classIterator(); iter.hasNext(); )
            clsSet.add((cDataClass) iter.next());

        iClassPrefIO prefArray[] = new iClassPrefIO[clsSet.size()];
        clsSet.toArray(prefArray);

        return prefArray;
    }

    /**
     * The order matters. Properties are synced before classes, and the root is linked to the
     * master root before the other classes are merged, so that mirrors bind to the right root.
     */
    private void bulkChange() {
        startBulkMode(); // To load large set efficiently

        // Merge property definitions from the master into the work set
        for (Iterator iter = fMasterClassification.propertyIterator(); iter.hasNext(); ) {
            iPartProperty master = (iPartProperty) iter.next();
            cDataProperty mirror = (cDataProperty) getEntryById(master.getID());
            if (mirror == null)
                mirror = new cDataProperty(this);
            mirror.setMaster(master);
        }

        // Bind property work set to the master
        for (Iterator iter = propertyIterator(); iter.hasNext(); ) {
            cDataProperty mirror = (cDataProperty) iter.next();
            iPrivateClassificationEntry master = mirror.getMasterEntry(); // Fast!
            // A property whose master entry is deleted is only detached here and kept, whether or
            // not it is in use. Classes in the same state are destroyed unless they are in use.
            if (master != null && master.isDeleted())
                mirror.setMaster(null);
        }

        // Link the root class to the master root
        setRootClass();

        // Merge class definitions from the master into the work set
        for (Iterator iter = fMasterClassification.classIterator(); iter.hasNext(); ) {
            iPartClass master = (iPartClass) iter.next();
            cDataClass mirror = (cDataClass) getEntryById(master.getID());
            if (mirror == null)
                mirror = new cDataClass(this);
            mirror.setMaster(master);
        }

        // Bind class work set to the master
        List detachList = new ArrayList(); // Avoid concurrent modification
        for (Iterator iter = classIterator(); iter.hasNext(); ) {
            cDataClass mirror = (cDataClass) iter.next();
            iPrivateClassificationEntry master = mirror.getMasterEntry(); // Fast!
            if (master != null && master.isDeleted()) {
                mirror.verifyUse();
                if (mirror.isInUse()) {
                    mirror.setMaster(null);
                } else {
                    detachList.add(mirror);
                }
            }
        }

        // Detach all unused class
        for (int i = 0; i < detachList.size(); i++) {
            ((cDataClass) detachList.get(i)).destroy();
        }

        // Overlay and applicable properties are refreshed from the root down, after all binding is
        // done, so children see the final parents.
        fRootClass.overlay();
        fRootClass.refreshApplicableProperties(); // Propagate all parental changes down the hierarchy

        fEventManager.bulkChange();
        endBulkMode();
    }

    // Package events -----------

    void rowDeleted(cRow row) {
        --fRowCount;
    }

    void rowAdded(cRow row) {
        ++fRowCount;
    }

    void entryDeleted(cDataClassificationEntry entry) {
        // Removing any classification entry ends undo.
        invalidateUndo();
        fEntryIdMap.remove(entry.getID());
    }

    void entryAdded(cDataClassificationEntry entry)
    throws cUniquenessException {
        // A duplicate ID throws before the map changes, so the first entry stays registered.
        if (fEntryIdMap.containsKey(entry.getID())) throw new cUniquenessException(entry.getID());
        fEntryIdMap.put(entry.getID(), entry);
    }

    boolean isLoading() {
        return fIsLoading;
    }

    void unitChange() {
        Map unitNameMap = getUnitNameMap();
        for (Iterator iter = propertyIterator(); iter.hasNext(); )
            ((cDataProperty) iter.next()).refreshUnits(unitNameMap);
    }

    // Behavioral methods -----------

    void afterPrefModified() {
        // Preference edits on a read-only set, or during loading, never mark the set modified.
        if (!isReadOnly() && ! isLoading())
            fIsModified = true;
    }

    void beforeDataModified() {
        // During loading neither the read-only check nor the modified flag applies.
        if (! isLoading()) {
            assertModifiable();
            fIsModified = true;
        }
    }

    void afterDataModified() {
        if (fUndoHistory != null) {
            fUndoHistory.markModified();
        }
        fEventManager.dataChanged();
    }

    /**************************************************************************/
    /******************************* Package-Private: *************************/
    /**************************************************************************/

    private void assertModifiable() {
        if (isReadOnly())
            throw new RuntimeException("not modifiable");
    }

    // Map unit names to units; ambiguous names are left out
    private Map getUnitNameMap() {
        Map nameMap = new HashMap();
        Set ambigueName = new HashSet();
        for (Iterator iter = fUnitWorld.unitIterator(); iter.hasNext(); ) {
            iUnit unit = (iUnit) iter.next();
            String name = unit.getName(null); // Neutral locale
            if (nameMap.remove(name) != null)
                ambigueName.add(name);
            if (! ambigueName.contains(name))
                nameMap.put(name, unit);
        }
        return nameMap;
    }

    iUnitManager getUnitWorld() { // TBD: temporary accessor
        return fUnitWorld;
    }

    void assertValid(cDataClassificationEntry entry) {
        if (entry.getDataManager() != this) throw new RuntimeException("Entry belongs to another data set");
    }

    cDataClassificationEntry getEntryById(String id) {
        return (cDataClassificationEntry) fEntryIdMap.get(id);
    }

    cDataClassificationEntry toDataEntry(iPrivateClassificationEntry entry) {
        return getEntryById(entry.getID());
    }

    Iterator entryIterator() {
        return fEntryIdMap.values().iterator();
    }

    cThreadContext getDefaultThreadContext() {
        return fDefaultThreadContext;
    }

    void removeDeletedRows() {
        for (Iterator iter = fDataRow.iterator(); iter.hasNext(); )
            if (((cRow) iter.next()).isDeleted())
                iter.remove();
    }

    /**************************************************************************/
    /********************************** Private: ******************************/
    /**************************************************************************/

    private void loadClassification(iPrivateClassificationIO clf) throws IOException {
        // Load property definitions
        iPartPropertyIO propInfo[] = clf.getProperties();

        // Merge property definitions into the classification
        int propertyCount = (propInfo == null) ? 0 : propInfo.length;
        // A null property array counts as no properties. An ID already used by a class throws
        // cReferenceException.
        for (int i = 0; i < propertyCount; i++) {
            iPartPropertyIO propRow = propInfo[i];
            String propId = propRow.getID();
            cDataClassificationEntry entry = getEntryById(propId);
            cDataProperty prop;
            if (entry == null) { // Create new property
                prop = new cDataProperty(this);
                fEntryIdMap.put(propId, prop); // Incorporate property
            } else if (entry instanceof cDataProperty)
                prop = (cDataProperty) entry;
            else
                throw new cReferenceException(propId); // Id conflict!
            prop.update(propRow);
        }

        // Load class definitions
        iPartClassIO clsInfo[] = clf.getClasses();

        // Merge class definitions into the classification
        for (int i = 0; i < clsInfo.length; i++) {
            iPartClassIO clsRow = clsInfo[i]; // TBD: check duplication with mergeClf
            String clsId = clsRow.getID();
            cDataClassificationEntry entry = getEntryById(clsId);
            cDataClass cls;
            if (entry == null) { // Create new class
                cls = new cDataClass(this);
                fEntryIdMap.put(clsId, cls); // Incorporate class
            } else if (entry instanceof cDataClass)
                cls = (cDataClass) entry;
            else
                throw new cReferenceException(clsId); // Id conflict!
            cls.update(clsRow);
        }

        // Get root id
        String rootId = clf.getRootClassRef();
        cDataClassificationEntry entry = getEntryById(rootId);
        // The root reference must name a class. The hierarchy is then rebuilt from the root down.
        if (entry != null && entry instanceof cDataClass) // OK!
            fRootClass = (cDataClass) entry;
        else
            throw new cReferenceException(rootId);

        fRootClass.updateHierarchy(null);
    }

    // Merge classification into the existing model
    private void mergeClassification(iPrivateClassificationIO clf) throws IOException {
        // Load property definitions
        iPartPropertyIO propInfo[] = clf.getProperties();

        // Merge property definitions into the classification
        for (int i = 0, propertyCount = (propInfo == null) ? 0 : propInfo.length; i < propertyCount; i++) {
            iPartPropertyIO propRow = propInfo[i];
            String propId = propRow.getID();
            // An existing property keeps its definition, and the incoming one with the same ID is
            // ignored.
            if (getEntryById(propId) == null) { // TBD: potential conflict for existing ids
                cDataProperty prop = new cDataProperty(this); // Create new property
                prop.update(propRow);
                fEntryIdMap.put(propId, prop); // Incorporate property
            }
        }

        // Load class definitions
        iPartClassIO clsInfo[] = clf.getClasses();

        // Merge class definitions into the classification
        for (int i = 0; i < clsInfo.length; i++) { // TBD: check duplication with loadClf
            iPartClassIO clsRow = clsInfo[i];
            String clsId = clsRow.getID();
            cDataClassificationEntry entry = getEntryById(clsId);
            if (entry == null) { // Create new class
                cDataClass cls = new cDataClass(this);
                cls.update(clsRow);
                fEntryIdMap.put(clsId, cls); // Incorporate class
            } else if (entry instanceof cDataClass) // Add the merged children to the existing class
                ((cDataClass) entry).addMergedChildren(clsRow.getChildRef());
            else
                throw new cReferenceException(clsId); // Id conflict!
        }

        // Attach a mismatching root under the existing root
        if (! fRootClass.getID().equals(clf.getRootClassRef())) // Root mismatch
            fRootClass.addMergedChildren(new String[] {clf.getRootClassRef()});

        fRootClass.updateHierarchy(null);
    }

    // Reduce all rows to master setting
    private void reduceData(boolean wipeLocalizedStrings) {
        for (Iterator i = rowIterator(); i.hasNext(); )
            ((cRow) i.next()).reduceToMaster(wipeLocalizedStrings);
    }

    // Remove all entries not matched in the master classification
    private void reduceClassification() {
        fRootClass.verifyUse();
        for (Iterator i = new cSnapshotIterator(entryIterator()); i.hasNext(); )
            ((cDataClassificationEntry) i.next()).reduceToMaster();
    }

    // Link root to a similar class
    private void setRootClass() {
        iPartClass master = fMasterClassification.getRootClass();
        cDataClass mirror = (cDataClass) getEntryById(master.getID());

        // OK: when the root class is also a class in the data.
        // Otherwise, merge data root into master root
        if (mirror != null && mirror != fRootClass) {
            mirror.makeNewRoot(fRootClass); // Merge data root into master root
        } else
            mirror = fRootClass;

        // New root is the master root
        fRootClass = mirror;
        fRootClass.setMaster(master);
    }

    cEventManager getEventManager() {
        return fEventManager;
    }

    void detectConflicts(boolean ignoreConflicts[]) {
        fEventManager.startBulkMode();

        for (Iterator iter = propertyIterator(); iter.hasNext(); )
            ((cDataClassificationEntry) iter.next()).detectConflicts();
        fRootClass.detectConflicts();

        for (Iterator iter = rowIterator(); iter.hasNext(); )
            ((cRow) iter.next()).detectConflicts();

        detectAttachmentConflicts();
        detectReferenceConflicts();

        fEventManager.bulkChange();
        fEventManager.endBulkMode();
    }

    private void detectAttachmentConflicts() {
        // Optimization
        if (cConflict.isIgnorable(1003, fIgnoreConflicts) &&
                cConflict.isIgnorable(2020, fIgnoreConflicts))
            return;

        // Construct path and associated attachment lookup table
        Map pathAttachment = mapPathAttachment();
        // Check the cells of attachment properties against the lookup table
        for (Iterator iter = propertyIterator(); iter.hasNext(); ) {
            cDataProperty prop = (cDataProperty) iter.next();
            // Only type 7 properties are checked, through their level 1 column, and every live
            // row's cell in that column is tested.
            if (prop.getType() != 7)
                continue;
            iColumn col = prop.getColumn(1);
            if (col == null)
                continue;
            for (Iterator rowIter = rowIterator(); rowIter.hasNext(); )
                ((cCell) ((iRow) rowIter.next()).getCell(col, getDefaultThreadContext())).detectAttachmentReferenceConflict(pathAttachment);
        }
    }

    // Return an empty map if the attachment name space doesn't exist
    private Map mapPathAttachment() {
        Map pathAttachment = new HashMap();
        if (fAttachmentNameSpaceManager == null)
            return pathAttachment;

        for (Iterator iter = fAttachmentNameSpaceManager.attachmentIterator(); iter.hasNext(); ) {
            iAttachment attach = (iAttachment) iter.next();
            // Every attachment starts marked unused, unless conflict 2020 is ignorable, in which
            // case all are marked in use up front. Two attachments with the same path keep only
            // the later one in the map.
            attach.setInUse(cConflict.isIgnorable(2020, fIgnoreConflicts));
            pathAttachment.put(attach.getPath(), attach);
        }

        return pathAttachment;
    }

    boolean isUndoEnabled() {
        return fUndoHistory != null;
    }

    // Cut all communications from accessors to data
    void invalidateUndo() { // TBD: may help to get rid off the class since we have enters and rows to do so
        // The history is cut off and cleared before the rows and classes drop their records.
        if (fUndoHistory != null) {
            fUndoHistory.invalidate();
            fUndoHistory = null;
            for (Iterator i = fDataRow.iterator(); i.hasNext(); )
                ((cRow) i.next()).deleteHistory();
            for (Iterator i = classIterator(); i.hasNext(); )
                ((cDataClass) i.next()).deleteHistory();
        }
    }

    private void attachmentChange() {
        if (fAttachmentNameSpaceManager != null &&
                fAttachmentNameSpaceManager.isModified())
            fIsModified = true;
    }

    /**
     * All rows, then all classes, roll back under one bulk mode, so listeners get a single event.
     */
    void undo() {
        fEventManager.startBulkMode(); // TBD
        for (Iterator i = fDataRow.iterator(); i.hasNext(); )
            ((cRow) i.next()).rollback();
        for (Iterator i = classIterator(); i.hasNext(); )
            ((cDataClass) i.next()).rollback();
        fEventManager.bulkChange();
        fEventManager.endBulkMode();
    }

    // Conflict value 1 means no conflict
    private int getConflictCount() {
        // An entry or row counts as a conflict when its conflict value is anything but 1. Unused
        // attachments, marked 2020, are added to the total.
        int conflictCount = 0;
        for (Iterator i = fEntryIdMap.values().iterator(); i.hasNext(); )
            if (((cDataClassificationEntry) i.next()).getConflict() != 1)
                conflictCount++;

        for (Iterator rowIter = rowIterator(); rowIter.hasNext(); )
            if (((cRow) rowIter.next()).getConflict() != 1)
                conflictCount++;

        return conflictCount + getUnusedAttachmentCount();
    }

    protected void deleteColumnWithData(iColumn column) {
        for (Iterator rowIter = rowIterator(); rowIter.hasNext(); ) {
            iRow row = (iRow) rowIter.next();
            if (row.isReadOnly())
                return;
            ((cCell) row.getCell(column, getDefaultThreadContext())).setEmpty();
        }
    }

    // Distribute n-value cell (n>=1) into n row
    @Override
    public void permute(iColumn column) {

        if (getRowCount() == 0) {
            return;
        }

        startBulkMode();

        // Collect all rows
        iRow[] rows = new iRow[getRowCount()];
        int i = 0;
        for (Iterator rowIter = rowIterator(); rowIter.hasNext();)
            rows[i++] = (iRow) rowIter.next();

        // Iterate through rows and add n-1 rows for n>1-value cell; Permute value
        for (i = 0; i < rows.length; i++) {
            iCell cell = rows[i].getCell(column, getDefaultThreadContext());
            int cellValueCount = numberOfCellPermutations(cell);

            // Nothing to do for 0 or 1-value cells
            if (cellValueCount > 1) {
                int cellType = cell.getValueType();
                                                        // Add n-1 rows for n-value cell
                for (int j = 1; j < cellValueCount; j++) { // Copy jth value
                    // Every newRow call invalidates undo, checks read-only and fires a data
                    // change, which is held back by the bulk mode opened above.
                    iRow newRow = newRow();
                    duplicateRow(newRow, rows[i]);
                    // Copies happen before row i is overwritten. duplicateRow copies the full
                    // multi-value cell, and the values are read from `cell`, the original row's
                    // cell, so rewriting it first would lose values 1..n-1.
                    copyOneValueCell(newRow.getCell(column, getDefaultThreadContext()), cell, cellType, j); // copy jth value AND duplicate column value
                }
                copyOneValueCell(rows[i].getCell(column, getDefaultThreadContext()), cell, cellType, 0);    // recycle and copy 0th
            }
        }

        endBulkMode();

    }

    // Localized string cells count as a single permutation; other cells give one per value
    private int numberOfCellPermutations(iCell cell) {
        // A string cell with any localized value is one value in several locales, not several
        // alternatives. It counts as 1 and is left unchanged by permute.
        int cellValueCount = cell.getValueCount();
        if (cell.getValueType() == 1) { // TBD: single-locale valued string cell may still map to multi-locale string
            for (int j = 0; j < cellValueCount; j++) {
                if (cell.getStringValue(j).getLocale() != null) { // Localized value
                    return 1;
                }
            }
            return cellValueCount;
        } else {
            return cellValueCount;
        }
    }

    // Copy the value at index from bCell to aCell,
    // where bCell remains unchanged
    private iCell copyOneValueCell(iCell aCell, iCell bCell, int bCellType, int index) {
        switch (bCellType) {
        case 1: {
                aCell.setStringValue(bCell.getStringValue(index).toString());
            }
            break;
        case 2: {
                aCell.setLongValue(bCell.getLongValue(index));
            }
            break;
        case 3: {
                bCell.getDoubleValue(index);
                aCell.setDoubleValue(bCell.getDoubleValue(index));
            }
            break;
        case 4:
            aCell.setRange(bCell.getRangeLo(), bCell.getRangeHi());
            break;
        case 5:
            aCell.setNull();
            break;
        default:
            throw new RuntimeException("Unknown cell type!");
        }
        return aCell;
    }

    // Copy all values in srcRow to tgtRow, where srcRow remains unchanged
    private void duplicateRow(iRow tgtRow, iRow srcRow) {
        tgtRow.setRowClass(srcRow.getRowClass());

        iCellIterator srcIter = srcRow.getCellIterator(getDefaultThreadContext());
        iCellIterator tgtIter = tgtRow.getCellIterator(getDefaultThreadContext());
        while (srcIter.hasNext()) {
            iCell srcCell = srcIter.next();
            copyCell(tgtRow.getCell(srcCell.getColumn(), getDefaultThreadContext()), srcCell, srcCell.getValueType());
        }
    }

    // Return number of unused attachments
    private int getUnusedAttachmentCount() {
        int unusedAttachmentCount = 0;
        if (fAttachmentNameSpaceManager == null)
            return unusedAttachmentCount;
        for (Iterator iter = fAttachmentNameSpaceManager.attachmentIterator(); iter.hasNext(); ) {
            iAttachment attach = (iAttachment) iter.next();
            if (attach.getConflict() == 2020){
                unusedAttachmentCount++;
            }
        }
        return unusedAttachmentCount;
    }

    // Iterates rows whose class is the domain or one of its descendants
    class cRowTypedIterator extends cFilterIterator {
        Set    fClasses = new HashSet();

        cRowTypedIterator(Iterator iter, iPartClass domain) {
            super(iter);

            // Create sub-class set
            for (Iterator i = domain.getDescendants(); i.hasNext(); )
                fClasses.add(i.next());
            fClasses.add(domain);
        }

        @Override
        public boolean isGood(Object o) {
            cRow row = (cRow) o;
            // Rows are matched by their class's master entry against the domain and its
            // descendants. A row whose class has no master is never returned.
            iPrivateClassificationEntry cls = ((cDataClass) row.getRowClass()).getMasterEntry();

            return (cls == null) ? false : fClasses.contains(cls);
        }
    }

    // For data sorting
    class cRowComparator implements Comparator {
        private iColumn fColumn;

        cRowComparator(iColumn column) {
            fColumn = getOptimizedColumn(column);
        }

        @Override
        public int compare(Object o1, Object o2) {
            cRow row1 = (cRow) o1;
            cRow row2 = (cRow) o2;
            // TBD
            return 0;
        }
    }

    // Iterate. Get all reference columns
    public Iterator referenceColumnIterator() {
        return new cFilterIterator(propertyIterator()) {
                // return the reference column
                @Override
                public Object next() {
                    cDataProperty aDataProperty = (cDataProperty)super.next();
                    if (aDataProperty == null)
                        return null;
                    else
                        return getPlainColumn(aDataProperty);
                }

                // check if it is reference column
                @Override
                public boolean isGood(Object o) {
                    if (o == null) {
                        return false;
                    } else {
                        iColumn aColumn = getPlainColumn((cDataProperty)o);
                        if (aColumn == null) {
                            return false;
                        }
                        return isReferenceColumn(aColumn);
                    }
                }

                // obtain the data property plain column
                private iColumn getPlainColumn(cDataProperty property) {
                    return property.getColumn(1);
                }

                // check if it is reference column
                private boolean isReferenceColumn(iColumn aColumn) {
                    return (aColumn.getLevel() == 6);
                }
            };
    }

    public HashMap getClassMap(iPartClass rootClass) {

        HashMap classMap = new HashMap();
        // The map covers the root and all its descendants, keyed by ID.
        classMap.put(rootClass.getID(), rootClass);
        for (Iterator i = rootClass.getDescendants(); i.hasNext();) {
            iPartClass child = (iPartClass) i.next();
            classMap.put(child.getID(), child);
        }

        return classMap;
    }

    @Override
    public boolean splitAndOrder(iRow orderedRows[], BitSet separators) {

        try {
            // Build a graph of the set of rows
            cGraph graph = cGraph.build(this);

            // Split the graph by connected components
            graph.splitByConnectedComponents(separators);

            // Order the graph by topological sort
            graph.orderByTopologicalSort();

            for (int i = 0; i < orderedRows.length; i ++)
                orderedRows[i] = (iRow)graph.getNode(i).getRecord();

            return true; // Successful

        } catch (RuntimeException e) { // Graph could not be built or ordered
            return false;
        }
    }
}
