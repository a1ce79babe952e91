/*
 * Presents one column of one row as a typed cell whose values are stored in the row's shared
 * compressed char array. setValue(cRow, cColumn) binds the cell before any other call, and release
 * hands the instance back to its pool. Readers use getStart to find the cell's slice and decode it
 * in place, or, when the slice is flagged index-optimized, treat its count field as a position in
 * the property column's shared value list. Writers run beforeModified, reserve space, write a
 * header and payload, then afterModified. Conflict checks return an int code where 1 means no
 * conflict, and setConflict(boolean) stores a per-cell flag that also flags the row.
 */
package tornenex.sil.be.data.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.att.iAttachment;
import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cClfUtil;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cLocalizedString;
import tornenex.sil.be.data.iCell;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iStringValue;
import tornenex.sil.be.unit.iUnit;
import tornenex.util.string.cStringUtilities;

/**
 * A reusable view rather than a value holder: every getter reads the row's current compressed
 * array again, so results follow later changes to the row.
 */
@SuppressWarnings({"ArrayToString","unused","unchecked"})
final class cCell implements iCell
{
  // Each getIndexForValue variant appends a new shared entry only while the list holds fewer than
  // 16 entries. At 16 it returns -1 and the writer stores the value inline instead.
  private static final int kMaxOptimizationIndex = 16;

  // Supplies the ignore flags, the master classification, the attachment namespace, the
  // alternative locales and rows of other classes.
  private cDataManager fData;
  // The pool that release returns this instance to.
  private cObjectPool fPool;
  // Provides the string holder that getStringValue fills and returns, and that the index lookups
  // borrow and release.
  private cThreadContext fThreadContext;

  private cRow fRow;
  // Null when the row's class has no slot for this column. getStart then returns -1 and the cell
  // reads as null. Writers create the slot lazily in beforeCellModified or beforeConflictSet.
  private cClassColumn fClassColumn;
  private cPropertyColumn fPropertyColumn;
  private cColumn fColumn;

  // Stores only the shared collaborators. The cell is unusable until setValue binds a row and
  // column.
  cCell(cDataManager initData,
        cObjectPool initPool,
        cThreadContext initThreadContext)
  {
    fData = initData;
    fPool = initPool;
    fThreadContext = initThreadContext;
  }

  // Passing false means the class-column slot is looked up but not created, so reading a
  // never-written cell allocates nothing.
  void setValue(cRow initRow, cColumn initColumn)
  {
    fRow = initRow;
    fColumn = initColumn;
    fPropertyColumn = initColumn.getPropertyColumn();
    fClassColumn = initColumn.getClassColumn((cDataClass)fRow.getRowClass(), false);
  }

  public iRow getRow()
  {
    return fRow;
  }

  public iColumn getColumn()
  {
    return fColumn;
  }

  public boolean isReadOnly()
  {
    return fRow.isReadOnly();
  }

  // If the stored flag is clear the answer is 1 without running any check, so codes come out only
  // for cells previously flagged by a detect method. The checks then run in priority order and the
  // first code other than 1 wins. A null cell can only yield the required-value code, because the
  // null test comes after that check.
  public int getConflict()
  {
    // not in conflict, by definition
    //
    if (!isInConflict())
      return 1;

    // some conflicts can trump the others
    //
    int requiredValueConflict = checkValueRequiredConflict();
    if (requiredValueConflict != 1)
      return requiredValueConflict;

    if(this.isNull())
      return 1;

    int generalConflict = checkGeneralConflict();
    if (generalConflict != 1)
      return generalConflict;

    // This attachment check runs only for level-1 columns whose property type is 7. Because it can
    // call setConflict(true), asking for the code can change stored state.
    if((fPropertyColumn.getLevel() == 1) &&
       (fPropertyColumn.getProperty().getType() == 7))
    {
      int attachmentConflict = checkAttachmentReferenceConflict();
      if (attachmentConflict != 1)
      	return attachmentConflict;
    }

    // Property types 1, 7 and 8 at level 1 get the referenced-value check after all the other
    // checks have passed.
    if((fPropertyColumn.getLevel() == 1) &&
       (fPropertyColumn.getProperty().getType() == 1 ||
       	fPropertyColumn.getProperty().getType() == 7 ||
       	fPropertyColumn.getProperty().getType() == 8 ))
    {
      int isReferencedColumn = checkIsReferencedConflict();
      if (isReferencedColumn != 1)
     	return isReferencedColumn;
    }

    return 1;
  }

  public void setConflict(int conflictType)
  {
    throw new RuntimeException("Not implemented");
  }

  // Flags every null cell whatever its metadata. getConflict later narrows this to 1207 or to 1,
  // depending on whether the class metadata requires a value.
  void detectValueRequiredConflict()
  {
    if(isNull())
      setConflict(true);
  }

  // Returns 1207 only for a null cell whose class-specific overridable metadata says a value is
  // required. Missing master entries or missing metadata yield 1.
  private int checkValueRequiredConflict()
  {
    boolean[] ignore = fData.getIgnoreConflicts();

    if (cConflict.isIgnorable(1207, ignore))
      return 1;

    // The casts assume the column's property is a cDataProperty and the row class is a cDataClass.
    // Any other implementation throws ClassCastException here.
    iPartProperty prop = (iPartProperty)((cDataProperty)fColumn.getProperty()).getMasterEntry();
    iPartClass cls = (iPartClass)((cDataClass)getRow().getRowClass()).getMasterEntry();

    iOverridablePropertyMetadata propMetadata = null;
    if (cls != null && prop != null)
      propMetadata = prop.getOverridableMetadataForClass(cls);

    if (isNull())
    {
      if (propMetadata != null && propMetadata.isValueRequired())
        return 1207;
    }

    return 1;
  }

