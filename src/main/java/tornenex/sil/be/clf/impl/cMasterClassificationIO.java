package tornenex.sil.be.clf.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.core.iEntryIO;

/**
 * Class implements an IO object for the master classification data.
 * 
 */
public class cMasterClassificationIO implements iMasterClassificationIO
{

  private cMasterClassificationManager fClfManager;

  private Iterator fAttachmentIterator;

  /**
   * Constructor.
   * 
   * @param manager
   *          The classification manager.
   * @param attachmentIterator
   *          Iterator for the attachments included in the IO.
   */
  public cMasterClassificationIO(final cMasterClassificationManager manager, final Iterator attachmentIterator)
  {
    // The iterator is kept as given, not copied, so it is shared with the caller.
    this.fClfManager = manager;
    this.fAttachmentIterator = attachmentIterator;
  }

  public iQuantityOfMeasureIO[] getQuantitiesOfMeasure()
  {
    final List qomList = new ArrayList();

    // loop over all qom and add them
    for (cMasterClassificationEntry entry : (Iterable<cMasterClassificationEntry>) fClfManager.getQOMList()) {
      qomList.add(entry);
      if (entry.getCurrentRevision() != null) {
        qomList.add(entry.getCurrentRevision());
      }
    }

    // put all entries into array
    iQuantityOfMeasureIO[] qomIOs = new iQuantityOfMeasureIO[qomList.size()];
    qomList.toArray(qomIOs);

    // sort them
    Arrays.sort(qomIOs, new cEntryComparator());

    return qomIOs;
  }

  public iPartClassIO[] getClasses()
  {
    final List classList = new ArrayList();

    // loop over all classes and add them
    for (final Iterator iterator = fClfManager.classIterator(); iterator.hasNext();) {
      final cMasterClassificationEntry entry = (cMasterClassificationEntry) iterator.next();
      classList.add(entry);
      // Classes follow the same rule: each current revision is placed next to its entry, and
      // toArray() requires the revision to be an iPartClassIO.
      if (entry.getCurrentRevision() != null) {
        classList.add(entry.getCurrentRevision());
      }
    }

    // put all entries into array
    iPartClassIO[] classIOs = new iPartClassIO[classList.size()];
    classList.toArray(classIOs);

    // sort them
    Arrays.sort(classIOs, new cEntryComparator());

    return classIOs;
  }

  public iPartPropertyIO[] getProperties()
  {
    final List propertiesList = new ArrayList();

    // loop over all properties and add them
    for (final Iterator iterator = fClfManager.propertyIterator(); iterator.hasNext();) {
      final cMasterClassificationEntry entry = (cMasterClassificationEntry) iterator.next();
      propertiesList.add(entry);
      if (entry.getCurrentRevision() != null) {
        propertiesList.add(entry.getCurrentRevision());
      }
    }

    // put all entries into array
    iPartPropertyIO[] propertyIOs = new iPartPropertyIO[propertiesList.size()];
    propertiesList.toArray(propertyIOs);

    // sort them
    Arrays.sort(propertyIOs, new cEntryComparator());

    return propertyIOs;
  }

  public iPropertyFolderIO[] getPropertyFolders()
  {
    final List list = new ArrayList();

    // loop over all folders and add them
    for (final Iterator iterator = fClfManager.propertyFolderIterator(); iterator.hasNext();) {
      list.add(iterator.next());
    }

    // put in array
    final iPropertyFolderIO[] ios = new iPropertyFolderIO[list.size()];
    list.toArray(ios);

    // sort result
    Arrays.sort(ios, new cEntryComparator());

    return ios;
  }

  public String getRootClassRef()
  {
    // A root class must exist, otherwise this throws a NullPointerException.
    return fClfManager.getRootClass().getID();
  }

  public String getRootPropertyFolderRef()
  {
    return fClfManager.getRootPropertyFolder().getID();
  }

  /**
   * Method returns the attachments included in this IO one at a time.
   * 
   * @return The next attachment or <code>null</code> if no more attachment is included.
   */
  public iAttachedContentIO getNextAttachment()
  {
    // A null iterator is treated as having no attachments. The iterator is consumed, so each
    // attachment is returned only once per IO.
    if (fAttachmentIterator != null && fAttachmentIterator.hasNext()) {
      return (iAttachedContentIO) fAttachmentIterator.next();

    }
    else {
      return null;
    }
  }

  /**
   * IDs are compared with String.compareTo, by UTF-16 code unit and case-sensitive: "B10" sorts
   * before "B9", and "Z" before "a". A null ID throws a NullPointerException.
   */
  private class cEntryComparator implements Comparator
  {
    public int compare(final Object o1, final Object o2)
    {
      return ((iEntryIO) o1).getID().compareTo(((iEntryIO) o2).getID());
    }
  }

}
