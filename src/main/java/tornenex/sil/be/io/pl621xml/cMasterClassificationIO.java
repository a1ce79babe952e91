/*
 * Extends a private classification with a root folder reference, property folders, quantities of
 * measure and an attachment iterator. The copy constructor converts folders and quantities into
 * their IO classes, and with forceOriginal it drops entries that are not the current revision.
 * getPropertyFolders rewrites folders that have only generic child references, splitting those
 * references by checking them against the folder IDs. Attachments are supplied later through
 * setAttachments and handed out one per getNextAttachment call.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iPropertyFolderIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.util.xml.ser.iXmlObject;

class cMasterClassificationIO extends cPrivateClassificationIO
    implements iMasterClassificationIO, iXmlObject
{

  private String                root_folder_ref;
  private cPropertyFolderIO[]   property_folder;
  private cQuantityOfMeasureIO[] qom;
  /**
   * Neither constructor sets this field, so setAttachments must be called before
   * getNextAttachment, or that call throws NullPointerException.
   */
  private Iterator fAttachments;

  protected cMasterClassificationIO()
  {
  }

  public cMasterClassificationIO(
      iMasterClassificationIO mclf,
      boolean forceOriginal)
  {
    super(mclf, forceOriginal);
    root_folder_ref = mclf.getRootPropertyFolderRef();
    iPropertyFolderIO[] pfs = mclf.getPropertyFolders();
    if(pfs != null) {
      List list = new ArrayList(pfs.length);
      for(int i = 0; i < pfs.length; ++i) {
        iPropertyFolderIO fol = pfs[i];
        // With forceOriginal set, only folders in their current revision are kept, so the
        // array can be shorter than the source.
        if(forceOriginal ? fol.isCurrentRevision() : true) {
          cPropertyFolderIO f = new cPropertyFolderIO(pfs[i], forceOriginal);
          list.add(f);
        }
      }
      // Sized to the filtered count, so toArray fills this array in place, in source order.
      property_folder = new cPropertyFolderIO[list.size()];
      list.toArray(property_folder);
    }
    iQuantityOfMeasureIO[] qoms = mclf.getQuantitiesOfMeasure();
    if(qoms != null) {
      List list = new ArrayList(qoms.length);
      for(int i = 0; i < qoms.length; ++i) {
        iQuantityOfMeasureIO qu = qoms[i];
        // Same filter as for folders: with forceOriginal, only quantities in their current
        // revision are kept.
        if(forceOriginal ? qu.isCurrentRevision() : true) {
          cQuantityOfMeasureIO qm = new cQuantityOfMeasureIO(qoms[i], forceOriginal);
          list.add(qm);
        }
      }
      qom = new cQuantityOfMeasureIO[list.size()];
      list.toArray(qom);
    }
  }

  public iAttachedContentIO getNextAttachment() throws IOException
  {
    return fAttachments.hasNext() ? (iAttachedContentIO) fAttachments.next() : null;
  }

  void setAttachments(Iterator iter) {
    fAttachments = iter;
  }
  
  public String getRootPropertyFolderRef()
  {

    return root_folder_ref;
  }

  public iPropertyFolderIO[] getPropertyFolders()
  {
    // Every folder ID is collected first so that each child reference can be classified in a
    // single pass below.
    HashSet ids;
    ids = new HashSet();
    if(property_folder != null) {
      for(int i = 0; i < property_folder.length; ++i) {
        ids.add(property_folder[i].getID());
      }
      // split plain child refs into folder refs and property refs
      for(int i = 0; i < property_folder.length; ++i) {
        String[] ref = property_folder[i].getChildRef();
        if(ref != null) {
          // A folder is split only when its child list is non-empty and neither typed list is set.
          // Folders already split by an earlier call, or read with explicit lists, are left as
          // they are.
          if((ref.length > 0) && (property_folder[i].getChildFolderRef() == null) && (property_folder[i].getPropertyRef() == null)) {
            String[] child = new String[ref.length];
            int iones = 0;
            String[] prop = new String[ref.length];
            int iprops = 0;
            for(int j = 0; j < ref.length; ++j) {
              // Example: with folder IDs {A, B} and child refs [A, P, B], the folder refs become
              // [A, B] and the property refs [P]; any reference that is not a folder ID is treated
              // as a property.
              if(ids.contains(ref[j])) {
                child[iones++] = ref[j];
              } else {
                prop[iprops++] = ref[j];
              }
            }
            // When one side is empty, that list stays null, and the generic child refs are not
            // cleared.
            if(iones>0) {
              String[] cdest = new String[iones];
              System.arraycopy(child, 0, cdest, 0, iones);
              property_folder[i].setChildFolderRef(cdest);
            }
            if(iprops>0) {
              String[] pdest = new String[iprops];
              System.arraycopy(prop, 0, pdest, 0, iprops);
              property_folder[i].setPropertyRef(pdest);
            }
          }
        }
      }
    }
    // The internal array is returned, and the splitting above has already modified its folders in
    // place.
    return property_folder;
  }

  public iQuantityOfMeasureIO[] getQuantitiesOfMeasure()
  {

    return qom;
  }

}
