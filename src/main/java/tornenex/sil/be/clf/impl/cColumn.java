package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.clf.iPartProperty;

/**
 * Column as part of a table. The properties and there order is more important
 * than they actual data. Thus, this class is a combination of property, layout
 * information (without grid sizing), and older column data.
 * Some functions are not implemented since the language-dependent plain
 * text table only has normal text cells in each column that are created
 * by the table.
 */
class cColumn implements iColumn, iColumnIO {

	/* The property to display in the column. */
	private cMasterProperty fProperty;
	
	// 0-based level.
	private int fLevel;

	/**
	 * Create for property and level.
	 * @param pProperty Property to display.
	 * @param pLevel 0-based level.
	 */
	cColumn(cMasterProperty pProperty, int pLevel) {
		super();
		// The property and level are fixed at construction; there are no setters.
		fProperty = pProperty;
		fLevel = pLevel;
	}
	
	/**
	 * Create for property as target and IO object as source.
	 * @param pProperty Target object for storage.
	 * @param pColumnVal Source format.
	 */
	cColumn(cMasterProperty pProperty, iColumnIO pColumnVal) {
		super();
		fProperty = pProperty;
		// Only the level is taken from the IO object; display size and visibility are constants in
		// this class.
		fLevel = pColumnVal.getLevel();
	}

	/**
	 * Retrieves the property associated with the column.
	 * @return The associated property object.
	 */
	public iPartProperty getProperty() {
		return fProperty;
	}
	
		/**
		 * Retrieves the level associated with the column.
		 * @return The 0-based level.
		 */
	public int getLevel() {
		return fLevel;
	}
	
	/**
	 * Get the display properties of the column layout.
	 * @return Information.
	 */
	public int getDisplaySize() {
		// Always 0, and setDisplaySize ignores its input, so layout sizes are not kept.
		return 0;
	}
	
	/**
	 * Set the display properties of the column layout.
	 * @param pVals Information.
	 */
	public void setDisplaySize(int pVals) {
		// NOOP
	}
	
	/**
	 * Check whether the column is shown in grid module.
	 * @return <code>true</code> if shown, <code>false</code> if not.
	 */
	public boolean isSilVisible() {
		// Always true, whereas cColumnIO reports false; visibility is not carried between the two.
		return true;
	}
	
	/**
	 * Show or hide the column in grid module.
	 * @param pVisible Visibility.
	 */
	public void setSilVisible(boolean pVisible) {
		// NOOP
	}

	/**
	 * Columns are always allowed.
	 * @return Always <code>true</code>.
	 */
	public boolean isAllowed() {
		return true;
	}
	
	/**
	 * Allow deleting only if the property has more than one column.
	 * @return <code>true</code> if the column can be deleted.
	 */
	public boolean canDelete() {
		// The last remaining column of a property cannot be deleted.
		return (fProperty.getColumnCount() > 1);
	}
	
	/**
	 * Delete column from property.
	 */
	public void delete() {
		// Deleting the last column does nothing and reports no error.
		if (!canDelete()) {
			return;
		}
		// The removal is by 0-based level, not by object identity.
		fProperty.removeColumn(fLevel);
	}
	
	/**
	 * Delete column from property. This is the same operation as deleting.
	 */
	public void deleteWithData() {
		// Deleting with data behaves exactly like delete.
		delete();
	}
	
		/**
	* Need to override <code>getConflict()</code> interface.
	* We do not use the <code>iDirtyBitAware</code> code here.
	*/
	public int getConflict() {
		// Always 1, the same "no conflict" code used by cBasicAllowedValue.
		return 1;
	}
	
		/**
	* Need to override <code>setConflict()</code> interface.
	* We do not use the <code>iDirtyBitAware</code> code here.
	*/
	public void setConflict(int pVal) {
		// NOOP
	}
	
		/**
	* Need to override <code>isInConflict()</code> interface.
	* We do not use the <code>iDirtyBitAware</code> code here.
	*/
	public boolean isInConflict() {
		return false;
	}

	/**
	 * Need to override <code>acknowledgeChange()</code> interface.
	 * We do not use the <code>iDirtyBitAware</code> code here.
	 */
	public void acknowledgeChange() {
		// NOOP
	}
}
