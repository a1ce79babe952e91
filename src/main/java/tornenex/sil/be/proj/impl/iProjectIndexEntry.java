package tornenex.sil.be.proj.impl;

/*
 *	iProjectIndexEntry defines methods that allow getting and setting
 *	information stored in a Project's index.
 *
 */

interface iProjectIndexEntry {

	/*
	 *	INTERNAL CONSTANTS
	 */

	public static final int kEntryBeingCreated = 0x100;
	/**
	 * Distinct bits above the low byte, so both flags can be set together in one int.
	 */
	public static final int kEntryOutputInvalidated = 0x200;


	/*
	 *	INTERNAL METHODS
	 */

	public String getName ();
	public int getElementType ();
	public int getIngredientType ();
	public String getFullName();
	public long getUncompressedDataSize ();
	/**
	 * Called by cProjectUncompressedOutputStream on each write.
	 */
	public long addToUncompressedDataSize (long inAddedBytes);
	public long setUncompressedDataSize (long inUncompressedDataSize);
	public boolean isOpen ();
	public boolean isOpenForOutput ();


}
