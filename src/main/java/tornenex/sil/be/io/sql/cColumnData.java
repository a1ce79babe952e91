package tornenex.sil.be.io.sql;

import tornenex.sil.be.clf.iColumnIO;

/**
 *  Implementation of iColumnIO
 */
final class cColumnData implements iColumnIO
{
	/**
	 *  Gets the level of the iColumnIO. not implemented.
	 */
	public int getLevel()
	{
		// Always 1; cPropertyData shares one instance among all properties.
		return 1;
	}
}
// EndClass: cColumnData
//EndFile: cColumnData.java
