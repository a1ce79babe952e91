/*
 * Compares rows in ascending order of one long cell value read through a fixed thread context, so
 * rows with equal values compare as 0 and sit next to each other after sorting.
 */
package tornenex.sil.be.data.impl;

import java.util.Comparator;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iThreadContext;

/**
 * Orders rows by the long value of a single column.
 */
public class cDuplicateComparator implements Comparator {

	private iColumn fColumn;
	private iThreadContext fThreadContext;
	
	public cDuplicateComparator(
		iColumn column, 
		iThreadContext threadContext )
	{
		fColumn = column;
		fThreadContext = threadContext;
	}
	
	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object object1, Object object2) {
		iRow row1 = (iRow)object1;
		iRow row2 = (iRow)object2;
		long value1 = row1.getCell(fColumn, fThreadContext).getLongValue(0);
		long value2 = row2.getCell(fColumn, fThreadContext).getLongValue(0);
		// Example: 5 against 9 gives -1; equal values give 0.
		return value1 < value2 ? -1 : (value1 > value2 ? 1 : 0);
	}
}
