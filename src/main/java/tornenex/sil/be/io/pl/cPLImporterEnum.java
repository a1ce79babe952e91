package tornenex.sil.be.io.pl;

import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class cPLImporterEnum
{
	ZipInputStream z;
	public cPLImporterEnum( ZipInputStream z )
	{
		this.z=z;
	}
	
	/**
	 * Returns null at the end of the archive; a read error is printed and rethrown unchecked, so
	 * callers can tell the two apart.
	 */
	public Object  nextEntry()
	{
		Hashtable h;
		ZipEntry	tmp;
		
		h=new Hashtable();
		try
		{
			tmp=z.getNextEntry();
			if( tmp==null )
				return null;
			h.put("name",tmp.getName() );
			// Every entry shares this one stream, so reading the next entry ends access to the
			// previous one's data.
			h.put("stream",z);
			return h;
		}
		catch(Exception ex )
		{
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}		
}