  // Returns 1 when both codes 1004 and 1005 are ignored, or when either master entry is missing.
  // Otherwise it returns 1005 when the cell does not hold exactly one value, and 1004 when a row
  // of the selected class holds a single string equal to this cell's first value.
  private int checkIsReferencedConflict()
  {
    boolean[] ignore = fData.getIgnoreConflicts();

    if(cConflict.isIgnorable(1004,ignore) &&
       cConflict.isIgnorable(1005,ignore))
      return 1;

    iPartClass rowClass = (iPartClass)((cDataClass)getRow().getRowClass()).getMasterEntry();
    iPartProperty colProperty = (iPartProperty)((cDataProperty)fColumn.getProperty()).getMasterEntry();
    if (rowClass == null || colProperty == null)
      return 1;

    // collect the class and its superclasses
    //
    List classProperties = new ArrayList();
    // Builds the row class followed by each ancestor up to the root, so position 0 is the row's
    // own class.
    iPartClass cls = rowClass;
    while (cls != null)
    {
      classProperties.add(cls);
      cls = cls.getParent();
    }

    int classIndex = -1;
    Iterator j = fData.getMasterClassification().propertyIterator();
    while(j.hasNext())
    {
      iPartProperty entry = (iPartProperty)j.next();
    }

    // the column cannot be found, so just return
    //
    if(classIndex == -1)
      return 1;

    // check for multiple values in column
    //
    if (!cConflict.isIgnorable(1005,ignore) &&
    		getValueCount() != 1)
      return 1005;

    // check whether another row already uses this value
    //
    if (!cConflict.isIgnorable(1004, ignore))
    {
      // getStringValue throws "wrong type" unless the cell holds strings.
      String value = getStringValue(0).toString();
      cls = (iPartClass)classProperties.get(classIndex);

      Iterator i = fData.rowTypedIterator(cls);
      while(i.hasNext())
      {
        iRow row = (iRow)i.next();
        // Other rows' cells are read through the data manager's default thread context rather than
        // this cell's own context.
        iCell cell = row.getCell(fColumn, fData.getDefaultThreadContext());
        if (cell.getValueCount() == 1 &&
        		cell.getValueType() == 1 &&
        		cell.getStringValue(0).equalsTo(value))
          return 1004;
      }
    }

    return 1;
  }

  // values must be an array of cRow sorted by the first string in column col, because each of this
  // cell's strings is located by binary search. A null cell is left unchanged. A non-string cell
  // is flagged, and the first string with no matching row flags the cell and stops the scan.
  void detectReferenceConflict(final Object[] values, iColumn col)
  {
    if( this.isNull() )
       return;

    if (getValueType() != 1)
      setConflict(true);
    else
    {
      // The anonymous comparator needs a final copy of the column to read each row's cell.
      final iColumn finalcol = col;
      for (int i = 0; i < getValueCount(); i++)
      {
        int location = Arrays.binarySearch(values,getStringValue(i).toString(),
          new Comparator()
          {
            // The search key may arrive as either argument, so each branch compares the key String
            // with the other row's first string while keeping the argument order. Two rows or two
            // strings throw.
            public int compare(Object o1, Object o2)
            {
              if (o1 instanceof String)
              {
                cRow row = (cRow)o2;
                iCell cell = (iCell)row.getCell(finalcol,fData.getDefaultThreadContext());
                iStringValue value = cell.getStringValue(0);
                int comparison = ((String)o1).compareTo(value.toString());
                // The holder is released once its text has been compared, before the result is
                // returned.
                value.release();
                return comparison;
              }
              else if (o2 instanceof String)
              {
                cRow row = (cRow)o1;
                iCell cell = (iCell)row.getCell(finalcol,fData.getDefaultThreadContext());
                iStringValue value = cell.getStringValue(0);
                int comparison = value.toString().compareTo((String)o2);
                value.release();
                return comparison;
              }
              else
                throw new RuntimeException("row search failed");
            }

            public boolean equals(Object o)
            {
              return false;
            }
          });
        if (location < 0)
        {
          setConflict(true);
          break;
        }
      }
    }
  }

  // attachmentPaths maps stored path strings to attachments. Every value is visited, so each
  // attachment that is found is marked in use even after a missing one has flagged the cell. The
  // isInConflict guard keeps repeated misses from calling setConflict again.
  void detectAttachmentReferenceConflict(Map attachmentPaths)
  {
    if( this.isNull() )
       return;

    if (getValueType() != 1)
    {
      setConflict(true);
      return;
    }

    for (int i = 0; i < getValueCount(); i++)
    {
      // A non-string cell is rejected above, so each value here can be read as a path string.
      iAttachment a = (iAttachment)attachmentPaths.get(getStringValue(i).toString());
      if (a == null && !isInConflict())
        setConflict(true);
      else if (a != null)
        a.setInUse(true);
    }
  }


  // Marks the row with code 1200 unless that code is ignored. A row that already carries a
  // conflict keeps its existing code.
  private void rowInConflict()
  {
    boolean[] ignore = fData.getIgnoreConflicts();

    if(cConflict.isIgnorable(1200, ignore))
      return;

    if (!fRow.isInConflict())
      fRow.setConflict(1200);
  }

  // Returns 1003 at the first stored path that the namespace does not contain, and sets the cell
  // flag on the way. Each value costs a full scan of the namespace's attachments.
  private int checkAttachmentReferenceConflict()
  {
    boolean[] ignore = fData.getIgnoreConflicts();

    if (cConflict.isIgnorable(1003,ignore))
      return 1;

    for (int i = 0; i < getValueCount(); i++)
    {
        if(!isAttachmentExist(getStringValue(i).toString()))
        {
            setConflict(true);
            return 1003;
        }
    }
    return 1;
  }

  // With no namespace manager every path counts as missing. Matching uses exact String.equals on
  // getPath.
  private boolean isAttachmentExist(String path)
  {
    iAttachmentNameSpaceManager nsm = fData.getAttachmentNameSpace();

    if(nsm == null)
      return false;

    Iterator mapIter = nsm.attachmentIterator();
    while(mapIter.hasNext())
    {
      iAttachment attachment = (iAttachment)mapIter.next();
      if(attachment.getPath().equals(path))
        return true;
    }
    return false;
  }

