package tornenex.sil.be.proj.impl;

import java.io.IOException;
import java.io.InputStream;

/*
 *	FOR INTERNAL USE ONLY
 *
 *	cProjectInputStream is a dedicated InputStream for reading a single
 *	entry in a Project.  It is intended for use only by the cProject
 *	implementation.
 *
 *	NOTE: this class is not part of the public API.
 *
 */


class cProjectInputStream
 extends InputStream {


	/*
	 *	PRIVATE MEMBERS
	 */

 	private byte[] fBuffer;
	private cProject fProject;
	private iProjectIndexEntry fIndexEntry;
	private int fNextByte;
	private int fBytesInBuffer;


	/*
	 *	CONSTRUCTOR ROUTINES
	 */

	public cProjectInputStream(cProject inProject, iProjectIndexEntry inIndexEntry)
	 throws IOException {
		fProject = inProject;
		fIndexEntry = inIndexEntry;
		long dataSize = fProject.openEntryForRead(fIndexEntry);
		// Buffer holds at most 4096 bytes and never more than the entry; a 100-byte entry gets
		// 100.
		fBuffer = new byte[dataSize >= 4096 ? 4096 : (int)dataSize];
		fNextByte = 0;
		fBytesInBuffer = 0;
		read(); // force the first buffer to be loaded
		// The priming read consumed byte 0 of the fresh buffer; rewinding returns it again on the
		// first real read.
		fNextByte = 0; // start it again from the beginning
	}

	/*
	 *	OVERRIDDEN InputStream METHODS
	 */

	public void close ()
	 throws IOException {
		super.close();
		// A null buffer marks the stream closed, so closing twice closes the entry only once.
		if (fBuffer != null) {
			fProject.closeEntry(fIndexEntry);
		}
		fBuffer = null;
	}


	public boolean markSupported ()
	{
		return false;
	}


	public int read ()
	 throws IOException {
		if (fBuffer == null) {
			throw new IOException("Input stream has been closed");
		}

		if (fNextByte >= fBytesInBuffer) {
			fNextByte = 0;
			fBytesInBuffer = fProject.readBytesFromEntry(fIndexEntry,fBuffer);
		}
		if (fBytesInBuffer < 0) {
			return -1;
		}
		// Masking to 0..255 keeps a 0xFF byte from reading as the -1 end marker.
		return fBuffer[fNextByte++] & 0xFF;
	}


	public int read (byte[] outputBytes)
	 throws IOException {
		return read(outputBytes,0,outputBytes.length);
	}


	public int read (byte[] outputBytes, int startIndex, int length)
	 throws IOException {
		if (fBuffer == null) {
			throw new IOException("Input stream has been closed");
		}

		int charsRead = 0;
		int charsThisTime;
		int remainingLength = length;
		while (remainingLength > 0) {
			if (fNextByte >= fBytesInBuffer) {
				fNextByte = 0;
				fBytesInBuffer = fProject.readBytesFromEntry(fIndexEntry,fBuffer);
			}
			if (fBytesInBuffer >= 0) {
				charsThisTime = fBytesInBuffer - fNextByte;
				if (remainingLength <= charsThisTime) {
					charsThisTime = remainingLength;
				}
				System.arraycopy(fBuffer,fNextByte,outputBytes,startIndex,charsThisTime);
				remainingLength -= charsThisTime;
				startIndex += charsThisTime;
				charsRead += charsThisTime;
				fNextByte += charsThisTime;
			} else if (charsRead > 0) {
				break;
			} else {
				return -1;
			}
		}
		return charsRead;
	}


}
