/*
 * Compares two rows for sorting by reading three long cell values from each through one thread
 * context and returning the first difference found, with the third column's sign reversed.
 */
package tornenex.sil.be.data.impl;

import java.util.Comparator;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iThreadContext;

/**
 * Orders rows descending by the third index column, then ascending by the first and second index columns.
 */
public class cDescendRowComparator implements Comparator {

	/**
	 * Columns and context are fixed at construction; every compare reads all six values through
	 * the same context.
	 */
	private iColumn fFirstIndexColumn;
	private iColumn fSecondIndexColumn;
	private iColumn fThirdIndexColumn;
	private iThreadContext fThreadContext;

	public cDescendRowComparator(
		iColumn firstIndexColumn,
		iColumn secondIndexColumn,
		iColumn thirdIndexColumn,
		iThreadContext threadContext ) 
	{  
        fFirstIndexColumn = firstIndexColumn;
        fSecondIndexColumn = secondIndexColumn;
        fThirdIndexColumn = thirdIndexColumn;
        fThreadContext = threadContext;
	}
	
	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object object1, Object object2) {
		
		iRow row1 = (iRow)object1;
		iRow row2 = (iRow)object2;

		// getLongValue(0) is read for all three columns of both rows before any comparison.
		long firstIndex1 = row1.getCell(fFirstIndexColumn, fThreadContext).getLongValue(0);
		long secondIndex1 = row1.getCell(fSecondIndexColumn, fThreadContext).getLongValue(0);
		long thirdIndex1 = row1.getCell(fThirdIndexColumn, fThreadContext).getLongValue(0);
		
		long firstIndex2 = row2.getCell(fFirstIndexColumn, fThreadContext).getLongValue(0);
		long secondIndex2 = row2.getCell(fSecondIndexColumn, fThreadContext).getLongValue(0);
		long thirdIndex2 = row2.getCell(fThirdIndexColumn, fThreadContext).getLongValue(0);
		
		// Comparing with < and > instead of subtracting keeps the sign right for any long values.
		// Example: third indexes 3 and 7 return 1, so the row with 7 sorts first.
		if (thirdIndex1 < thirdIndex2 ) {
			return 1;
		}
		else if (thirdIndex1 > thirdIndex2) {
			return -1;
		}
		else if (firstIndex1 < firstIndex2) {
			return -1;
		}
		else if (firstIndex1 > firstIndex2) {
			return 1;
		}
		else if (secondIndex1 < secondIndex2) {
			return -1;
		}
		else if (secondIndex1 > secondIndex2) {
			return 1;
		}
		else {
			// Zero only when all three values match.
			return 0;
		}
	}
}
