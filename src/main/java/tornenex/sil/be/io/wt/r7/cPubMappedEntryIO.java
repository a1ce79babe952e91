/*
 * Adds the public mapping fields to a classification entry copy: public id, preferred name, short
 * definition and custom DUNS value. Each is read once from the source in the constructor, after
 * the superclass has copied names, descriptions and application data. cPartPropertyIO builds on
 * this class.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iPubMappedEntryIO;

class cPubMappedEntryIO extends cPrivateClassificationEntryIO implements iPubMappedEntryIO, Serializable {

	private String public_id;
	
	private String preferred_name;
	
	private String short_definition;

	private String custom_duns;
	
	protected cPubMappedEntryIO()
	{}
	
	public cPubMappedEntryIO(iPubMappedEntryIO pc, boolean reset)
	{
		super(pc, reset);
		this.public_id = pc.getPublicID();
		this.preferred_name = pc.getPreferredName();
		this.short_definition = pc.getShortDefinition();
		this.custom_duns = pc.getCustomDUNS();
	}

	@Override
	public String getPublicID()
	{
		return this.public_id;
	}

	@Override
	public String getPreferredName()
	{
		return this.preferred_name;
	}

	@Override
	public String getShortDefinition()
	{
		return this.short_definition;
	}

	@Override
	public String getCustomDUNS()
	{
		return this.custom_duns;
	}
}
