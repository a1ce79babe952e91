/*
 * Keeps a revision record (major and minor numbers, description, submitter, approver and approval
 * date) as plain fields copied from another iEntryRevisionIO.
 */
package tornenex.sil.be.io.pl621xml;

import java.util.Date;

import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.util.xml.ser.iXmlObject;

class cEntryRevisionIO implements iEntryRevisionIO, iXmlObject
{

  private int    maj_revision;
  private int    min_revision;
  private String description;
  private String submitted_by;
  private String approved_by;
  private long   approval_date;

  protected cEntryRevisionIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cEntryRevisionIO(iEntryRevisionIO e)
  {
    maj_revision = e.getMajorRevision();
    min_revision = e.getMinorRevision();
    description = e.getDescription();
    submitted_by = e.getSubmittedBy();
    approved_by = e.getApprovedBy();
    // The date is stored as milliseconds, so a null approval date in the source throws
    // NullPointerException here.
    approval_date = e.getApprovalDate().getTime();
  }

  public int getMajorRevision()
  {

    return maj_revision;
  }

  public int getMinorRevision()
  {

    return min_revision;
  }

  public String getDescription()
  {

    return description;
  }

  public String getSubmittedBy()
  {

    return submitted_by;
  }

  public String getApprovedBy()
  {

    return approved_by;
  }

  public Date getApprovalDate()
  {
    // Each call builds a new Date, so a caller that changes the returned object does not change
    // this record.
    return new Date(approval_date);
  }

}