  // First checks that the stored value type fits the column, returning 1000 on a mismatch; then
  // runs the remaining checks in a fixed priority where the first failure wins. For example, a
  // level-1 column whose property type is 2 accepts only value types 3 (double) or 4 (range).
  private int checkGeneralConflict()
  {
    // null values cannot be in conflict
    //
    if(isNull())
      return 1;

    boolean[] ignore = fData.getIgnoreConflicts();
    cDataProperty dcolProperty = (cDataProperty)fColumn.getProperty();
    iPartProperty colProperty = (iPartProperty)dcolProperty.getMasterEntry();
    iPartClass rowClass = (iPartClass)((cDataClass)getRow().getRowClass()).getMasterEntry();

    iOverridablePropertyMetadata propMetadata = null;
    if (rowClass != null && colProperty != null)
      propMetadata = colProperty.getOverridableMetadataForClass(rowClass);

    int type = getValueType();

    // Level 12 requires strings. Levels other than 1 and 12 require doubles or ranges. At level 1,
    // property types outside the listed cases skip the type check.
    switch (fPropertyColumn.getLevel())
    {
      case 1:
        switch (fPropertyColumn.getProperty().getType())
        {
          case 1:
          case 4:
          case 6:
          case 7:
          case 8:
            if (type != 1)
              return 1000;
            break;
          case 2:
            if (type != 3 && type != 4)
              return 1000;
            break;
          case 3:
          case 5:
            if (type != 2)
              return 1000;
            break;
        }
        break;

      case 12:
         if (type != 1 )
           return 1000;
         break;

      default:
        if (type != 3 && type != 4)
          return 1000;
        break;
    }

    // Code 1205 is returned for a disallowed column, and 1206 for an allowed one that is not
    // applicable to the row class or lacks master entries. 1006 copies the property's own
    // conflict. 1208 marks several values under single-valued metadata, but localized strings are
    // exempt because a default plus its translations count as one value. 1002 reports a string too
    // long; 1209 reports a value out of the legal range.
    if (!cConflict.isIgnorable(1205, ignore) &&
        !fPropertyColumn.isAllowed())
      return 1205;

    else if (!cConflict.isIgnorable(1206,ignore) &&
             fPropertyColumn.isAllowed() &&
             (colProperty == null || rowClass == null || !rowClass.isApplicable(colProperty)))
     return 1206;

    else if (!cConflict.isIgnorable(1006,ignore) &&
             dcolProperty != null && dcolProperty.getConflict() == 1006)
      return 1006;

    else if (!cConflict.isIgnorable(1208,ignore) &&
             propMetadata != null && propMetadata.isSingleValued() &&
             getValueCount() > 1 && !isDataLocalized())
      return 1208;

    else if (!cConflict.isIgnorable(1002,ignore) &&
             colProperty != null && !isInLength(colProperty.getOverridableMetadata().getMaxStringLength()))
      return 1002;

    else if (!cConflict.isIgnorable(1209,ignore) &&
             propMetadata != null && propMetadata.isConstrainedByRange() &&
             !isCellInRange(propMetadata.getLegalRangeLo(),
                            propMetadata.getLegalRangeHi()))
      return 1209;

    else
    {
      // The allowed-values test skips localized strings, so a localized value can pass 1210 and
      // still be reported as 1212 afterwards.
      boolean allowedValueConstraintExists = (propMetadata != null &&
                                                 propMetadata.isConstrainedByAllowedValues());

      if (allowedValueConstraintExists)
      {
        if (!cConflict.isIgnorable(1210, ignore))
        {
          if (!isInAllowedValues(propMetadata.getAllowedValuesList()))
            return 1210;
        }

        if (!cConflict.isIgnorable(1212,ignore) &&
            isDataLocalized())
        {
           return 1212;
        }
      }
    }
    return 1;
  }

  // Non-string cells always pass. Lengths are counted in Java chars: with a maximum of 5, "abcdef"
  // (6) fails.
  private boolean isInLength(int maximumLength)
  {
    if(getValueType() != 1)
      return true;

    int valueCount = getValueCount();
    for(int i = 0; i < valueCount; i++)
    {
       if(getStringValue(i).toString().length() > maximumLength)
         return false;
    }

    return true;
  }

  // An empty list accepts every value. A non-empty list rejects every range, skips strings that
  // carry a locale, and checks each string, long or double against the list with the matching
  // isValueAllowed overload.
  private boolean isInAllowedValues(List allowedValuesList)
  {
    int valueType = this.getValueType();

    if(allowedValuesList.size() > 0)
    {
      if (valueType == 4)
        return false;
      else
      {
        int valueCount = getValueCount();
        for(int i = 0; i < valueCount; i++)
        {
          switch (valueType)
          {
            case 1:
              iStringValue val = getStringValue(i);
              if (val.getLocale() == null)
              {
                if(!isValueAllowed(val.toString(),allowedValuesList))
                  return false;
              }
              break;
            case 2:
              if(!isValueAllowed(getLongValue(i),allowedValuesList))
                return false;
              break;
            case 3:
              if(!isValueAllowed(getDoubleValue(i),allowedValuesList))
                return false;
              break;
          }
        }
      }
    }

    return true;
  }

  private boolean isCellInRange(double lowRange, double highRange)
  {
    if(this.getValueType() == 4)
    {
      double min = getRangeHi();
      double max = getRangeLo();

      if((min < max) || (highRange < min) || (lowRange > max))
        return false;
    }
    else if(this.getValueType() == 3 || this.getValueType() == 2)
    {
      // Each double or long must lie within the bounds, inclusive. The remaining types pass
      // without a check.
      int vCount = this.getValueCount();

      for(int i=0; i<vCount; i++)
      {
        // Long values are widened to double before comparing, so a long of 5 fails the range [0,
        // 4.5].
        double d = this.getValueType() == 2 ? this.getLongValue(i) : this.getDoubleValue(i);
        if((d < lowRange) || (d > highRange))
          return false;
      }
    }
    return true;
  }

  public void acknowledgeChange()
  {
  }

  // A cell with no slot is never in conflict. Otherwise the flag is read from the slice header.
  public boolean isInConflict()
  {
    char[] compressed = fRow.getCompressedRow();
    int start = this.getStart();
    if(start == -1)
      return false;

    return cCompressedColumn.isInConflict(compressed, start);
  }

  // Type 5 stands for null here and in isNull. It is also returned for the start that getStart
  // gives a slot-less cell.
  public int getValueType()
  {
    return getValueType(fRow.getCompressedRow(), getStart());
  }

  public boolean isNull()
  {
    return getValueType() == 5;
  }

