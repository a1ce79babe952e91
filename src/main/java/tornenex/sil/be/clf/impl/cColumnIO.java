package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iColumnIO;

/**
 * Column IO entity. Similar to <code>cColumn</code>.
 * Some functions are not implemented since the language-dependent plain
 * text table only has normal text cells in each column that are created
 * by the table.
 */
class cColumnIO implements iColumnIO {
	
	// 0-based level.
	private int fLevel;


	/**
	 * Create by copying a template for "write-only" copy
	 */
	public cColumnIO(iColumnIO pColumnToCopy) {
		// Only the level is copied; display size and visibility come from the constants below.
		fLevel = pColumnToCopy.getLevel();
	}

	/**
	 * Get the 0-based level.
	 * @return level information
	 */
	public int getLevel() {
		return fLevel;
	}
	
	/**
	 * Get the display properties of the column layout.
	 * @return Information.
	 */
	public int getDisplaySize() {
		return 0;
	}
	
	/**
	 * Check whether the column is shown in grid module.
	 * @return <code>true</code> if shown, <code>false</code> if not.
	 */
	public boolean isSilVisible() {
		// Always false, whereas cColumn reports true.
		return false;
	}
}
