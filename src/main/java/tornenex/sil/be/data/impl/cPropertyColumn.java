package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.List;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.iColumnPrefIO;
import tornenex.sil.be.data.iColumnRefIO;

/**
* Class that represents a column in the Data Container.<br>
**/
final class cPropertyColumn extends cColumn implements iColumnIO, iColumnPrefIO, iColumnRefIO
{
	private cDataProperty fProperty;
	private int fLevel;
	private int fDisplaySize;
	private final ArrayList fValueIndex = new ArrayList();
	private final cUseCounter fUseCounter = new cUseCounter();
	/**
	 * 1 is the only value isInConflict treats as no conflict; detectConflicts may set 1203.
	 */
	private int fConflict = 1;

	cPropertyColumn(cDataProperty aProperty, int aLevel)
	{
		super();
		fProperty = aProperty;
		fLevel = aLevel;
	}

	cPropertyColumn(cDataProperty aProperty, iColumnIO aColumnIO)
	{
		super();
		fProperty = aProperty;
		// Only the level is read from aColumnIO; the display size stays 0 until updatePreferences.
		fLevel = aColumnIO.getLevel();
	}

	/**
	 * Copies the display size from the given preferences.
	 */
	void updatePreferences(iColumnPrefIO aColumn)
	{
		fDisplaySize = aColumn.getDisplaySize();
	}

	public iPartProperty getProperty()
	{
		return fProperty;
	}

	/**
	* Returns the level of the column.<br>
	*/
	public int getLevel()
	{
		return fLevel;
	}
	/**
	*   Returns the display size of the column.<br>
	*   @return display size of the column specified for preference purposes.<br>
	**/
	public int getDisplaySize()
	{
		return fDisplaySize;
	}
	/**
	*   Specifies desired display size of the column.<br>
	*   @param anInt desired display size of the column.
	**/
	public void setDisplaySize(int anInt)
	{
		fDisplaySize = anInt;
	}

	/**
	 * Returns true if the column has a master column.<br>
	 */
	public boolean isAllowed()
	{
		// True only when the property's master gives a column at this column's level.
		return getMaster() != null;
	}

	/**
	* Returns if the column can be deleted.<br>
	*/
	public boolean canDelete()
	{
		//  Shortcut for slaves
		if (getMaster() != null)
			return false;

		//  Shortcut for in-use columns (we know they won't be deleted)
		if (isInUse())
			return false;

		//  Only deletable if the property keeps another column
		return fProperty.getColumnCount() > 1;
	}
	/**
	* Deletes the column.<br>
	*/
	public void delete()
	{
		// canDelete refuses slave columns, columns still in use, and a property's only column; in
		// those cases this call does nothing.
		if (!canDelete())
			return;

		fProperty.removeColumn(fLevel);
	}
	/**
	*   Returns the current conflict state of this object.<br>
	**/
	public int getConflict()
	{
		return fConflict;
	}
	/**
	*   Sets this object's conflict info.<br>
	**/
	public void setConflict(int aConflict)
	{
		fConflict = aConflict;
	}
	/**
	*   This method is to be called after the conflict has been ignored or resolved.<br>
	**/
	public void acknowledgeChange()
	{
		//  Intentionally left empty.
	}
	/**
	*   Returns <code>true</code> if this object is in conflict.<br>
	*   This is a convenience function for ensuring no conflict is present.<br>
	**/
	public boolean isInConflict()
	{
		return fConflict != 1;
	}

	//  iColumnRefIO Methods *************************************************

	public String getPropertyRef()
	{
		return fProperty.getID();
	}

	/**
	 * Recomputes the conflict state of the column.
	 */
	public void detectConflicts()
	{
		// Reset first so an earlier conflict does not persist. When 1203 is ignorable, the column
		// stays at 1 even without a master.
		fConflict = 1;

		if (cConflict.isIgnorable(1203, fProperty.getDataManager().getIgnoreConflicts()))
			return;

		if (!isAllowed())
			fConflict = 1203;
	}

	//  Internal Methods *****************************************************

	List getValueIndex()
	{
		return fValueIndex;
	}

	cPropertyColumn getPropertyColumn()
	{
		return this;
	}

	cClassColumn getClassColumn(cDataClass aClass, boolean aCreate)
	{
		// Creates the class column only when asked and none exists; otherwise the result may be
		// null.
		cClassColumn lResult = aClass.getClassColumn(this);

		if (aCreate && lResult == null)
			lResult = aClass.addClassColumn(this);

		return lResult;
	}

	//  Private Methods ******************************************************

	//  May return null if no master exists
	private iColumn getMaster()
	{
		iPartProperty lMasterProperty = (iPartProperty) fProperty.getMasterEntry();

		// Uses the master's column at this same level; the result is null when the property has no
		// master entry.
		if (lMasterProperty != null)
			return lMasterProperty.getColumn(fLevel);

		return null;
	}

	//  Updates the number of places this column is used
	void valueDeleted()
	{
		// Every valueAdded must be matched by one valueDeleted, or isInUse and canDelete report
		// the wrong state.
		fUseCounter.decrementCount();
	}

	//  Updates the number of places this column is used
	void valueAdded()
	{
		fUseCounter.incrementCount();
	}

	boolean isInUse()
	{
		return fUseCounter.isInUse();
	}

	//  For iColumnRefIO ******************************************************

	public void deleteWithData()
	{
		// Slave columns are left alone. The data is deleted through the data manager while the
		// column is still registered, then the column and the property are removed.
		if (getMaster() != null)
			return;

		fProperty.getDataManager().deleteColumnWithData(this);
		fProperty.removeColumn(fLevel);
		fProperty.delete();
	}
}
