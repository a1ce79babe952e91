/*
 * Models a property whose metadata mostly comes from a master property. While a master is set, the
 * getters delegate to it. Most metadata setters always refuse through notModifiable; setType,
 * setDataUnits and addColumn work only while there is no master. Without a master the property
 * answers from its own type, data units and up to twelve columns kept in a fixed array addressed
 * through levelIndex. Whether any column is in use decides deletion, type adoption in setMaster
 * and the units check in detectConflicts. Changes go to the data manager's event manager, which
 * folds them into one bulk change while bulk mode is on, as in delete.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tornenex.sil.be.clf.iAllowedValue;
import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iOPMBase;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iPubMappedEntry;
import tornenex.sil.be.clf.iPubMappedEntryIO;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitManager;
import tornenex.util.collection.cAppendIterator;
import tornenex.util.collection.cTraverseIterator;

/**
 * This is the data implementation of a property. A property can have a couple of columns for the different meta-data
 * levels. Most meta-data requests are delegated to the master property; while there is no master, this property
 * keeps its own type, data units and columns.
 *
 */
class cDataProperty extends cDataClassificationEntry implements
    iPartProperty,
    iPartPropertyIO {

    /**
     * Own type, returned by getType only while there is no master; setMaster and update may
     * overwrite it.
     */
    private int fType;                 // Property type

    /**
     * Units kept by this entry itself; getOriginalDataUnits returns them and detectConflicts
     * compares them with the master's units. refreshUnits refreshes the reference against the unit
     * manager.
     */
    private cUnitRef fDataUnits;       // Data units (a unit reference is saved)

    /**
     * Slot i-1 holds the column with index i, for i from 1 to 12; a null slot means the column
     * does not exist, and an existing column need not be in use.
     */
    private cPropertyColumn[] fColumnList = new cPropertyColumn[12]; // Meta-data columns

    /**
     * No ID is assigned here; the property is announced to property listeners as soon as it is
     * built.
     */
    cDataProperty( cDataManager dataManager ) {
        super( dataManager );

        getDataManager().getEventManager().propertyAdded( this );
    }

    cDataProperty( cDataManager dataManager, String name ) {
        super( dataManager );

        // Keep generating IDs until one is unique
        while ( true ) {
            // dataClfEntryCreated throws cUniquenessException when the generated ID is already
            // taken, and the loop then draws another ID, so the ID must be set before registering.
            // The loop ends only once registration succeeds.
            setID( "DP" + cUniqueIDGenerator.generateId() );
            try {
                dataManager.dataClfEntryCreated( this );
                break;
            }
            catch ( cUniquenessException exception ) {
            }
        }
        // The name is set only after registration has succeeded.
        setName( name );

        getDataManager().getEventManager().propertyAdded( this );
    }

    /**
     * @see iPartProperty#canDelete().
     */
    public boolean canDelete() {
        // A property with any column in use cannot be deleted, even when the inherited check
        // allows it.
        if ( !super.canDelete() )
            return false;
        return !isInUse();
    }

    /**
     * @see iPartProperty#delete()
     */
    public void delete() {
        // Returns without any change or event when canDelete is false.
        if ( !canDelete() )
            return;

        cDataManager dataManager = getDataManager();
        // Bulk mode folds the events raised by the class updates, the deletion and propertyDeleted
        // into one bulkChange per listener group, sent when endBulkMode brings the counter back to
        // zero.
        dataManager.startBulkMode();

        // Every class is told about the deletion before the root class recomputes its applicable
        // properties.
        for ( Iterator i = dataManager.classIterator(); i.hasNext(); )
            ( ( cDataClass )i.next() ).propertyDeleted( this );

        ( ( cDataClass )getDataManager().getRootClass() ).refreshApplicableProperties();

        super.delete();
        // Inside bulk mode this only sets the property bulk flag, so listeners receive bulkChange
        // instead of entryDeleted.
        dataManager.getEventManager().propertyDeleted( this );

        dataManager.endBulkMode();
    }

    /**
     * @see iPartProperty#getAssignedClasses().
     */
    public Iterator getAssignedClasses() {
        // Without a master the property has no assigned classes and an empty iterator is returned.
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getAssignedClasses();

        return Collections.unmodifiableSet( new HashSet() ).iterator();
    }

    /**
     * @see iPartProperty#getRelatedClasses().
     */
    public Iterator getRelatedClasses() {
        // The first level is the assigned classes; for each of them the second level is a
        // cAppendIterator over its descendants with the class itself added.
        return new cTraverseIterator() {
            protected Iterator getFirstLevel() {
                return cDataProperty.this.getAssignedClasses();
            }

            protected Iterator getSecondLevel( Object object ) {
                return new cAppendIterator( ( ( iPartClass )object ).getDescendants(), object );
            }
        };
    }

    /**
     * @see iClassificationEntry#getAlias().
     */
    public String getAlias() {
        // The alias comes only from the master; without one it is null, and setAlias never changes
        // it.
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getAlias();
        return null;
    }

    /**
     * @see iClassificationEntry#setAlias( String ).
     */
    public void setAlias( String alias ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#getType()
     */
    public int getType() {
        // While a master exists its type wins over fType, even when setMaster kept a different
        // local type.
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getType();
        return fType;
    }

    /**
     * @see iPartProperty#setType(int)
     */
    public void setType( int type ) {
        // The type is editable only without a master; afterModified then fires propertyChanged.
        if ( ( ( iPartProperty )getMasterEntry() ) == null ) {
            fType = type;
            afterModified();
        }
        else
            notModifiable();
    }

    /**
     * @see iPartProperty#setConstrainedByAllowedValues(boolean).
     */
    public void setConstrainedByAllowedValues( boolean constrained ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#setConstrainedByRange(boolean).
     */
    public void setConstrainedByRange( boolean constrained ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#newAllowedValue(String).
     */
    public iAllowedValue newAllowedValue( String value ) {
        notModifiable();
        return null;
    }

    /**
     * Without a master the upgrade direction defaults to 1.
     */
    public int getUpgradeDirection() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getUpgradeDirection();
        return 1;
    }

    /**
     * @see iPartProperty#setUpgradeDirection(int).
     */
    public void setUpgradeDirection( int direction ) {
        notModifiable();
    }

    /**
     * @see iClassificationEntry#getPartProperty().
     */
    public iPartProperty getPartProperty() {
        return this;
    }

    /**
     * @see iPartProperty#setValueRequired(boolean).
     */
    public void setValueRequired( boolean required ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#getOverridableMetadata().
     */
    public iOPMBase getOverridableMetadata() {
        // Overridable metadata exists only through the master; getOPMBase always returns null for
        // this entry.
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getOverridableMetadata();
        return null;
    }

    /**
     * @see iPartPropertyIO#getOPMBase().
     */
    public iOPMBaseIO getOPMBase() {
        return null;
    }

    /**
     * @see iPartProperty#setSingleValued(boolean).
     */
    public void setSingleValued( boolean singleValued ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#setLegalRange(double, double).
     */
    public void setLegalRange( double from, double to ) {
        notModifiable();
    }

    /**
     * @see iPartPropertyIO#getRefClassRef().
     */
    public String getRefClassRef() {
        return null;
    }

    /**
     * @see iPartPropertyIO#getRefPropertyRef().
     */
    public String getRefPropertyRef() {
        return null;
    }

    /**
     * @see iPartProperty#getRefClass().
     */
    public String getRefClass() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getRefClass();
        return null;
    }

    /**
     * @see iPartProperty#setRefClass(String).
     */
    public void setRefClass( String refClass ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#getRefProperty().
     */
    public iPartProperty getRefProperty() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getRefProperty();
        return null;
    }

    /**
     * @see iPartProperty#setRefProperty(iPartProperty).
     */
    public void setRefProperty( iPartProperty refProperty ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#getDataUnits().
     */
    public iUnit getDataUnits() {
        // With a master, the master's units are returned instead of fDataUnits; detectConflicts
        // relies on this to compare the two.
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getDataUnits();
        return getOriginalDataUnits();
    }

    /**
     * Always the locally stored units, whatever the master state.
     */
    public iUnit getOriginalDataUnits() {
        return fDataUnits;
    }

    /**
     * @see iPartProperty#setDataUnits( iUnit ).
     */
    public void setDataUnits( iUnit dataUnits ) {
        if ( ( ( iPartProperty )getMasterEntry() ) == null ) {
            // A null argument clears the units; a non-null one is wrapped in a new cUnitRef.
            fDataUnits = ( dataUnits != null )
                ? new cUnitRef( dataUnits )
                : null;

            afterModified();
        }
        else
            notModifiable();
    }

    /**
     * @see iPartProperty#getQuantityOfMeasure().
     */
    public iQuantityOfMeasure getQuantityOfMeasure() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.getQuantityOfMeasure();
        return null;
    }

    /**
     * @see iPartProperty#setQuantityOfMeasure(iQuantityOfMeasure).
     */
    public void setQuantityOfMeasure( iQuantityOfMeasure quantityOfMeasure ) {
        notModifiable();
    }

    /**
     * @see iPartPropertyIO#getQuantityOfMeasureRef().
     */
    public String getQuantityOfMeasureRef() {
        return null;
    }

    /**
     * @see iPartProperty#isCatalogHelper().
     */
    public boolean isCatalogHelper() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.isCatalogHelper();
        return false;
    }

    /**
     * @see iPartProperty#isCatalogIndexed().
     */
    public boolean isCatalogIndexed() {
        iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.isCatalogIndexed();
        return false;
    }

    /**
     * @see iPartProperty#setIsCatalogHelper(boolean).
     */
    public void setIsCatalogHelper( boolean catalogHelper ) {
        notModifiable();
    }

    /**
     * @see iPartProperty#setIsCatalogIndexed(boolean).
     */
    public void setIsCatalogIndexed( boolean catalogIndexed ) {
        notModifiable();
    }

    /**
     * @see iPartPropertyIO#getAllowedValues().
     */
    public iAllowedValueIO[] getAllowedValues() {
        return null;
    }

    /**
     * @see iPartPropertyIO#getDataUnitsName().
     */
    public String getDataUnitsName() {
    	
    	//The data units can be null
    	iUnit dataUnits = getDataUnits();
        // With a master this is the master's unit name; getName is called with a null argument.
        return dataUnits == null ? null : dataUnits.getName( null );
    }

    /**
     * @see iPartPropertyIO#getDataUnitsRef().
     */
    public String getDataUnitsRef() {
        iUnit dataUnits = getDataUnits();
        return dataUnits == null ? null : dataUnits.getID();
    }

    /**
     * @see iPartPropertyIO#getPropertyFolder().
     */
    public iPropertyFolder getPropertyFolder() {
        return null;
    }

    /**
     * Returns the index-th column of this property, or null if it doesn't exist. A returned column is not
     * necessarily in use.
     */
    public iColumn getColumn( int index ) {
    	
        // index must run from 1 to 12; any other value makes the array access throw
        // ArrayIndexOutOfBoundsException.
        return  fColumnList[ levelIndex( index ) ];
    }

    /**
     * @see iPartProperty#addColumn(int).
     */
    public void addColumn( int index ) {
        // Only a property without a master can add columns; an existing column at that index is
        // kept and no event fires.
        if ( ( ( iPartProperty )getMasterEntry() ) == null ) {
            int levelIndex = levelIndex( index );
            if ( fColumnList[ levelIndex ] == null ) {
                fColumnList[ levelIndex ] = new cPropertyColumn( this, index );
                afterModified();
            }
        }
        else
            notModifiable();

    }

    /**
     * @see iPartPropertyIO#getColumns().
     */
    public iColumnIO[] getColumns() {

        List list = new ArrayList();
        // Only columns in use are returned, in ascending index order; the result is an empty array
        // when none is in use.
        for ( int i = 1; i <= 12; ++i ) {
            cPropertyColumn column = fColumnList[ levelIndex( i ) ];
            if ( column != null && column.isInUse() )
                list.add( column );
        }
        cPropertyColumn[] columns = new cPropertyColumn[ list.size() ];
        list.toArray( columns );
        return columns;
    }

    /**
     * Detects the conflicts of this property and its columns.
     */
    public void detectConflicts() {

        setConflict( 1 );

        // Every existing column is checked, whether in use or not.
        for ( int i = 1; i <= 12; ++i ) {
            cPropertyColumn column = fColumnList[ levelIndex( i ) ];
            if ( column != null )
                column.detectConflicts();
        }

        // Conflict codes flagged in the manager's ignore array are skipped through
        // cConflict.isIgnorable.
        boolean[] ignoreConflicts = getDataManager().getIgnoreConflicts();

        //This property has no master. In this case a conflict is signalled
        if ( !cConflict.isIgnorable( 1201, ignoreConflicts )
            && getMasterEntry() == null ) {

            setConflict( 1201 );
        }

        //While this property is IN USE also the data units are checked. If the data units are not the same as
        //data units in the DataImpl, then this is conflict that is signalled.
        else if ( !cConflict.isIgnorable( 1001, ignoreConflicts ) && isInUse() ) {

            // Here getDataUnits gives the master's units and getOriginalDataUnits the local copy.
            // When 1201 is ignorable and there is no master, both are the same object, so no 1001
            // conflict can arise.
            iUnit dataUnitsDefined = getDataUnits();
            iUnit dataUnitsDataImpl = getOriginalDataUnits();

            // The XOR is true when exactly one side has units, e.g. master units set and local
            // units null.
            if ( ( dataUnitsDefined == null ) ^ ( dataUnitsDataImpl == null ) )
                setConflict( 1001 );

            else if ( dataUnitsDefined != null && dataUnitsDataImpl != null ) {

                // Units present on both sides are compared by the name from getName(null), not by
                // identity, so two references that share a name do not conflict.
                String unitsNameInCLF = dataUnitsDefined.getName( null );
                String unitsNameInDataImpl = dataUnitsDataImpl.getName( null );

                if ( !unitsNameInCLF.equals( unitsNameInDataImpl ) )
                    setConflict( 1001 );
            }
        }
    }

    /**
     * @see cDataClassificationEntry#afterModified().
     */
    void afterModified() {
        // In bulk mode this only marks a property bulk change.
        getDataManager().getEventManager().propertyChanged( this );
    }

    public void acknowledgeChange() {
        // Copies the effective units, the master's when one is set, into fDataUnits, so the next
        // detectConflicts finds no units name mismatch.
        getDataManager().beforeDataModified();
        iUnit dataUnits = getDataUnits();
        fDataUnits = ( dataUnits != null )
            ? new cUnitRef( dataUnits )
            : null;

        getDataManager().getEventManager().propertyChanged( this );
    }

    /**
     * @see cDataClassificationEntry#setMaster(iPubMappedEntry).
     */
    void setMaster( iPubMappedEntry master ) {

        // The inherited master link is updated first; a null master leaves type, units and columns
        // untouched.
        super.setMaster( master );

        if ( master == null )
            return;

        iPartProperty property = ( iPartProperty )master;
        // The master's type is adopted when no type is set yet (0) or no column is in use; an
        // in-use property with its own type keeps it.
        if ( fType == 0 || !isInUse() )
            fType = property.getType();

        // Local units are filled in only when empty, so units already recorded, e.g. by update,
        // stay and may differ from the master's.
        if ( fDataUnits == null ) {
            iUnit dataUnits = property.getDataUnits();
            fDataUnits = ( dataUnits != null )
                ? new cUnitRef( dataUnits )
                : null;

        }

        // Columns are only added to match the master here, never removed.
        refreshColumns( property );
    }

    /**
     * Creates the columns of this property for which the master property has a column.
     *
     * @param master
     */
    private void refreshColumns( iPartProperty master ) {

        // createColumn is used because addColumn refuses once a master is set; existing columns
        // are kept and no event fires.
        for ( int i = 1; i <= 12; ++i )
            if ( master.getColumn( i ) != null )
                createColumn( i );
    }

    /**
     * @see cDataClassificationEntry#update(iPubMappedEntryIO)
     */
    void update( iPubMappedEntryIO data )
        throws cUniquenessException,
        cReferenceException {

        // Units are replaced only when the data supplies a name, so a null name keeps the current
        // units; the type is always overwritten.
        super.update( data );
        iPartPropertyIO io = ( iPartPropertyIO )data;

        String dataUnits = io.getDataUnitsName();
        if ( dataUnits != null )
            fDataUnits = new cUnitRef( io.getDataUnitsRef(), dataUnits );

        fType = io.getType();

    }

    /**
     * Refresh the units.
     */
    void refreshUnits( Map unitMap ) {

        // Without local units there is nothing to refresh.
        if ( fDataUnits != null ) {
            iUnitManager unitWorld = getDataManager().getUnitWorld();
            fDataUnits.refresh( unitWorld, unitMap );
        }
    }

    /**
     * Returns the number of existing columns.
     */
    int getColumnCount() {
        // Counts existing columns whether or not they are in use.
        int count = 0;
        for ( int i = 1; i <= 12; ++i )
            if ( fColumnList[ levelIndex( i ) ] != null )
                ++count;
        return count;
    }

    /**
     * Removes the index-th column. If the index-th column is in use nothing is done.
     *
     * @param index
     */
    void removeColumn( int index ) {
        int levelIndex = levelIndex( index );
        cPropertyColumn column = fColumnList[ levelIndex ];
        // An in-use column stays, but undo is invalidated and propertyChanged fires in every case.
        if ( ( column != null ) && !column.isInUse() )
            fColumnList[ levelIndex ] = null;

        getDataManager().invalidateUndo();
        getDataManager().getEventManager().propertyChanged( this );
    }

    /**
     * Returns the index-th column. If this column doesn't exist it is created.
     *
     * @param index
     * @return iColumn
     */
    iColumn createColumn( int index ) {
        int levelIndex = levelIndex( index );

        // Unlike addColumn this ignores the master and fires no event; an existing column is
        // returned as is.
        if ( fColumnList[ levelIndex ] == null )
            fColumnList[ levelIndex ] = new cPropertyColumn( this, index );

        return fColumnList[ levelIndex ];
    }

    /**
     * There is a property in use when at least one column is in use.
     */
    boolean isInUse() {
        // Returns true at the first column in use; a property with no columns is not in use.
        for ( int i = 1; i <= 12; ++i ) {
            cPropertyColumn column = fColumnList[ levelIndex( i ) ];
            if ( column != null && column.isInUse() )
                return true;
        }
        return false;
    }

    /**
     * General method to convert the index-th column to the index-th place in the array.
     *
     * @param index
     * @return int
     */
    private int levelIndex( int index ) {
        // Maps column index 1..12 to array slot 0..11; e.g. index 3 is slot 2.
        return index - 1;
    }

	public String getLockedBy()
	{
		// Locking and revision data are not kept here; this and the next accessors always return
		// null.
		return null;
	}

	public iEntryRevisionIO[] getRevisions()
	{
		return null;
	}


	public String getCurrentMajorRevision()
	{
		return null;
	}

	public String getCurrentMinorRevision()
	{
		return null;
	}

	public String getChangeDescription()
	{
		return null;
	}


    void reduceToMaster()
    {
        // The inherited reduction runs first and may delete this entry, in which case the columns
        // are left alone.
        super.reduceToMaster();

        if ( !isDeleted() )
        {
            //Columns that are neither in use nor allowed are removed
            for ( int index = 1; index <= 12; ++index )
            {
                // index - 1 is the slot levelIndex gives. Each removal goes through removeColumn,
                // so each fires its own propertyChanged and invalidates undo.
                cPropertyColumn column = fColumnList[ index - 1 ];
                if ( column != null && !column.isInUse() && !column.isAllowed() )
                    removeColumn( index );
            }
        }
    }

    /**
     * Method to retrieve per property the metadata applicable for the given iPartClass.
     * @param classContext
     */
    public iOverridablePropertyMetadata getOverridableMetadataForClass( iPartClass classContext ) {
		// Only a master property can answer; without one the result is null.
		iPartProperty masterProp = ( iPartProperty )getMasterEntry();
		if ( masterProp != null ) {
			iPartClass masterClaz = null;
			// A cDataClass context is replaced by its master class, which may be null; any other
			// iPartClass is passed on unchanged, and a null context stays null.
			if ( classContext != null )
				masterClaz = ( classContext instanceof cDataClass )
					? ( iPartClass )( ( cDataClass )classContext ).getMasterEntry()
					: classContext;
			return( masterProp.getOverridableMetadataForClass( masterClaz ) );
		}
		return( null );
    }
    
	public boolean isWindchillIBA() {
		// Delegates to the master and is false without one; the setter below always refuses.
		iPartProperty masterEntry = ( iPartProperty )getMasterEntry();
        if ( masterEntry != null )
            return masterEntry.isWindchillIBA();
        return false;
	}
	
	public void setIsWindchillIBA( boolean value ) {
		notModifiable();
	}

}
