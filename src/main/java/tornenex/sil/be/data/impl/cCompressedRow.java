/*
 * Maintains a row's char-array header: x[0] holds the column count, x[1..count] the start offset
 * of each column, and x[count+1] a data length, so each column's length is the next slot minus its
 * own start.
 */
package tornenex.sil.be.data.impl;

final class cCompressedRow
{

  static char[] newData ()
  {
    return kBlankData;
  }

    
  static void reset (char[] x)
  {
    // Only the two blank-header chars are overwritten; anything after them keeps its old value.
    for ( int index = 0; index < kBlankData.length; ++index)
      x[index] = kBlankData[index];    
  }
    
    
  static boolean isIndexDefined (char x[], int ColumnIndex)
  {
    return ((ColumnIndex >= 0) && (ColumnIndex < getIndexCount(x)));
  }
    
    
  static int getStart(char x[], int ColumnIndex)
  {
    int index = ColumnIndex + 1; // +1 to skip existing count 
        
    return x[index];
  }


  static void setStart(char x[], int ColumnIndex, int ArrayIndex)
  {
    int index = ColumnIndex + 1; // +1 to skip existing count 
        
    // Offsets are kept to 15 bits, from 0 to 32767.
    x[index] = (char)(ArrayIndex & 0x7FFF);
  }


  static int getLength(char x[], int ColumnIndex) 
  {
    // For the last column the following slot is the data length, so with count 2, starts 4 and 7
    // and data length 12, column 1 has length 5.
    if (isIndexDefined(x, ColumnIndex) == false)
      return 0;
    else
      return x[(ColumnIndex + 1) + 1] - x[ColumnIndex + 1];
  }
    
    
  static int getIndexCount (char[] x)
  {
    return x[0];    
  }
    

  static void setIndexCount (char[] x, int IndexCount)
  {
    if (IndexCount > 32767)
      throw new RuntimeException();
    x[0] = (char)IndexCount;    
  }
    
    
  static int getDataLength (char[] x)
  {
    return x[getIndexCount(x) + 1];
  }


  static void setDataLength (char[] x, int DataLength)
  {
    if (DataLength > 32767)
      throw new RuntimeException();
    x[getIndexCount(x) + 1] = (char)DataLength;
  }
    

  // ============================================================
  // PRIVATE SECTION
  // ============================================================


  // a blank row has an index count of zero followed by the data length.
  private static final char[] kBlankData = { 0, 2 };
    
}
