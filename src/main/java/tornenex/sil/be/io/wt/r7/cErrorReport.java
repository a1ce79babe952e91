package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

/**
 * Class to encapsulate the error reports results of performing WT operations.
 */
public class cErrorReport implements Serializable
{
	/** Public Error Severity Values */
	public static final int kWarning = 0;
	/**
	 * Any other severity value makes both isError and isWarning false.
	 */
	public static final int kError = 1;
	
	/** Instance Variables for Error Report */
	private String fID;
	private String fType;
	private String fName;
	private int fConflict;
	private String fReferToID;
	private String fComment;
	/**
	 * Constructors without aSeverity keep this default of kError.
	 */
	private int fSeverity = kError;	

	/** 
	 * Full Constructor
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 * @param aReferTo
	 * @param aComment
	 * @param aSeverity
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict, String aReferTo, String aComment, int aSeverity)
	{
		fID = aID;
		fType = aType;
		fName = aName;
		fConflict = aConflict;
		fReferToID = aReferTo;
		fComment = aComment;
		fSeverity = aSeverity;
	}
	
	/** 
	 * Full Constructor assuming error type
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 * @param aReferTo
	 * @param aComment
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict, String aReferTo, String aComment)
	{
		fID = aID;
		fType = aType;
		fName = aName;
		fConflict = aConflict;
		fReferToID = aReferTo;
		// fSeverity stays kError here.
		fComment = aComment;
	}

	/** 
	 * Full Constructor assuming no comment
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 * @param aReferTo
	 * @param aSeverity
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict, String aReferTo, int aSeverity)
	{
		fID = aID;
		fType = aType;
		fName = aName;
		fConflict = aConflict;
		// fComment stays null here.
		fReferToID = aReferTo;		
		fSeverity = aSeverity;
	}

	/** 
	 * Full Constructor assuming no comment, error type
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 * @param aReferTo
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict, String aReferTo)
	{
		fID = aID;
		fType = aType;
		fName = aName;
		fConflict = aConflict;
		// fComment stays null, and fSeverity stays kError.
		fReferToID = aReferTo;		
	}
	
	/** 
	 * Full Constructor assuming no comment, no refer to
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 * @param aSeverity
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict, int aSeverity)
	{
		// fComment and fReferToID stay null.
		fID = aID;
		fType = aType;
		fName = aName;
		fConflict = aConflict;
		fSeverity = aSeverity;		
	}
	/** 
	 * Full Constructor assuming no comment, no refer to, error type
	 * @param aID
	 * @param aType
	 * @param aName
	 * @param aConflict
	 */
	public cErrorReport(String aID, String aType, String aName, int aConflict)
	{
		fID = aID;
		fType = aType;
		fName = aName;
		// fComment and fReferToID stay null, and fSeverity stays kError.
		fConflict = aConflict;
	}
	
	/**
	 * @return Returns the comment.
	 */
	public String getComment()
	{
		return fComment;
	}
	
	/**
	 * @return Returns the conflict.
	 */
	public int getConflict()
	{
		return fConflict;
	}
	
	/**
	 * @return Returns the id.
	 */
	public String getID()
	{
		return fID;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return fName;
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		return fType;
	}
	
	/**
	 * @return Returns the refer to.
	 */
	public String getReferToID()
	{
		return fReferToID;
	}	

	/**
	 * @return Returns the severity.
	 */
	public int getSeverity()
	{
		return fSeverity;
	}

	/**
	 * @return Returns true if the error type is ERROR
	 */
	public boolean isError()
	{
		return (fSeverity == kError);
	}

	/**
	 * @return Returns true if the error type is WARNING
	 */
	public boolean isWarning()
	{
		return (fSeverity == kWarning);
	}
	
	/**
	 * @return Returns a String representation of the severity of the error report.
	 */
	public String getSeverityString()
	{
		// Every severity other than kError reports "Warning", not only kWarning.
		return (isError() ? "Error" : "Warning");
	}

}
