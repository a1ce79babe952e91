/*
 * Builds and queries sets of ignorable conflict codes from 0 to 2047. The select and
 * setIgnoreAllBut methods return an int array whose entry i is i when conflict i may be ignored
 * and 0 when it must be reported, or null for an unsupported level. The selectors start from an
 * identity array and zero the ranges for a category and level. getIgnorableConflictIndex turns
 * such an array into a boolean lookup that isIgnorable reads.
 */
package tornenex.sil.be.core.impl;

public class cConflict {

	// Returns an array where the index of an ignorable conflict is set to true and using indexes of explicitly ignorable conflicts
	public static final boolean[] getIgnorableConflictIndex(int[] anExplicitlyIgnorableConflict) {

		// The largest code, capped at 2047, sizes the lookup: {5, 0, 3000} gives max 2047 and a
		// 2048-entry array, and an empty input gives a one-entry array.
		int max = 0;
		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			if (anExplicitlyIgnorableConflict[i] > max) {
				max = anExplicitlyIgnorableConflict[i];
			}
		}
		if (max > 2047) {
			max = 2047;
		}

		boolean[] anIgnorableConflict = new boolean[max + 1];

		for (int i = 0; i < anIgnorableConflict.length; ++i) {
			anIgnorableConflict[i] = false;
		}
		// In the example, 5 and 0 mark their indexes while 3000 is skipped; a zeroed entry sets
		// only index 0 and leaves the higher codes false, and a negative code throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			if (anExplicitlyIgnorableConflict[i] <= max) {
				anIgnorableConflict[anExplicitlyIgnorableConflict[i]] = true;
			}
		}

		return anIgnorableConflict;
	}

	// Returns true if the conflict is in the array and is set to true
	public static final boolean isIgnorable(int aConflict, boolean[] anIgnorableConflict) {

		// Codes above 2047 or past the lookup's length count as not ignorable; a negative code
		// throws ArrayIndexOutOfBoundsException.
		if (aConflict > 2047) {
			return false;
		}

		if (aConflict < anIgnorableConflict.length) {
			return anIgnorableConflict[aConflict];
		}

		return false;
	}

	public static final int[] setIgnoreAllBut(int anIgnoreAllBut) {

		// Only anIgnoreAllBut is zeroed, so after getIgnorableConflictIndex it is the one code
		// from 1 to 2046 left false; for example, 120 leaves index 120 false.
		int[] anExplicitlyIgnorableConflict = new int[2047];
		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i == anIgnoreAllBut ? 0 : i;
		}

		return anExplicitlyIgnorableConflict;
	}

	public static final int[] setIgnoreAllBut(int[] anIgnoreAllBut) {
		// Zeroes every listed code; the inner loop stops at the first match.
		int[] anExplicitlyIgnorableConflict = new int[2047];
		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i;
			for (int j = 0; j < anIgnoreAllBut.length; ++j) {
				if (i == anIgnoreAllBut[j]) {
					anExplicitlyIgnorableConflict[i] = 0;
					break;
				}
			}
		}

		return anExplicitlyIgnorableConflict;
	}

	public static final int[] selectUnitConflicts() {

		// The no-argument selectors stack: unit level 1, then clf level 1 on that array, then data
		// level 1 or 6 on that, so each result includes the earlier ranges.
		return selectUnitConflicts(1);
	}

	public static final int[] selectClfConflicts() {

		return includeClfConflicts(selectUnitConflicts(), 1);
	}

	public static final int[] selectDataConflicts() {

		return includeDataConflicts(selectClfConflicts(), 1);
	}

	public static final int[] selectFullDataConflicts() {

		return includeDataConflicts(selectClfConflicts(), 6);
	}

	public static final int[] selectAttachmentConflicts() {

		return selectAttachmentConflicts(7);
	}

	// ------------------------- Unit -------------------------

	public static final int[] selectUnitConflicts(int aLevel) {

		// Every code starts ignorable until an include step zeroes its range.
		int[] anExplicitlyIgnorableConflict = new int[2048];

		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i;
		}

		return includeUnitConflicts(anExplicitlyIgnorableConflict, aLevel);
	}

	/**
	 * Zeroes the ranges in place in the given array and returns that same array.
	 */
	private static final int[] includeUnitConflicts(
		int[] anExplicitlyIgnorableConflict,
		int aLevel) {

		// generic, non-level-specific conflicts
		for (int i = 2; i < 50; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		// unit

		for (int i = 100; i < 150; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		// Only level 3 adds 150 to 159; with no default case, every other level gets just 2 to 49
		// and 100 to 149 and never null.
		switch (aLevel) {
			case 3 :

				for (int i = 150; i < 160; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;
		}

		return anExplicitlyIgnorableConflict;
	}

	public static final int[] selectClfConflicts(int aLevel) {

		int[] anExplicitlyIgnorableConflict = new int[2048];

		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i;
		}

		return includeClfConflicts(anExplicitlyIgnorableConflict, aLevel);
	}

	private static final int[] includeClfConflicts(
		int[] anExplicitlyIgnorableConflict,
		int aLevel) {

		// generic, non-level-specific conflicts
		for (int i = 2; i < 50; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		// clf
		for (int i = 200; i < 500; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		// Only levels 1 to 5, 8 and 9 are accepted. Any other level returns null instead of an
		// array.
		switch (aLevel) {

			case 1 :
				break;

			case 2 :
				for (int i = 500; i < 650; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			case 3 :
				for (int i = 500; i < 700; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			// Level 4 is the parts-library range 700 to 749; level 5 adds its 6.21 range 790 to 799.
			case 5 :
				for (int i = 790; i < 800; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
			// Level 5 has no break, so it falls into case 4 and also zeroes 700 to 749.
			case 4 :
				for (int i = 700; i < 750; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			// Level 8 joins the level 2 and level 4 ranges; level 9 also adds 750 to 789.
			case 8 :
				for (int i = 500; i < 650; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}

				for (int i = 700; i < 750; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			case 9 :
				for (int i = 500; i < 650; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}

				for (int i = 700; i < 750; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}

				for (int i = 750; i < 790; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;
			default :
				// The passed array has already had 2 to 49 and 200 to 499 zeroed when null is
				// returned.
				return null;
		}

		return anExplicitlyIgnorableConflict;
	}

	public static final int[] selectDataConflicts(int aLevel) {

		int[] anExplicitlyIgnorableConflict = new int[2048];

		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i;
		}

		return includeDataConflicts(anExplicitlyIgnorableConflict, aLevel);
	}

	private static final int[] includeDataConflicts(
		int[] anExplicitlyIgnorableConflict,
		int aLevel) {

		// generic, non-level-specific conflicts
		for (int i = 2; i < 50; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		// Every accepted level selects 1000 to 1199, and level 6 adds 1200 to 1299.
		for (int i = 1000; i < 1200; ++i) {
			anExplicitlyIgnorableConflict[i] = 0;
		}

		switch (aLevel) {

			case 1 :
				break;

			case 6 :

				for (int i = 1200; i < 1300; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			default :
				return null;
		}

		return anExplicitlyIgnorableConflict;
	}

	public static final int[] selectAttachmentConflicts(int aLevel) {

		int[] anExplicitlyIgnorableConflict = new int[2048];

		for (int i = 0; i < anExplicitlyIgnorableConflict.length; ++i) {
			anExplicitlyIgnorableConflict[i] = i;
		}

		return includeAttachmentConflicts(anExplicitlyIgnorableConflict, aLevel);
	}

	private static final int[] includeAttachmentConflicts(
		int[] anExplicitlyIgnorableConflict,
		int aLevel) {

		// No shared range is zeroed here: level 1 leaves every code ignorable, and level 7 selects
		// only 2020.
		switch (aLevel) {

			case 1 :
				break;

			case 7 :

				for (int i = 2020; i < 2021; ++i) {
					anExplicitlyIgnorableConflict[i] = 0;
				}
				break;

			default :
				return null;
		}

		return anExplicitlyIgnorableConflict;
	}
}
