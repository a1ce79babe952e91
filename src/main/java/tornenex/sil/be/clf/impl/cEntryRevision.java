package tornenex.sil.be.clf.impl;

import java.util.Date;

import tornenex.sil.be.core.iEntryRevision;
import tornenex.sil.be.core.iEntryRevisionIO;

/**
 * 
 * This class holds the revision information of an entry, copied from its I/O representation.
 * 
 */

class cEntryRevision implements iEntryRevision, iEntryRevisionIO
{
    /**
     * There are no setters, so values are fixed once constructed; implementing iEntryRevisionIO
     * lets an instance serve as the source of another copy.
     */
    private int fMajorRevision;
    private int fMinorRevision;
    private String fDescription;
    private String fSubmittedBy;
    private String fApprovedBy;
    private Date fApprovalDate;

    /**
     * 
     * Constructs a new instance of myself
     * 
     * @param io The revision data to copy
     */

    cEntryRevision(iEntryRevisionIO io)
    {
        // Values are read once; later changes made through io are not seen. The approval date
        // reference is stored as given and returned as is by getApprovalDate.
        fMajorRevision = io.getMajorRevision();
        fMinorRevision = io.getMinorRevision();
        fDescription = io.getDescription();
        fSubmittedBy = io.getSubmittedBy();
        fApprovedBy = io.getApprovedBy();
        fApprovalDate = io.getApprovalDate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getMajorRevision()
     */
    public int getMajorRevision()
    {
        return fMajorRevision;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getMinorRevision()
     */
    public int getMinorRevision()
    {
        return fMinorRevision;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getDescription()
     */
    public String getDescription()
    {
        return fDescription;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getSubmittedBy()
     */
    public String getSubmittedBy()
    {
        return fSubmittedBy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getApprovedBy()
     */
    public String getApprovedBy()
    {
        return fApprovedBy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see tornenex.sil.be.core.iEntryRevision#getApprovalDate()
     */
    public Date getApprovalDate()
    {
        return fApprovalDate;
    }
}
