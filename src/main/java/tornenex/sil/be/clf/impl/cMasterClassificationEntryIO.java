/*
 * Takes a detached snapshot of a classification entry's data. The constructor reads everything
 * once through the entry interface, wraps each app-specific pair and localized string in new IO
 * objects, and copies the scalar values, so later changes to the source's fields are not seen. The
 * getters then return only what was captured. Revisions, the lock holder and the minor and major
 * revision are not captured and always come back null.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cAppSpecificIO;

class cMasterClassificationEntryIO implements iPrivateClassificationEntryIO
{

  private cAppSpecificIO[] fAppSpecific;
  private String fId;
  private cLocalizedStringIO[] fLocalizedNames;
  private cLocalizedStringIO[] fDescription;
  private boolean fDeprecated;
  private boolean fApproved;
  private boolean fIsCurrentRevision;
  private String fChangeDescription;
  private boolean fIsReadOnly;

  private boolean isnew;
  private boolean modified;
  private boolean deleted;

  /**
   * Constructor.
   * @param io Entry whose data is copied.
   */
  public cMasterClassificationEntryIO(iPrivateClassificationEntryIO io)
  {

    // app-specific info
    final iAppSpecificIO[] appSpecific = io.getAppSpecific();
    // A null array from the source leaves this field null, so the getter returns null rather than
    // an empty array; update() in the entry class checks for that null.
    if (appSpecific != null) {
      fAppSpecific = new cAppSpecificIO[appSpecific.length];
      for (int i = 0; i < appSpecific.length; i++) {
        fAppSpecific[i] = new cAppSpecificIO(appSpecific[i]);
      }
    }

    this.fId = io.getID();

    // localized names
    final iLocalizedStringIO[] names = io.getLocalizedNames();
    if (names != null) {
      this.fLocalizedNames = new cLocalizedStringIO[names.length];
      for (int i = 0; i < names.length; i++) {
        this.fLocalizedNames[i] = new cLocalizedStringIO(names[i]);
      }
    }

    // description
    final iLocalizedStringIO[] descriptions = io.getDescription();
    if (descriptions != null) {
      this.fDescription = new cLocalizedStringIO[descriptions.length];
      for (int i = 0; i < descriptions.length; i++) {
        this.fDescription[i] = new cLocalizedStringIO(descriptions[i]);
      }
    }

    // approved
    this.fApproved = io.isApproved();

    this.fIsCurrentRevision = io.isCurrentRevision();
    this.fChangeDescription = io.getChangeDescription();
    this.fIsReadOnly = io.isReadOnly();
  }

  public iAppSpecificIO[] getAppSpecific()
  {
    return this.fAppSpecific;
  }

  public String getID()
  {
    return this.fId;
  }

  public iLocalizedStringIO[] getLocalizedNames()
  {
    return this.fLocalizedNames;
  }

  public iLocalizedStringIO[] getDescription()
  {
    return this.fDescription;
  }

  public boolean isDeprecated()
  {
    return this.fDeprecated;
  }

  public boolean isApproved()
  {
    return this.fApproved;
  }

  public boolean isCurrentRevision()
  {
    return this.fIsCurrentRevision;
  }

  /**
   * When update() is fed this object, the null here leaves the entry's revision list empty and its
   * current revision null.
   */
  public iEntryRevisionIO[] getRevisions()
  {
    return null;
  }

  public String getChangeDescription()
  {
    return this.fChangeDescription;
  }

  /**
   * Returning null means an entry updated from this snapshot ends up with no lock holder.
   */
  public String getLockedBy()
  {
    return null;
  }

  public boolean isReadOnly()
  {
    return this.fIsReadOnly;
  }

  public String getCurrentMinorRevision()
  {
    return null;
  }

  public String getCurrentMajorRevision()
  {
    return null;
  }

  /**
   * isnew, modified and deleted, like fDeprecated, are never assigned here, so these getters keep
   * reporting false.
   */
  public boolean isNew()
  {
    return this.isnew;
  }

  public boolean isDeleted()
  {
    return this.deleted;
  }

  public boolean isModified()
  {
    return this.modified;
  }

}
