/*
 * Holds the four record state flags (read-only, new, modified and deleted) copied from a source
 * record. When reset is set, all four are forced to false and the source's getters are never
 * called. For example, a modified, read-only source then yields a record with every flag false.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.core.iRecordIO;

class cRecordIO implements iRecordIO, Serializable {

	protected boolean read_only;
	
	protected boolean is_new;
	
	protected boolean modified;
	
	protected boolean deleted;
	
	protected cRecordIO()
	{}
	
	public cRecordIO(iRecordIO entry, boolean reset)
	{
		this.read_only = (reset) ? false : entry.isReadOnly();
		this.is_new = (reset) ? false : entry.isNew();
		this.modified = (reset) ? false : entry.isModified();
		this.deleted = (reset) ? false : entry.isDeleted();
	}
	
	@Override
	public boolean isReadOnly()
	{
		return this.read_only;
	}
	
	@Override
	public boolean isNew()
	{
		return this.is_new;
	}
	
	@Override
	public boolean isModified()
	{
		return this.modified;
	}
	
	@Override
	public boolean isDeleted()
	{
		return this.deleted;
	}
}
