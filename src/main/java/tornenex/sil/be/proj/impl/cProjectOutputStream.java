package tornenex.sil.be.proj.impl;

import java.io.IOException;
import java.io.OutputStream;

/*
 *	FOR INTERNAL USE ONLY
 *
 *	cProjectOutputStream is a dedicated OutputStream for writing a single
 *	entry in a Project.  It is intended for use only by the cProject
 *	implementation.
 *
 *	NOTE: this class is not part of the public API.
 *
 */

class cProjectOutputStream
 extends OutputStream {


	/*
	 *	PRIVATE MEMBERS
	 */

 	private byte[] fBuffer;
	private cProject fProject;
	private iProjectIndexEntry fIndexEntry;
	private int fNextByte;


	/*
	 *	PRIVATE CONSTANTS
	 */

	private static final int kBufferSize = 4096;


	/*
	 *	CONSTRUCTOR ROUTINES
	 */

	public cProjectOutputStream(cProject inProject, iProjectIndexEntry inIndexEntry)
	 throws IOException {
		fProject = inProject;
		fIndexEntry = inIndexEntry;
		fBuffer = new byte[kBufferSize];
		fNextByte = 0;
	}


	/*
	 *	OVERRIDDEN OutputStream METHODS
	 */

	public void close ()
	 throws IOException {
		// Flush first so the buffered tail reaches the entry before it closes; a repeat close
		// finds nothing to flush or close.
		this.flush();
		if (fBuffer != null) {
			fProject.closeEntry(fIndexEntry);
		}
		fBuffer = null;
	}


	public void flush ()
	 throws IOException {
		if (fNextByte > 0) {
			// Checked only when bytes are pending; flushing a closed stream with nothing pending
			// does nothing.
			if (fBuffer == null) {
				throw new IOException("Cannot flush - output stream has been closed");
			}
			fProject.writeBytesToEntry(fIndexEntry,fBuffer,fNextByte);
			fNextByte = 0;
		}
	}


	public void write (int b)
	 throws IOException {
		if (fBuffer == null) {
			throw new IOException("Cannot write - output stream has been closed");
		}

		// A full buffer is sent only when another byte arrives, so exactly 4096 bytes stay
		// buffered until flush or close.
		if (fNextByte >= kBufferSize) {
			fNextByte = 0;
			fProject.writeBytesToEntry(fIndexEntry,fBuffer,kBufferSize);
		}
		fBuffer[fNextByte++] = (byte) b;
	}


	public void write (byte[] inputBytes)
	 throws IOException {
		write(inputBytes,0,inputBytes.length);
	}


	public void write (byte[] inputBytes, int startIndex, int length)
	 throws IOException {
		if (fBuffer == null) {
			throw new IOException("Cannot write - output stream has been closed");
		}

		int remainingLength = length;
		int charsThisTime;
		while (remainingLength > 0) {
			if (fNextByte >= kBufferSize) {
				fNextByte = 0;
				fProject.writeBytesToEntry(fIndexEntry,fBuffer,kBufferSize);
			}
			// With 1000 bytes buffered, a 5000-byte write copies 3096, sends the full block, then
			// copies 1904.
			charsThisTime = kBufferSize - fNextByte;
			if (remainingLength <= charsThisTime) {
				charsThisTime = remainingLength;
			}
			System.arraycopy(inputBytes,startIndex,fBuffer,fNextByte,charsThisTime);
			remainingLength -= charsThisTime;
			startIndex += charsThisTime;
			fNextByte += charsThisTime;
		}
	}


}
