package tornenex.sil.be.core.impl;

public class cUniqueIDGenerator {

	private static int fStart = (int) System.currentTimeMillis();

	private static int fUnique = 0;

	// returns a hex id made of the start time and a running counter
	public static final String generateId() {

		// Setting the top bit keeps the prefix at eight hex digits, ahead of the counter.
		return Integer.toHexString(fStart | 0x80000000).toUpperCase() + Integer.toHexString(fUnique++);
	}
}
