/*
 * Holds an attachment entirely in memory. The constructor drains the source stream into a byte
 * array and keeps the key and timestamp with it. getContentStream then replays those bytes through
 * a fresh stream on every call.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import tornenex.sil.be.att.iAttachedContentIO;

public class cAttachedContentIO implements iAttachedContentIO, Serializable 
{
	private String fKey;
	private long fLastModified;
	private byte[] fBytes;
	
	public cAttachedContentIO(iAttachedContentIO attIO) throws IOException
	{
		fKey = attIO.getKey();
		fLastModified = attIO.getLastModified();
		fBytes = new byte[0];
		InputStream aIS = null; 
		try 
		{
			byte[] vReadBuffer = new byte[4096];
			aIS = attIO.getContentStream();
			int i = aIS.read(vReadBuffer);
			// An empty stream returns -1 at once; mapping it to 0 skips the loop and leaves fBytes
			// empty.
			if (i < 0) i = 0;
			while (i > 0)
			{
				// Each chunk grows the array by i bytes, so reads of 4096 and then 100 give arrays
				// of 4096 and then 4196 bytes.
				byte[] vPreviousBytes = fBytes;
				fBytes = new byte[fBytes.length+i];
				System.arraycopy(vPreviousBytes, 0, fBytes, 0, vPreviousBytes.length);
				System.arraycopy(vReadBuffer, 0, fBytes, vPreviousBytes.length, i);
				i = aIS.read(vReadBuffer);
			}
		} 
		finally 
		{
			// The source stream is closed even when a read throws.
			if (aIS != null) aIS.close();
		}
	}	
	
	public String getKey() {
		return fKey;
	}
	
	public long getLastModified()
	{
		return fLastModified;
	}

	public InputStream getContentStream() throws IOException 
	{
		return new ByteArrayInputStream(fBytes);
	}	
}
