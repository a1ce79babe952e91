package tornenex.sil.be.proj.impl;

import java.io.IOException;
import java.io.OutputStream;

/*
 *	FOR INTERNAL USE ONLY
 *
 *	cProjectUncompressedOutputStream is a dedicated OutputStream for
 *	writing a single entry in a Project.
 *
 *	It is just a wrapper around another stream, and its only purpose is
 *	to keep track of the uncompressed size of the entry written to the
 *	stream.
 *
 *	NOTE: this class is not part of the public API.
 *
 */

class cProjectUncompressedOutputStream
 extends OutputStream {


	/*
	 *	PRIVATE MEMBERS
	 */

	private final OutputStream fOS;
	private final iProjectIndexEntry fIndexEntry;

	/*
	 *	CONSTRUCTOR ROUTINES
	 */

	public cProjectUncompressedOutputStream(OutputStream inOS, iProjectIndexEntry inIndexEntry)
	 throws IOException {
		fOS = inOS;
		fIndexEntry = inIndexEntry;
	}


	/*
	 *	OVERRIDDEN OutputStream METHODS
	 */

	public void close ()
	 throws IOException {
		// Closing passes through to fOS and leaves the counted size unchanged.
		fOS.close();
	}


	public void flush ()
	 throws IOException {
		fOS.flush();
	}


	public void write (int b)
	 throws IOException {
		// The size grows before the inner write, so it counts the bytes even if that write throws.
		fIndexEntry.addToUncompressedDataSize(1);
		fOS.write(b);
	}


	public void write (byte[] inputBytes)
	 throws IOException {
		fIndexEntry.addToUncompressedDataSize(inputBytes.length);
		fOS.write(inputBytes);
	}


	public void write (byte[] inputBytes, int startIndex, int length)
	 throws IOException {
		// Counts length as passed in, before fOS sees the bytes.
		fIndexEntry.addToUncompressedDataSize(length);
		fOS.write(inputBytes,startIndex,length);
	}


}
