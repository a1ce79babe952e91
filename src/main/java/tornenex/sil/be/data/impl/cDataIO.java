/*
 * Exposes the data manager's content as single-pass streams: rows from the iterator handed in,
 * attachments from the manager's attachment namespace, and the classification through this same
 * object. getNextRow and getNextAttachment return null once their iterator is exhausted.
 * getClasses and getProperties keep only entries whose isInUse is true and sort them by ID.
 */
package tornenex.sil.be.data.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.core.iEntryIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;

/** Sequential IO access to the rows, attachments and classification of the data. */
class cDataIO implements iDataIO, iPrivateClassificationIO {
// ===========================================================

  private cDataManager fData;
  private Iterator fRows;
  private Iterator fAttachedContentIterator;

  cDataIO(cDataManager p,Iterator rows) {
  // ------------------------------
    if(p==null||p.getAttachmentNameSpace()==null) {
      throw new RuntimeException("data or attachments are null");
    }
    fData=p;
    fRows=rows;
    // The attachment iterator is taken once at construction, so each instance can read the
    // attachments only once.
    fAttachedContentIterator=p.getAttachmentNameSpace().attachmentIterator();
  }

  public iPrivateClassificationIO getClassification() {
  // -------------------------------------------------
    return this;
  }
  
  public iAttachedContentIO getNextAttachment() throws IOException {
  // ---------------------------------------------------------------
    if (fAttachedContentIterator.hasNext()) {
      return (iAttachedContentIO)fAttachedContentIterator.next();
    }
    return null;
  }

  public iPreferenceIO getPreferences() {
  // ----------------------------------
    return fData;
  }

  public iRowIO getNextRow() {
  // ---------------------------
    return fRows.hasNext()?(cRow)fRows.next():null;
  }

  public void close() {
  // ---------------------
  }

  public String getRootClassRef() {
  // -------------------------------------
    return fData.getRootClass().getID();
  }

  /** returns only the classes in use, sorted by ID */
  public iPartClassIO[] getClasses() {
  // -------------------------------------------------------
    ArrayList l=new ArrayList();
    Iterator i=fData.classIterator();
    while(i.hasNext()) {
      cDataClass c=(cDataClass)i.next();
      if(c.isInUse()) l.add(c);
    }
    iPartClassIO[] result=new iPartClassIO[l.size()];
    result=(iPartClassIO[])l.toArray(result);
    // Sorting by ID gives a repeatable order for output, independent of the manager's iteration
    // order.
    Arrays.sort(result,new cEntryComparator());
    return result;
  }

  public iPartPropertyIO[] getProperties() {
  // ----------------------------------------
    ArrayList l=new ArrayList();
    Iterator i=fData.propertyIterator();
    while(i.hasNext()) {
      cDataProperty p=(cDataProperty)i.next();
      if(p.isInUse()) l.add(p);
    }
    iPartPropertyIO[] result=new iPartPropertyIO[l.size()];
    result=(iPartPropertyIO[])l.toArray(result);
    Arrays.sort(result,new cEntryComparator());
    return result;
  }

  /** orders entries by ID */
  private class cEntryComparator implements Comparator {
    public int compare(Object a,Object b) {
      // Plain String order, so "B10" sorts before "B9".
      return ((iEntryIO)a).getID().compareTo(((iEntryIO)b).getID());
    }
  }

}
// ===========================================================================
