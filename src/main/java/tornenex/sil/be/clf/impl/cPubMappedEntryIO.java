/*
 * A snapshot of the four public-mapping strings, taken from any iPubMappedEntryIO source when it
 * is built, on top of the base entry snapshot. It has no setters, so later edits to the source do
 * not show up here.
 */
package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iPubMappedEntryIO;

public class cPubMappedEntryIO 
extends cMasterClassificationEntryIO 
implements iPubMappedEntryIO
{
	private String fPublicId;
	private String fPreferredName;
	private String fCustomDuns;
	private String fShortDefinition;
	
	public cPubMappedEntryIO(iPubMappedEntryIO source)
	{
		super(source);
		
		fPublicId = source.getPublicID();
		fPreferredName = source.getPreferredName();
		fCustomDuns = source.getCustomDUNS();
		fShortDefinition = source.getShortDefinition();
	}
	
	public String getPublicID()
	{
		return fPublicId;
	}
	
	public String getPreferredName()
	{
		return fPreferredName;
	}
	
	public String getShortDefinition()
	{
		return fShortDefinition;
	}
	
	public String getCustomDUNS()
	{
		return fCustomDuns;
	}
}