  // For index-optimized slices the header count field holds a shared-list position, so the real
  // count comes from the shared entry. Example: setLongValue(7) on an empty list stores position 0
  // and appends {7}, so this returns 1. Range entries report 0 values.
  public int getValueCount()
  {
    char[] compressed = fRow.getCompressedRow();
    int start = getStart();
    if (isNull())
      return 0;
    else if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      Object o = getValueForIndex(compressed, start);

      switch(getValueType(compressed, start))
      {
        case 1: return cCompressedColumn.getValueCount((char[])o,0);
        case 2: return ((long[])o).length;
        case 3: return ((double[])o).length;
        case 4: return 0;
      }

      throw new RuntimeException("should not happen");
    }
    else
      return cCompressedColumn.getValueCount(compressed, start);
  }

  // Each returned value is the thread context's holder, filled with the requested string. An
  // optimized slice is read from its shared char[] entry at offset 0, because that entry has the
  // same header-then-strings layout as an inline slice.
  public iStringValue getStringValue(int pos)
  {
    char[] compressed = fRow.getCompressedRow();
    int start = getStart();

    if(getValueType(compressed, start) != 1)
      typeException();

    cString value = fThreadContext.getStringHolder();

    if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      compressed = (char[])getValueForIndex(compressed, start);
      start = 0;
    }

    // Checks pos against the value count of whichever array is read, so 0 <= pos < count; anything
    // else throws ArrayIndexOutOfBoundsException.
    assertIndexValid(compressed, start, pos);

    cCompressedString.getString(compressed,
                                cCompressedColumn.stringStart(compressed, start, pos),
                                value);
    return value;
  }

  // The optimized branch indexes the shared array directly, so Java's own array bounds check is
  // what guards pos there. The inline branch uses assertIndexValid instead.
  public double getDoubleValue(int pos)
  {
    char[] compressed = fRow.getCompressedRow();
    int start = getStart();

    if(getValueType(compressed, start) != 3)
      typeException();

    if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      double[] nums = (double[])getValueForIndex(compressed, start);
      return nums[pos];
    }
    else
    {
      assertIndexValid(compressed, start,pos);
      return cCompressedNumber.getDouble(compressed,
                                         cCompressedColumn.doubleStart(compressed,
                                                                       start,
                                                                       pos));
    }
  }

  // Double cells are accepted too and truncated toward zero by the cast: 2.9 gives 2 and -2.9
  // gives -2.
  public long getLongValue(int pos)
  {
    char[] compressed = fRow.getCompressedRow();
    int start = this.getStart();
    int type = this.getValueType(compressed,start);

    if(type != 2 && type != 3)
      typeException();

    else if (getValueType(compressed, start) == 3)
      return (long)getDoubleValue(pos);
    else if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      long[] nums = (long[])getValueForIndex(compressed, start);
      return nums[pos];
    }
    else
    {
      assertIndexValid(compressed, start,pos);
      return cCompressedNumber.getLong(compressed,
                                       cCompressedColumn.longStart(compressed,
                                                                   start,
                                                                   pos));
    }
    if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      long[] nums = (long[])getValueForIndex(compressed, start);
      return nums[pos];
    }
    assertIndexValid(compressed, start,pos);
    return cCompressedNumber.getLong(compressed,
                                     cCompressedColumn.longStart(compressed,
                                                                 start,
                                                                 pos));
  }

  // setRange stores min(lo, hi) first, so the low bound is the first double after the header, or
  // entry 0 of an optimized [lo, hi] pair.
  public double getRangeLo()
  {
    char[] compressed = fRow.getCompressedRow();
    int start = this.getStart();

    if(getValueType(compressed, start) != 4)
      typeException();

    if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      double[] nums = (double[])getValueForIndex(compressed, start);
      return nums[0];
    }
    else
      return cCompressedNumber.getDouble(compressed, start + cCompressedColumn.headerSize());
  }

  // The high bound sits one double past the low one, or at entry 1 of the optimized pair.
  public double getRangeHi()
  {
    char[] compressed = fRow.getCompressedRow();
    int start = this.getStart();

    if(getValueType(compressed, start) != 4)
      typeException();

    if(cCompressedColumn.isIndexOptimized(compressed, start))
    {
      double[] nums = (double[])getValueForIndex(compressed, start);
      return nums[1];
    }
    else
      return cCompressedNumber.getDouble(compressed, start + cCompressedColumn.headerSize() + cCompressedNumber.doubleSize());
  }

  // Passing true keeps a slot-less cell from getting a class column just to become null. A
  // conflict-free cell releases its space entirely. A flagged cell keeps its header retyped to 5,
  // so the conflict flag survives.
  public void setNull()
  {
    beforeModified(true);

    if(fClassColumn != null)
    {
      if(!this.isInConflict())
        fRow.reserveSpace(fClassColumn, 0);
      else
        cCompressedColumn.setType(fRow.getCompressedRow(), getStart(), 5);
    }

    afterModified();
  }

  // Frees the slot even when it carries a conflict flag, so the flag is lost. It bypasses
  // beforeCellModified, so only valueDeleted is counted.
  void setEmpty()
  {
    fRow.beforeModified();
    if(fClassColumn != null)
    {
      if(this.isSpaceAllocated())
      {
        fRow.reserveSpace(fClassColumn, 0);
        fClassColumn.valueDeleted();
      }
    }
    afterModified();
  }

  // When the string can be shared, only a header is written: the optimized flag, type 1, and the
  // shared position in the count field. Otherwise the header and one encoded string are stored
  // inline, with -1 as the locale index, the marker also used for the default value of a localized
  // cell.
  public void setStringValue(String value)
  {
    beforeModified(false);
    int index = getIndexForValue(value);

    if(index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 1);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      int requiredSize = cCompressedColumn.headerSize() + cCompressedString.stringSize(value);
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize() + cCompressedString.stringSize(value));

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 1);
      cCompressedColumn.setValueCount(compressed, start, 1);
      cCompressedString.setString(compressed, start + cCompressedColumn.headerSize(), value, -1);
    }

    afterModified();
  }

  // A whole array matches a shared entry only when its count and every string, in order, are
  // equal.
  public void setStringValue(String[] values)
  {
    beforeModified(false);

    if ( values.length == 0 )
      throw new RuntimeException("empty strings");

    int index = getIndexForValue(values);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 1);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      // The inline size is the header plus the encoded size of each string, and the strings are
      // then written one after another.
      int size = cCompressedColumn.headerSize();

      for (int i = 0; i < values.length; i++)
        size += cCompressedString.stringSize(values[i]);

      fRow.reserveSpace(fClassColumn, size);

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 1);
      cCompressedColumn.setValueCount(compressed, start, values.length);

      start += cCompressedColumn.headerSize();
      for (int i = 0; i < values.length; i++)
      {
        cCompressedString.setString(compressed, start, values[i], -1);
        start += cCompressedString.stringSize(values[i]);
      }
    }

    afterModified();
  }

  // Localized values are never shared. localizedValue must hold one entry per alternative locale,
  // in list order; entry i is written with locale index i after the default. The stored count is 1
  // + n: with two alternative locales, 3.
  public void setStringValue(String defaultValue, String[] localizedValue)
  {
    beforeModified(false);
    if (localizedValue.length != fData.getAlternativeLocales().size())
      throw new RuntimeException("localizedValue length is not equal to the number of alternative locales");

    int size = cCompressedColumn.headerSize();
    size = size + cCompressedString.stringSize(defaultValue);
    for (int i=0; i<localizedValue.length; i++)
    {
      size = size + cCompressedString.stringSize(localizedValue[i]);
    }
    fRow.reserveSpace(fClassColumn, size);

    char[] compressed = fRow.getCompressedRow();
    int start = getStart();
    cCompressedColumn.setIndexOptimized(compressed, start, false);
    cCompressedColumn.setType(compressed, start, 1);
    cCompressedColumn.setValueCount(compressed, start, 1+localizedValue.length);

    start += cCompressedColumn.headerSize();
    cCompressedString.setString(compressed, start, defaultValue, -1);
    start += cCompressedString.stringSize(defaultValue);
    for (int i=0; i<localizedValue.length; i++)
    {
      cCompressedString.setString(compressed, start, localizedValue[i], i);
      start += cCompressedString.stringSize(localizedValue[i]);
    }

    afterModified();
  }

  // Mirrors the single-string writer, with type 3 and a fixed-size double payload.
  public void setDoubleValue(double value)
  {
    beforeModified(false);
    int index = getIndexForValue(value);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 3);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize() + cCompressedNumber.doubleSize());

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 3);
      cCompressedColumn.setValueCount(compressed, start, 1);
      cCompressedNumber.setDouble(compressed, start + cCompressedColumn.headerSize(), value);
    }

    afterModified();
  }

  // An empty array throws. A new shared entry is a clone, so later changes to the caller's array
  // do not reach the shared list.
  public void setDoubleValue(double[] values)
  {
    beforeModified(false);

    if ( values.length == 0 )
      throw new RuntimeException("empty value");

    int index = getIndexForValue(values);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 3);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      int size = cCompressedColumn.headerSize();
      size += values.length*cCompressedNumber.doubleSize();

      fRow.reserveSpace(fClassColumn, size);

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 3);
      cCompressedColumn.setValueCount(compressed, start, values.length);

      start += cCompressedColumn.headerSize();
      for (int i = 0; i < values.length; i++)
      {
        cCompressedNumber.setDouble(compressed, start, values[i]);
        start += cCompressedNumber.doubleSize();
      }
    }

    afterModified();
  }

  // Mirrors setDoubleValue with type 2 and long-sized payloads.
  public void setLongValue(long value)
  {
    beforeModified(false);
    int index = getIndexForValue(value);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 2);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize() + cCompressedNumber.longSize());

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 2);
      cCompressedColumn.setValueCount(compressed, start, 1);
      cCompressedNumber.setLong(compressed, start + cCompressedColumn.headerSize(), value);
    }

    afterModified();
  }

  // An empty array throws. Matching compares every element in order, and a new shared entry is a
  // clone of the caller's array.
  public void setLongValue(long[] values)
  {
    beforeModified(false);

    if ( values.length == 0 )
      throw new RuntimeException("empty value");

    int index = getIndexForValue(values);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, true);
      cCompressedColumn.setType(compressed, start, 2);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      int size = cCompressedColumn.headerSize();
      size += values.length*cCompressedNumber.longSize();

      fRow.reserveSpace(fClassColumn, size);

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 2);
      cCompressedColumn.setValueCount(compressed, start, values.length);

      start += cCompressedColumn.headerSize();
      for (int i = 0; i < values.length; i++)
      {
        cCompressedNumber.setLong(compressed, start, values[i]);
        start += cCompressedNumber.longSize();
      }
    }

    afterModified();
  }

  // Argument order does not matter: setRange(5, 2) stores 2 then 5. Inline ranges record a count
  // of 0, which getValueCount also reports.
  public void setRange(double lowValue, double highValue)
  {
    beforeModified(false);
    int index = getIndexForValue(lowValue, highValue);

    if (index >= 0)
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

      char[] compressed = fRow.getCompressedRow();
      int start = getStart();

      cCompressedColumn.setIndexOptimized(compressed,start, true);
      cCompressedColumn.setType(compressed, start, 4);
      cCompressedColumn.setValueCount(compressed, start, index);
    }
    else
    {
      fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize() + 2*cCompressedNumber.doubleSize());

      char[] compressed = fRow.getCompressedRow();
      int start = this.getStart();

      cCompressedColumn.setIndexOptimized(compressed, start, false);
      cCompressedColumn.setType(compressed, start, 4);
      cCompressedColumn.setValueCount(compressed, start, 0);
      cCompressedNumber.setDouble(compressed, start + cCompressedColumn.headerSize(), Math.min(lowValue, highValue));
      cCompressedNumber.setDouble(compressed, start + cCompressedColumn.headerSize() + cCompressedNumber.doubleSize(), Math.max(lowValue, highValue));
    }

    afterModified();
  }

  // Hands this instance back to the pool it was created with.
  public void release()
  {
    fPool.add(this);
  }

  // Sets or clears the flag from the general check alone. The required-value, attachment and
  // referenced-value checks play no part here.
  void detectGeneralConflicts()
  {
    this.setConflict(checkGeneralConflict() != 1);
  }

  // A path with no colon counts as internal; any path containing a colon does not.
  private boolean isAttachmentInternal(String attPath)
  {
     return (attPath.indexOf(":") == -1);
  }

  // Exact, case-sensitive match against each allowed value's raw string.
  private boolean isValueAllowed(String value, List allowedValuesList)
  {
    Iterator i = allowedValuesList.iterator();
    while(i.hasNext())
    {
      iBasicAllowedValue entry = (iBasicAllowedValue)i.next();
      String rawValue = entry.getValue();
      if(value.equals(rawValue))
        return true;
    }

    return false;
  }

  // Each allowed value is parsed with Long.parseLong, so a non-numeric entry throws
  // NumberFormatException out of the check.
  private boolean isValueAllowed(long value, List allowedValuesList)
  {
    Iterator i = allowedValuesList.iterator();
    while(i.hasNext())
    {
      iBasicAllowedValue entry = (iBasicAllowedValue)i.next();
      long rawValue = Long.parseLong(entry.getValue());
      if(value == rawValue)
        return true;
    }

    return false;
  }

  // Uses exact == comparison. For property type 2 with a quantity of measure, allowed values are
  // first converted through cClfUtil. Any conversion failure rejects the value at once, without
  // trying later entries.
  private boolean isValueAllowed(double value, List allowedValuesList)
  {
    Iterator i = allowedValuesList.iterator();
    while(i.hasNext())
    {
      iBasicAllowedValue entry = (iBasicAllowedValue)i.next();

      String rawValueString = entry.getValue();

      // if the property has a quantity of measure, compare against
      // the converted allowed value
      //
      if(fPropertyColumn.getProperty().getType() == 2 &&
         fPropertyColumn.getProperty().getQuantityOfMeasure() != null)
      {
        try
        {
          double convertedValue = cClfUtil.getConvertedValue(rawValueString,
                                                             fPropertyColumn.getProperty());

          if(value == convertedValue)
            return true;
        }
        catch(Exception e)
        {
          return false;
        }
      }
      else
      {
         double rawValue = Double.parseDouble(rawValueString);
         if(value == rawValue)
           return true;
      }
    }

    return false;
  }

  // beforeConflictSet updates the column counters before storage changes. Setting the flag on a
  // slot-less cell reserves a header typed 5, so the cell reads as null yet flagged. Clearing the
  // flag on a null cell releases its space entirely.
  void setConflict(boolean tf)
  {
    this.beforeConflictSet(tf);

    if(tf)
    {
      rowInConflict();  // flag the parent row too

      if(fClassColumn == null)
        throw new RuntimeException("can't set conflict");

      // A cell with no value still needs a header to hold the flag.
      if(!isSpaceAllocated())
      {
        fRow.reserveSpace(fClassColumn, cCompressedColumn.headerSize());

        char[] compressed = fRow.getCompressedRow();
        int start = this.getStart();

        cCompressedColumn.setType(compressed, start, 5);
        cCompressedColumn.setConflict(compressed, start, tf);
      }
      else
      {
        cCompressedColumn.setConflict(fRow.getCompressedRow(), getStart(), tf);
      }
    }
    else
    {
      if (isNull())
      {
        fRow.reserveSpace(fClassColumn, 0);
      }
      else
      {
        if (fClassColumn == null)
          throw new RuntimeException("can't set conflict");
        else
          cCompressedColumn.setConflict(fRow.getCompressedRow(), getStart(), tf);
      }
    }
  }

  // Reads the count from the header at start. For optimized slices the caller must pass the shared
  // entry and offset 0, because there the count field is a list position.
  private void assertIndexValid(char[] compressed, int start, int pos)
  {
    if(pos >= cCompressedColumn.getValueCount(compressed, start) || pos < 0)
      throw new ArrayIndexOutOfBoundsException(pos);
  }

  private void typeException()
  {
    throw new RuntimeException("wrong type");
  }

  // -1 means the cell has no class column and so no stored slice.
  private int getStart()
  {
    return fClassColumn == null ?
    	-1 :
    	fRow.getStart(fClassColumn);
  }

  private int getValueType(char[] compressed, int start)
  {
     return cCompressedColumn.isEmpty(start) ?
       5 :
       cCompressedColumn.getType(compressed, start);
  }

  // The row is notified first, then the column's value counters are adjusted.
  private void beforeModified(boolean invokedFromSetNull)
  {
    fRow.beforeModified();
    beforeCellModified(invokedFromSetNull);
  }

  // Keeps the column's value counters in step: an existing value counts as deleted, and the new
  // content as added. Example: a conflict-free string cell set to null gives one valueDeleted and
  // no valueAdded. A flagged one also gets valueAdded, since its header stays.
  private void beforeCellModified(boolean invokedFromSetNull)
  {
    if(!invokedFromSetNull && fClassColumn == null)
      fClassColumn = fColumn.getClassColumn((cDataClass)fRow.getRowClass(), true);

    if(fClassColumn != null)
    {
      if(isSpaceAllocated())
        fClassColumn.valueDeleted();

      if(!invokedFromSetNull || this.isInConflict())
        fClassColumn.valueAdded();
    }
  }

  // The same bookkeeping for flag changes: after removing the old count, the cell counts as added
  // when it holds a value or is being flagged.
  private void beforeConflictSet(boolean tf)
    {
      if(tf && fClassColumn == null)
        fClassColumn = fColumn.getClassColumn((cDataClass)fRow.getRowClass(), true);

      if(fClassColumn != null)
      {
        if(isSpaceAllocated())
          fClassColumn.valueDeleted();

        if(!this.isNull() || tf)
          fClassColumn.valueAdded();
      }
    }

  private boolean isSpaceAllocated()
  {
    return this.getStart() > -1;
  }

  private void afterModified()
  {
    fRow.afterModified();
  }

  // Reinterprets the header count field as a position in the property column's shared value list.
  private Object getValueForIndex(char[] compressed, int start)
  {
    return fPropertyColumn.getValueIndex().get(cCompressedColumn.getValueCount(compressed, start));

  }

  // Returns the position of a shared char[] entry that holds exactly this one string, or appends a
  // new entry and returns its position while fewer than 16 exist; otherwise -1. The borrowed
  // holder is released in finally, even if a comparison throws.
  private int getIndexForValue(String str)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    cString val = fThreadContext.getStringHolder();
    try
    {
      for(int i=0; i<count; i++)
      {
        Object o = index.get(i);

        if(o instanceof char[])
        {
          char[] compressed = (char[])o;
          if(cCompressedColumn.getValueCount(compressed,0) == 1)
          {
            cCompressedString.getString(compressed,1,val);
            if(cStringUtilities.equals(val,str))
              return i;
          }
        }
      }
    }
    finally
    {
      val.release();
    }

    if(count < kMaxOptimizationIndex)
    {
      // Shared entries carry only a count and the strings. The value type lives in the header of
      // each cell that points to the entry.
      char[] hidden = new char[cCompressedColumn.headerSize() +
                               cCompressedString.stringSize(str)];
      cCompressedColumn.setValueCount(hidden,0,1);
      cCompressedString.setString(hidden,
                                  cCompressedColumn.headerSize(),
                                  str,
                                  -1);
      index.add(hidden);

      return count;
    }
    else
      return -1;
  }

  // The same scan and append rule for a string list: a match needs the same count and every string
  // equal in order.
  private int getIndexForValue(String[] values)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    cString val = fThreadContext.getStringHolder();
    try
    {
      for (int i = 0; i < count; i++)
      {
        Object o = index.get(i);
        if (o instanceof char[])
        {
          char[] compressed = (char[])o;
          if (cCompressedColumn.getValueCount(compressed, 0) == values.length)
          {
            boolean match = true;
            for (int j = 0; j < values.length; j++)
            {
              cCompressedString.getString(compressed, cCompressedColumn.stringStart(compressed, 0, j), val);
              if (!cStringUtilities.equals(val, values[j]))
              {
                match = false;
                break;
              }
            }

            if (match)
              return i;
          }
        }
      }
    }
    finally
    {
      val.release();
    }

    if (count < kMaxOptimizationIndex)
    {
      int size = cCompressedColumn.headerSize();
      for (int i = 0; i < values.length; i++)
      {
        size += cCompressedString.stringSize(values[i]);
      }

      char[] hidden = new char[size];
      cCompressedColumn.setValueCount(hidden, 0, values.length);

      int start = cCompressedColumn.headerSize();
      for (int i = 0; i < values.length; i++)
      {
        cCompressedString.setString(hidden, start, values[i], -1);
        start += cCompressedString.stringSize(values[i]);
      }

      index.add(hidden);

      return count;
    }
    else
      return -1;
  }

  // Matching uses ==, so -0.0 reuses an entry made for 0.0, while NaN never matches and each NaN
  // stored adds an entry until the list reaches 16.
  private int getIndexForValue(double value)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    for(int i=0; i<count; i++)
    {
      Object o = index.get(i);

      if(o instanceof double[])
      {
        double[] values = (double[])o;

        if(values.length == 1 && values[0] == value)
          return i;
      }
    }

    if(count < kMaxOptimizationIndex)
    {
      index.add(new double[] { value });
      return count;
    }
    else
      return -1;
  }

  private int getIndexForValue(double[] values)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    for(int i=0; i<count; i++)
    {
      Object o = index.get(i);

      if(o instanceof double[] && equals((double[])o, values))
        return i;
    }

    if(count < kMaxOptimizationIndex)
    {
      index.add(values.clone());
      return count;
    }
    else
      return -1;
  }

  // Element-wise == over equal-length arrays.
  private boolean equals(double[] one, double[] two)
  {
    if(one.length != two.length)
      return false;

    for(int i=0; i<one.length; i++)
    {
      if(one[i] != two[i])
        return false;
    }

    return true;
  }

  private int getIndexForValue(long value)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    for(int i=0; i<count; i++)
    {
      Object o = index.get(i);

      if(o instanceof long[])
      {
        long[] values = (long[])o;
        if(values.length == 1 && values[0] == value)
          return i;
      }
    }

    if(count < kMaxOptimizationIndex)
    {
      index.add (new long[] { value });
      return count;
    }
    else
      return -1;
  }

  private int getIndexForValue(long[] values)
  {
    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    for(int i=0; i<count; i++)
    {
      Object o = index.get(i);

      if(o instanceof long[] && equals((long[])o, values))
        return i;
    }

    if(count < kMaxOptimizationIndex)
    {
      index.add(values.clone());
      return count;
    }
    else
      return -1;
  }

  private boolean equals(long[] one, long[] two)
  {
    if(one.length != two.length)
      return false;

    for(int i=0; i<one.length; i++)
    {
      if(one[i] != two[i])
        return false;
    }

    return true;
  }

  // Bounds are normalised first, so (5, 2) and (2, 5) resolve to the same two-element entry.
  private int getIndexForValue(double lo, double hi)
  {
    double lowRange = Math.min(lo,hi);
    double highRange = Math.max(lo,hi);

    List index = fPropertyColumn.getValueIndex();
    int count = index.size();

    for(int i=0; i<count; i++)
    {
      Object o = index.get(i);

      if(o instanceof double[])
      {
        double[] values = (double[])o;
        if(values.length == 2 && values[0] == lowRange && values[1] == highRange)
          return i;
      }
    }

    if(count < kMaxOptimizationIndex)
    {
      index.add(new double[] { lowRange, highRange });
      return count;
    }
    else
      return -1;
  }

  // Ranges give two strings, low then high, with no locale. Strings keep their locale, and numbers
  // go through String.valueOf, so 3.0 becomes "3.0". A null cell yields an empty array because its
  // count is 0.
  cLocalizedString[] getValues()
  {
    int count;

    if (getValueType() == 4)
      count = 2;
    else
      count = getValueCount();

    cLocalizedString[] values = new cLocalizedString[count];

    if (getValueType() == 4)
    {
      values[0] = new cLocalizedString(null,String.valueOf(getRangeLo()));
      values[1] = new cLocalizedString(null,String.valueOf(getRangeHi()));
    }
    else
    {
      int valueType = getValueType();
      for(int i = 0; i < count; i++)
      {
        Locale locale = null;
        String value = "";
        switch (valueType)
        {
          case 1:
            iStringValue s = getStringValue(i);
            value = s.toString();
            locale = s.getLocale();
            break;
          case 3:
            value = String.valueOf(getDoubleValue(i));
            break;
          case 2:
            value = String.valueOf(getLongValue(i));
            break;
          default:
            throw new RuntimeException("should not happen");
        }
        values[i] = new cLocalizedString(locale,value);
      }
    }

    return values;
  }

  cClassColumn getClassColumn()
  {
    return fClassColumn;
  }

  // A unit other than the property's original data unit forces string storage, with "[unit]"
  // appended to each value: "12" in "mm" is stored as "12[mm]". Numeric and range values are
  // parsed, and bad text throws NumberFormatException. Type 5 only clears a cell that is not
  // already null.
  void setValue(iCellIO cell)
  {
    iLocalizedStringIO[] values = cell.getValue();
    int type = cell.getType();
    String unit = cell.getUnit();
    iUnit origUnit = fPropertyColumn.getProperty().getOriginalDataUnits();
    String originalDataUnit = (origUnit == null) ? null : origUnit.getName(null);

    String unitString = null;
    boolean rangeType = (type == 4);

    if (unit != null && !unit.equals(originalDataUnit))
    {
      type = 1;
      unitString = "[" + unit + "]";
    }

    switch(type)
    {
      case 1:
        setStringValue(values, unitString, rangeType);
        break;
      case 2:
        long[] numlong = new long[values.length];
        for (int i = 0; i < numlong.length; i++)
          numlong[i] = Long.parseLong(values[i].getValue());
        setLongValue(numlong);
        break;
      case 3:
        double[] numdouble = new double[values.length];
        for(int i = 0; i < numdouble.length; i++)
          numdouble[i] = Double.parseDouble(values[i].getValue());
        setDoubleValue(numdouble);
        break;
      case 4:
        double min = Double.parseDouble(values[0].getValue());
        double max = Double.parseDouble(values[1].getValue());
        setRange(min,max);
        break;
      case 5:
    	if(!this.isNull())
          this.setNull();
        break;
      default:
        throw new RuntimeException("should not happen");
    }
  }

  // One value without locales becomes a single string, and several without locales become a string
  // list. Any locale among two or more values selects the localized form.
  private void setStringValue(iLocalizedStringIO[] values, String unitString, boolean rangeType)
  {
  	int count = values.length;
    boolean isLocalizedDataByIndex = isDataLocalized(values);

    if (count == 1 && !isLocalizedDataByIndex)
    {
      if (unitString != null)
        setStringValue(values[0].getValue() + unitString);
      else
        setStringValue(values[0].getValue());
    }
    else if (!isLocalizedDataByIndex)
    {
      String[] nonLocalizedValues = new String[count];
      for (int i=0; i<count; i++)
      {
        if (unitString != null)
          nonLocalizedValues[i] = values[i].getValue() + unitString;
        else
          nonLocalizedValues[i] = values[i].getValue();
      }
      setStringValue(nonLocalizedValues);
    }
    else
      setLocalizedStringValue(values);
  }

  // Starts each alternative locale's slot as "" and takes the null-locale value as the default,
  // with later duplicates overwriting earlier ones. An unknown locale is added to the data manager
  // and the method restarts, so the arrays are rebuilt for the enlarged locale list.
  private void setLocalizedStringValue(iLocalizedStringIO[] localizedValue)
  {
    List alternativeLocales = fData.getAlternativeLocales();
    String[] values = new String[alternativeLocales.size()];

    for (int i=0; i<values.length; i++)
      values[i] = "";

    String defaultValue = "";
    for (int i=0; i<localizedValue.length; i++)
    {
      Locale loc = ((iLocalizedStringIO)localizedValue[i]).getLocale();
      if (loc == null)
        defaultValue = ((iLocalizedStringIO)localizedValue[i]).getValue();
      else
      {
        int index = alternativeLocales.indexOf(loc);
        if (index == -1)
        {
          fData.addAlternativeLocale(loc);
          setLocalizedStringValue(localizedValue);
          return;
        }

        values[index] = ((iLocalizedStringIO)localizedValue[i]).getValue();
      }
    }

    setStringValue(defaultValue, values);
  }

  // A single value is never treated as localized, so its locale is dropped when it is stored.
  private boolean isDataLocalized(iLocalizedStringIO[] values)
  {
    int length = values.length;
    if (length > 1)
    {
      for (int i=0; i<length; i++)
      {
        if (values[i].getLocale() != null)
          return true;
      }
    }

    return false;
  }

  // True when any stored string carries a locale, as values written by the localized setter do.
  private boolean isDataLocalized()
  {
    if (this.getValueType() != 1)
      return false;

    for (int i=0; i<this.getValueCount(); i++)
    {
      if (this.getStringValue(i).getLocale() != null)
        return true;
    }

    return false;
  }

  // Converts the stored values toward a target property type code, using the same pairing as
  // checkGeneralConflict: target 2 gives doubles, targets 3 and 5 give longs, and 1, 4, 6, 7 and 8
  // give strings. Numeric-to-string conversions always run. Most others run only when valueOnly is
  // set. Unlisted targets throw.
  void convertType(int type, boolean valueOnly)
  {
    switch (this.getValueType())
    {
      case 1:
        switch (type)
        {
          case 2:
            if (valueOnly)
            {
              String[] values = getStringArray();
              double[] setValues = new double[values.length];
              try
              {
                // Any string that fails to parse turns the whole cell null.
                for (int i=0; i<values.length; i++)
                  setValues[i] = Double.parseDouble(values[i]);
                setDoubleValue(setValues);
              }
              catch (Exception e)
              {
                this.setNull();
              }
            }
            break;
          case 3:
          case 5:
            if (valueOnly)
            {
              String[] values = getStringArray();
              long[] setValues = new long[values.length];
              try
              {
                for (int i=0; i<values.length; i++)
                  setValues[i] = Long.parseLong(values[i]);
                setLongValue(setValues);
              }
              catch (Exception e)
              {
                this.setNull();
              }
            }
            break;
          case 1:
          case 4:
          case 6:
          case 7:
          case 8:
            break;
          default: throw new RuntimeException("should not happen");
        }
        break;
      case 2:
        switch (type)
        {
          case 2:
            if (valueOnly)
            {
              long[] values = getLongArray();
              double[] setValues = new double[values.length];
              // Every long is widened to a double.
              for (int i=0; i<values.length; i++)
                setValues[i] = (double)values[i];
              setDoubleValue(setValues);
            }
            break;
          case 1:
          case 4:
          case 6:
          case 7:
          case 8:
            long[] values = getLongArray();
            String[] setValues = new String[values.length];
            for (int i=0; i<values.length; i++)
              setValues[i] = String.valueOf(values[i]);
            setStringValue(setValues);
            break;
          case 3:
          case 5:
            break;
          default: throw new RuntimeException("should not happen");
        }
        break;
      case 3:
        switch (type)
        {
          case 3:
          case 5:
            if (valueOnly)
            {
              double[] values = getDoubleArray();
              long[] setValues = new long[values.length];
              for (int i=0; i<values.length; i++)
              {
                // The cast truncates toward zero, so 2.7 becomes 2.
                setValues[i] = (long)values[i];
              }
              setLongValue(setValues);
            }
            break;
          case 1:
          case 4:
          case 6:
          case 7:
          case 8:
            double[] values = getDoubleArray();
            String[] setValues = new String[values.length];
            for (int i=0; i<values.length; i++)
              setValues[i] = String.valueOf(values[i]);
            setStringValue(setValues);
            break;
          case 2: break;
          default: throw new RuntimeException("should not happen");
        }
        break;
      case 4:
        switch (type)
        {
          case 1:
          case 4:
          case 6:
          case 7:
          case 8:
            // A range becomes a single string such as "1.0->2.0".
            setStringValue(String.valueOf(this.getRangeLo())+"->"+String.valueOf(this.getRangeHi()));
            break;
          case 2:
            break;
          case 3:
          case 5:
            if (valueOnly)
              this.setNull();
            break;
          default: throw new RuntimeException("should not happen");
        }
        break;
      case 5: break;
      default:
        throw new RuntimeException("should not happen");
    }
  }

  // Each holder is copied and released before the next value is read.
  private String[] getStringArray()
  {
    String[] values = new String[getValueCount()];
    for (int i=0; i<values.length; i++)
    {
      iStringValue sv = getStringValue(i);
      values[i] = sv.toString();
      sv.release();
    }
    return values;
  }

  // getLongValue also accepts doubles, truncating each one.
  private long[] getLongArray()
  {
    long[] values = new long[getValueCount()];
    for (int i=0; i<values.length; i++)
      values[i] = getLongValue(i);
    return values;
  }

  // getDoubleValue throws "wrong type" unless the cell holds doubles.
  private double[] getDoubleArray()
  {
    double[] values = new double[getValueCount()];
    for (int i=0; i<values.length; i++)
      values[i] = getDoubleValue(i);
    return values;
  }
}
