/*
 * One bit per pair a < b of size elements, using size(size-1)/2 bits.
 */
package tornenex.sil.be.expr.impl.regexp;

import java.util.BitSet;

final class cTriangularMatrix {
	private BitSet fBits = null;
	private int fSize = 0;

	cTriangularMatrix(int size, boolean value) {
		fSize = size;
		int bitsNeeded = (fSize * (fSize - 1)) / 2;
		fBits = new BitSet(bitsNeeded);
		if (value) {
			for(int i = 0; i < bitsNeeded; ++i) {
				fBits.set(i);
			}
		}
	}
	
	private int getPos(int a, int b) {
		int tmp = fSize - a - 1;
		int skip = (tmp * (tmp - 1)) / 2;
		
		// For size 3, pairs (1,2), (0,1), (0,2) map to 0, 1, 2. Positions are distinct only for 0
		// <= a < b < size.
		return skip + b - a - 1;
	}
	
	boolean test(int a, int b) {
		return fBits.get(getPos(a, b));
	}
	
	void clear(int a, int b) {
		fBits.clear(getPos(a, b));
	}
	
	void set(int a, int b) {
		fBits.set(getPos(a, b));
	}
}
