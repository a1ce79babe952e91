/*
 * Serializable copy of one revision record: major and minor numbers, description, submitter,
 * approver and approval date.
 */
package tornenex.sil.be.io.silxml;

import java.util.Date;

import tornenex.sil.be.core.iEntryRevisionIO;
import tornenex.util.xml.ser.iXmlObject;

/**
 * cEntryRevisionIO
 */

@SuppressWarnings( "serial" )
class cEntryRevisionIO implements iEntryRevisionIO, iXmlObject
{
  private int          maj_revision;
  private int          min_revision;
  private String       description;
  private String       submitted_by;
  private String       approved_by;
  /**
   * Kept as milliseconds since the epoch, the value returned by Date.getTime.
   */
  private long         approval_date;

  // only for serialization
  protected cEntryRevisionIO()
  {
  }
  public cEntryRevisionIO( iEntryRevisionIO aRevision )
  {
    maj_revision = aRevision.getMajorRevision();
    min_revision = aRevision.getMinorRevision();
    description = aRevision.getDescription();
    submitted_by = aRevision.getSubmittedBy();
    approved_by = aRevision.getApprovedBy();
    // The source must supply an approval date; a null one throws NullPointerException here.
    approval_date = aRevision.getApprovalDate().getTime();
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
    // A new Date is built on every call, so changing the returned object does not change the
    // stored time.
    return new Date( approval_date );
  }
}
