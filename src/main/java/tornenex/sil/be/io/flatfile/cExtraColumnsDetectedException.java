package tornenex.sil.be.io.flatfile;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Not created from Classification and extra columns found in File
 */
public class cExtraColumnsDetectedException extends IOException {
	public BufferedReader fBufferedReader;

	/**
	 * Neither constructor sets fBufferedReader; it stays null unless assigned after construction.
	 */
	public cExtraColumnsDetectedException() {
		super();
	}

	public cExtraColumnsDetectedException(String aMessage) {
		super(aMessage);
	}

}
