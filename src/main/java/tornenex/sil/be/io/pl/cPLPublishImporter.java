/*
 * Walks a zip archive entry by entry. Each entry is returned as a Hashtable holding "name" and the
 * shared "stream". getType and getName split the entry name at its first slash.
 */
package tornenex.sil.be.io.pl;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

public class cPLPublishImporter 
{
	
	private cPLImporterEnum fPLHelper;
			
	
	public cPLPublishImporter( InputStream inp ) throws Exception
	{
		// Any stream that is not a ZipInputStream is rejected with a bare Exception.
		if( !( inp instanceof ZipInputStream ) )
			throw new Exception();
		fPLHelper = new cPLImporterEnum((ZipInputStream)inp);
	}
		
	public Object nextEntry( )
	{
		return fPLHelper.nextEntry();
	}
	
	public String getType( Hashtable h )
	{
		String	entryName = (String)h.get("name");
		String	objType	  = "";
		
		// "clf/x.xml" yields "clf"; a name without a slash is returned whole.
		int index = entryName.indexOf( "/" );
		
		if( index != -1 )
		{
			objType = entryName.substring( 0, index );
		}
		else
			return entryName;
	
		return objType;			
	}
	
	public String getName( Hashtable h )
	{
		String	entryName = (String)h.get("name");
		String	objName	  = "";
		
		int		index_start	= entryName.indexOf( "/" );
		// "pub/abc" yields "abc"; any name containing "attachments", or lacking a slash, is
		// returned whole.
		int		index_end 	= entryName.indexOf( "attachments" );
		
		if (index_end == -1 && index_start != -1 )
			objName	= entryName.substring( index_start + 1, entryName.length() );
		else
			return entryName;
	
		return objName;
	}

	public InputStream	getStream( Hashtable h )
	{
		// The one shared ZipInputStream, positioned at the current entry; it moves on once
		// nextEntry is called again.
		return (InputStream)h.get("stream");
	}
}
