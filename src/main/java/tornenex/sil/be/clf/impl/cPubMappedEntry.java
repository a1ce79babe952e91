/*
 * An abstract classification entry that adds four public-mapping strings (public ID, preferred
 * name, short definition, custom DUNS) to the master entry. Setters bracket each change with
 * beforeModified and afterModified so the base entry can track the edit. update copies all four
 * values from an iPubMappedEntryIO snapshot after the base fields are loaded. undo restores them
 * from another instance of this class.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.clf.iPubMappedEntry;
import tornenex.sil.be.clf.iPubMappedEntryIO;
import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;

abstract class cPubMappedEntry 
extends cMasterClassificationEntry 
implements iPubMappedEntry, iPubMappedEntryIO
{
	private String fPublicID;
	private String fPreferredName;
	private String fCustomDUNS;
	private String fShortDefinition;
	
	public cPubMappedEntry(
		cMasterClassificationManager manager,
		String ID,
		String name)
    throws cUniquenessException
	{
		super(manager, ID, name);
		
	}
	
	public cPubMappedEntry(cMasterClassificationManager manager) 
	{
		super(manager);
	}

	
	public String getPublicID()
	{
		return fPublicID;
	}

	public String getPreferredName() 
	{
		return fPreferredName;
	}

	public String getShortDefinition() 
	{
		return fShortDefinition;
	}

	/**
	 * Changing the public ID also clears the preferred name and short definition. No setter for
	 * those two exists here, so only update or undo can fill them again.
	 */
	public void setPublicID(String publicID) 
	{
		beforeModified();
		fPublicID = publicID;
		fPreferredName = null;
		fShortDefinition = null;
		afterModified();
	}

	public String getCustomDUNS() 
	{
		return fCustomDUNS;
	}

	public void setCustomDUNS(String customDUNS) 
	{
		beforeModified();
		fCustomDUNS = customDUNS;
		afterModified();
	}

	public void acknowledgeChange() 
	{	
	}
	
	/**
	 * Override the target entry only with mapped class fields
	 */
	void update(iPrivateClassificationEntryIO io) 
	throws cUniquenessException, cReferenceException
	{
		super.update(io);
		
		// The io argument must also implement iPubMappedEntryIO, or this cast throws
		// ClassCastException.
		fPublicID = ((iPubMappedEntryIO)io).getPublicID();
		fPreferredName = ((iPubMappedEntryIO)io).getPreferredName();
		fShortDefinition = ((iPubMappedEntryIO)io).getShortDefinition();
		fCustomDUNS = ((iPubMappedEntryIO)io).getCustomDUNS();
	}
	
	/**
	 * Fields are assigned directly, without beforeModified or afterModified, so restoring them
	 * raises no change notification from this class.
	 */
	void undo(cMasterClassificationEntry entry) 
	{
		super.undo(entry);
		
		fPublicID = ((cPubMappedEntry)entry).fPublicID;
		fPreferredName = ((cPubMappedEntry)entry).fPreferredName;
		fShortDefinition = ((cPubMappedEntry)entry).fShortDefinition;
		fCustomDUNS = ((cPubMappedEntry)entry).fCustomDUNS;
	}
}
