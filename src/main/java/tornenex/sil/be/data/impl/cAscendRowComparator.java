/*
 * Orders rows by cell values column by column, and for the column-array constructor first by row
 * class ID. Each column pair names the column read from each row, with two flags picking the
 * source or target side. Within a column, cells order by type code, then value count, then value
 * by value; the first nonzero difference decides. Every cell read passes the stored thread
 * context, so one comparator belongs to one worker thread.
 */
package tornenex.sil.be.data.impl;

import java.util.Comparator;

import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iColumnPair;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iThreadContext;

/**
 * Comparator to compare two rows with each other, given a certain column set
 */
class cAscendRowComparator implements Comparator {
   /**
    * Handed to every getCell call made while comparing.
    */
   private iThreadContext fThreadContext;
   private iColumnPair[] fColumnPairs;
   /**
    * fUseSource true makes the first row read the pair's source column, fUseTarget true makes the
    * second row read its target column; false picks the other side.
    */
   private boolean fUseSource;
   private boolean fUseTarget;

   /**
    * Set only by the column-array constructor; rows are ordered by class ID before any cell is
    * read.
    */
   private boolean fClassSensitive;
    /**
     * Creates a row comparator
     */
   public cAscendRowComparator(iColumnPair[] columnPairs, iThreadContext ctx) {
       // Both side flags stay false, so the first row is read through target columns and the
       // second through source columns.
       fColumnPairs = columnPairs;
       fThreadContext = ctx;
       fClassSensitive = false;
   }

   public cAscendRowComparator(iColumnPair[] columnPairs, boolean useSource, boolean useTarget, iThreadContext ctx) {
       fColumnPairs = columnPairs;
       fUseSource = useSource;
       fUseTarget = useTarget;
       fThreadContext = ctx;
       fClassSensitive = false;
   }


   public cAscendRowComparator(iColumn[] columnPairs, iThreadContext ctx) {
       // Each column becomes a pair whose source and target are the same column, so the side flags
       // have no effect.
       fColumnPairs = new cColumnPair[columnPairs.length];
       for (int i = 0; i < columnPairs.length; i++) {
           fColumnPairs[i] = new cColumnPair(columnPairs[i]);
       }
       fThreadContext = ctx;
       fClassSensitive = true;
   }

    /**
     * Comparator, compare two rows by value of their first column, if equal
     * go on with the next and so on...
     */
    @Override
    public int compare(Object o1, Object o2) {
        iRow r1 = (iRow)o1;
        iRow r2 = (iRow)o2;

        int diff = 0;

        if (fClassSensitive) {
            diff = r1.getRowClass().getID().compareTo(r2.getRowClass().getID());
            if (diff != 0) {
                return diff;
            }
        }

        for (int i = 0; i < fColumnPairs.length; i++) {
           iColumn c1 = fUseSource ? fColumnPairs[i].getSourceColumn() : fColumnPairs[i].getTargetColumn();
           iColumn c2 = fUseTarget ? fColumnPairs[i].getTargetColumn() : fColumnPairs[i].getSourceColumn();

           iCell cell1 = r1.getCell(c1, fThreadContext);
           iCell cell2 = r2.getCell(c2, fThreadContext);

           int type1 = cell1.getValueType();
           int type2 = cell2.getValueType();

           int count1 = cell1.getValueCount();
           int count2 = cell2.getValueCount();

           // different value type?
           if (type1 != type2) {
               // Example: a string cell (code 1) against a long cell (code 2) gives -1, so string
               // cells sort first.
               diff = type1 - type2;
               break;
           }

           // Fewer values sort first, e.g. 2 against 3 gives -1; passing this check also ensures
           // both cells hold count1 values for the helpers.
           if (count1 != count2) {
               diff = count1 - count2;
               break;
           }

           switch(type1) {
              case iCell.valueString: {
                 diff = compareStrings(cell1, cell2, count1);
                 break;
              }

              case iCell.valueLong: {
                 diff = compareLongs(cell1, cell2, count1);
                 break;
              }

              case iCell.valueDouble: {
                 diff = compareDoubles(cell1, cell2, count1);
                 break;
              }

              case iCell.valueRange: {
                 diff = compareRanges(cell1, cell2);
                 break;
              }

              default: {
                 // Any other code, valueNull included, gives -1 whatever the second cell holds.
                 diff = -1;
                 break;
              }
           }

           // different values?
           if (diff != 0) {
              break;
           }
        }

        return diff;
    }

    private int compareStrings(iCell cell1, iCell cell2, int count) {
        int result = 0;

       for (int i = 0; i < count; i++) {
          int diff = cell1.getStringValue(i).compareTo(cell2.getStringValue(i));
          if (diff != 0) {
              result = diff;
              break;
          }
       }
        return result;
    }

    private int compareLongs(iCell cell1, iCell cell2, int count) {
        int result = 0;
       for (int i = 0; i < count; i++) {
          long value1 = cell1.getLongValue(i);
          long value2 = cell2.getLongValue(i);

          if (value1 != value2) {
             // Returns -1 or 1 instead of a difference, since a long difference narrowed to int
             // could lose its sign.
             result = value1 < value2 ? -1 : 1;
             break;
          }
       }
        return result;
    }

    private int compareDoubles(iCell cell1, iCell cell2, int count) {
        int result = 0;
       for (int i = 0; i < count; i++) {
          double value1 = cell1.getDoubleValue(i);
          double value2 = cell2.getDoubleValue(i);

          if (value1 != value2) {
             // A NaN on either side makes the values unequal and not less, so the result is 1.
             result = value1 < value2 ? -1 : 1;
             break;
          }
       }
        return result;
    }

    private int compareRanges(iCell cell1, iCell cell2) {
       double lo1 = cell1.getRangeLo();
       double lo2 = cell2.getRangeLo();

       // Low ends decide first; e.g. [1,5] against [1,3] has equal lows and falls through to the
       // highs, giving 1.
       int result = lo1 < lo2 ? -1 : lo1 == lo2 ? 0 : 1;
       if (0 != result) {
           return result;
       }

       double hi1 = cell1.getRangeHi();
       double hi2 = cell2.getRangeHi();

       result = hi1 < hi2 ? -1 : hi1 == hi2 ? 0 : 1;

       return result;
    }

    class cColumnPair implements iColumnPair {
        private iColumn fColumn;
        cColumnPair(iColumn column) {
            fColumn = column;
        }

        @Override
        public iColumn getSourceColumn() {
            return fColumn;
        }

        @Override
        public iColumn getTargetColumn() {
            return fColumn;
        }
    }
}
