package tornenex.sil.be.data;

import java.io.IOException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Locale;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.clf.iColumn;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPrivateClassification;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iBulkListener;
import tornenex.sil.be.core.iManager;

/**
 * Interface of the data manager
 *
 * <p>This interface allows for
 * <li> manipulating the list of questions required to define a data set
 * <li> managing the data
 */
public interface iDataManager extends iManager, iPrivateClassification {

   /**
    * Attaches a master classification; disconnect detaches it again.
    */
   void connect(iMasterClassificationManager master);
   void disconnect();

   iMasterClassificationManager getMasterClassification();

   iAttachmentNameSpaceManager getAttachmentNameSpace();
   void setAttachmentNameSpace(iAttachmentNameSpaceManager attachments);

   /**
    * Throws when incoming rows break uniqueness or record references.
    */
   void update(iDataIO dataIO) throws IOException, cUniquenessException, cReferenceException;

   iDataIO getExternalData();
   /**
    * Export restricted to the given columns.
    */
   iDataIO getExternalData(Iterator columns);

   /**
    * Reduce the data manager to exactly the master classification, discard all other things
    * @param strict discard all changed data when true
    */
   void reduceToMaster(boolean strict);

   /**
    * Add an alternative locale to the list of locales. They can be used to use alternate representations
    * of strings in cells, e. g. display and search using a different character set
    * @param locale alternate locale
    */
   void addAlternativeLocale(Locale locale);

   /**
    * Remove an alternate locale
    * @param locale the alternate locale to be removed
    */
   void removeAlternativeLocale(Locale locale);

   /**
    * Append the rows read from the provided column data to this data component.
    * @param columnData column data
    * @return iterator over all rows that have been appended to this component and how they were appended
    */
   Iterator append(iDataIO columnData) throws IOException;

   /**
    * Permute column.
    *
    * @param column
    */
   void permute(iColumn column);

   /**
    * Determine duplicate rows, i. e. rows with same class and same value for the given base column(s).
    */
   iRow[] createDupIndexes(iColumn presetColumn, iColumn nextColumn, iColumn[] baseColumnSet);

   /**
    * Merge all duplicate rows (i. e. rows with same class and value in the specified column)
    * @param baseColumn the base column
    */
   void mergeDuplicates(iColumn baseColumn);

   /**
    * Key column pairs match source rows to target rows; the join column pairs then say which
    * columns take part in the join.
    */
   boolean join(iPartClass targetClass, iPartClass sourceClass, Iterator keys,
         iColumnPair[] keyColumns, iColumnPair[] joinColumns);

   /**
    * Takes row indexes of the form produced by createDupIndexes.
    */
   boolean splitAndOrder(iRow[] dupIndexes, BitSet selectedSplitKeys);

   Iterator rowIterator();

   int getRowCount();

   /**
    * Creates a new empty row in this data manager.
    */
   iRow newRow();

   iPartProperty newProperty(String id);

   /**
    * Maps a user column to its optimized counterpart.
    */
   iColumn getOptimizedColumn(iColumn userColumn);

   void addDataListener(iBulkListener listener);
   void removeDataListener(iBulkListener listener);

   /**
    * Each worker thread needs its own context. Pass it to getCell and getCellIterator, and never
    * share it between threads.
    */
   iThreadContext createThreadContext();

}
