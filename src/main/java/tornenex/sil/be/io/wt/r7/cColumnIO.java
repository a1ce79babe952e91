/*
 * Stores a column level as its name from cEnumerationConstants.kLevel rather than as an index, and
 * turns it back into an index by a case-insensitive search of that table.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iColumnIO;
import tornenex.sil.be.io.cEnumerationConstants;

class cColumnIO implements iColumnIO, Serializable 
{
	private String level;
	
	protected cColumnIO(){}
	
	public cColumnIO(iColumnIO aIO)
	{
		level = cEnumerationConstants.kLevel[aIO.getLevel()];
	}

	/* (non-Javadoc)
	 * @see be.iColumnIO#getLevel()
	 */
	public int getLevel() {
		for (int i = 0; i < cEnumerationConstants.kLevel.length; i++)
		{
			String vLevel = cEnumerationConstants.kLevel[i];
			if (vLevel != null && vLevel.equalsIgnoreCase(level)) return i;
		}
		// A stored name that matches no entry ends in a RuntimeException.
		throw new RuntimeException(level+"is not recognized");
	}

}
