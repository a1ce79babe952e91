package tornenex.sil.be.proj.impl;

/**
 * Represents an element in the .isf project index.
 */
final class cProjectIndexEntry
	implements iProjectIndexEntry
{
	/*
	 * -------------------------------------------------------------------------------
	 * Instance Variables
	 * -------------------------------------------------------------------------------
	 */
	
	/*
	 * NOTE!!! Any changes in the instance variables below MUST be matched
	 * by a change in the method "revertToFormerVersion" below!!! NOTE!!!
	 */
	private long			fEntryAddress;				// 1
	private long			fEntrySize;					// 2
	private long			fDataAddress;				// 3
	private long			fUncompressedDataSize;		// 4
	private String			fName;						// 5
	private int				fElementType;				// 6
	/**
	 * Holds the ingredient type plus flag bits: 0x100 means being created and 0x200 means output
	 * invalidated. getIngredientType returns the value with the flags, e.g. a body being created
	 * reads as 256.
	 */
	private int				fIngredientType;			// 7
	private long			fDeletedBytesBeyond;		// 8
	
	// If this is a new version of an existing entry, fFormerVersion will point
	// to the earlier version
	private cProjectIndexEntry		fFormerVersion = null;			// 9
	
	// If this is a new version of an existing entry, then this
	// is the vector index of its former version
	private int				fFormerIndex;				// 10

	// The file pointer is modified by input and output streams
	// opened for the ingredient.
	private long			fFilePointer;
	
	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	// Default constructor
	cProjectIndexEntry()
	{
		// -1 means not open; isOpen tests for >= 0.
		fFilePointer = -1;
	}

	// Constructor from field values
	cProjectIndexEntry(long in_EntryPosition,
		long in_EntrySize, long in_DataPosition,
		String in_Name, int in_ElementType, int in_IngredientType,
		long in_UncompressedDataSize)
	{
		fEntryAddress = in_EntryPosition;
		fEntrySize = in_EntrySize;
		fDataAddress = in_DataPosition;
		fName = in_Name;
		fElementType = in_ElementType;
		fIngredientType = in_IngredientType;
		// A new entry starts with no deleted bytes after it.
		fDeletedBytesBeyond = 0;
		fUncompressedDataSize = in_UncompressedDataSize;
		fFilePointer = -1;
	}
	
	/*
	 * Copy constructor
	 */
	cProjectIndexEntry(
		cProjectIndexEntry in_ProjectIndexEntry)
	{
		// Copies the stored fields and the file pointer but not the former-version link, so the
		// copy has no former version.
		fEntryAddress =
			in_ProjectIndexEntry.fEntryAddress;
		fEntrySize =
			in_ProjectIndexEntry.fEntrySize;
		fDataAddress =
			in_ProjectIndexEntry.fDataAddress;
		fUncompressedDataSize =
			in_ProjectIndexEntry.fUncompressedDataSize;
		fName =
			in_ProjectIndexEntry.fName;
		fElementType =
			in_ProjectIndexEntry.fElementType;
		fIngredientType =
			in_ProjectIndexEntry.fIngredientType;
		fDeletedBytesBeyond = 
			in_ProjectIndexEntry.fDeletedBytesBeyond;
		fFilePointer =
			in_ProjectIndexEntry.fFilePointer;
	}
	/*
	 * -------------------------------------------------------------------------------
	 * Friend methods
	 * -------------------------------------------------------------------------------
	 */
	// These methods are used from cProjectElement
	public String getName()
	{
		return fName;
	}
	
	public int getElementType()
	{
		return fElementType;
	}
	
	public int getIngredientType()
	{
		return fIngredientType;
	}
	
	/*
	 * Returns the entry's path in the project file: the folder
	 * for repeatable elements, the name and the ingredient suffix.
	 */
	public String getFullName()
	{
		// Singletons sit at the root under their bare name, e.g. "preferences.body". Repeatable
		// ones get their folder, e.g. metadata of data set "x" is "DataSets/x.meta". The flag
		// bits are masked off before the suffix is looked up.
		String suffix = cProjectElement.getIngredientSuffix(
			fIngredientType & ~(kEntryBeingCreated | kEntryOutputInvalidated));
		if(fElementType < cProjectElement.kFirstNonSingletonType)
			return fName + suffix;
		else
			return cProjectElement.getRepeatableElementFolder(fElementType) + fName +
				suffix;
	}
	
	public long getUncompressedDataSize()
	{
		return fUncompressedDataSize;
	}
	
	// Adds 'in_How_much' bytes to the uncompressed data size
	// and returns the new total as the uncompressed data size
	public long addToUncompressedDataSize(long in_How_Much)
	{
		// A negative amount shrinks the size.
		fUncompressedDataSize += in_How_Much;
		return fUncompressedDataSize;
	}
	
	// True if the isf entry is open for reading and/or writing
	public boolean isOpen()
	{
		return (fFilePointer >= 0);
	}
	
	public boolean isOpenForOutput()
	{
		// Output means the entry is open and still flagged as being created.
		return (isOpen() && ingredientIsBeingCreated());
	}

	/*
	 * Sets the uncompressed data size and returns the previous one
	 */
	public long setUncompressedDataSize(long in_Size)
	{
		// The previous size is returned so the caller can restore it.
		long		temp_OriginalSize = fUncompressedDataSize;
		
		fUncompressedDataSize = in_Size;
		return temp_OriginalSize;
	}
	
	/*
	 * These methods are used by cProject
	 */
	
	// Renames the ingredient
	void setName(String in_Name)
	{
		fName = in_Name;
	}
	
	// Marks the ingredient as being created
	// or as existing
	void setIngredientIsBeingCreated(boolean in_Value)
	{
		if(in_Value)
		{
			// The flag is added only when absent, so repeated calls cannot carry into the 0x200
			// bit.
			if(!ingredientIsBeingCreated()) fIngredientType += 256;
		}
		else
		{
			if(ingredientIsBeingCreated()) fIngredientType -= 256;
		}
	}
	
	// True if the ingredient is being created
	boolean ingredientIsBeingCreated()
	{
		return (fIngredientType & 0x100) > 0;
	}

	// Marks the output as invalid if the passed value
	// is true, valid o/w
	void setIngredientOutputIsInvalidated(boolean in_Value)
	{
		if(in_Value)
		{
			// The flag is added only when absent, so repeated calls cannot carry into higher bits.
			if(!ingredientOutputIsInvalidated()) fIngredientType += 
				512;
		}
		else
		{
			if(ingredientOutputIsInvalidated()) fIngredientType -=
				512;
		}
	}
	
	// True if the ingredient output is marked as invalid
	boolean ingredientOutputIsInvalidated()
	{
		return (fIngredientType & 0x200) > 0;
	}

	// Returns the file pointer for this ingredient
	long getFilePointer()
	{
		return fFilePointer;
	}
	
	// Sets the file pointer
	void setFilePointer(long in_FilePointer)
	{
		fFilePointer = in_FilePointer;
	}
	
	/*
	 * These methods are used by cProjectFile to write
	 * the entry.
	 */
	
	long getEntryAddress()
	{
		return fEntryAddress;
	}
	
	void setEntryAddress(long in_Address)
	{
		fEntryAddress = in_Address;
	}
	
	long getEntrySize()
	{
		return fEntrySize;
	}
	
	void setEntrySize(long in_Size)
	{
		fEntrySize = in_Size;
	}
	
	long getDataAddress()
	{
		return fDataAddress;
	}
	
	void setDataAddress(long in_Address)
	{
		fDataAddress = in_Address;
	}
	
	long getDataSize()
	{
		// Entry size minus the bytes before the data minus 8. For example, an entry at 1000 of
		// size 500 with data at 1040 gives 500 - 40 - 8 = 452.
		return fEntrySize - (fDataAddress - fEntryAddress) - 8;
	}
	
	long getDeletedBytesBeyond()
	{
		return fDeletedBytesBeyond;
	}
	
	/*
	 * Adds 'in_How_Much' to the deleted bytes beyond
	 * for this entry, and returns the new total.
	 */
	long addToDeletedBytesBeyond(long in_How_Much)
	{
		fDeletedBytesBeyond += in_How_Much;
		return fDeletedBytesBeyond;
	}
	
	// Sets the deleted bytes beyond without returning
	// the original value.
	void setDeletedBytesBeyond(long in_Value)
	{
		fDeletedBytesBeyond = in_Value;
	}

	/*
	 * These methods are used by Project Sessions for transaction
	 * handling. They enable cProjectFile to store new versions
	 * of an entry without modifying the .isf.
	 */
	boolean hasFormerVersion()
	{
		return fFormerVersion != null;
	}
	
	/**
	 * Requires hasFormerVersion(); without a former version the first field read throws
	 * NullPointerException. Every field, including the file pointer, must be restored here.
	 */
	void revertToFormerVersion()
	{
		// Revert to the former version's values
		fEntryAddress = fFormerVersion.fEntryAddress;
		fEntrySize = fFormerVersion.fEntrySize;
		fDataAddress = fFormerVersion.fDataAddress;
		fUncompressedDataSize = fFormerVersion.fUncompressedDataSize;
		fName = fFormerVersion.fName;
		fElementType = fFormerVersion.fElementType;
		fIngredientType = fFormerVersion.fIngredientType;
		fDeletedBytesBeyond = fFormerVersion.fDeletedBytesBeyond;
		fFilePointer = fFormerVersion.fFilePointer;

		// Remove the former version
		fFormerVersion = null;
		// -1 marks that no former index is held.
		fFormerIndex = -1;
	}
	
	/*
	 * These methods are not used anywhere except as
	 * above, in cProjectFile and here in the entry.
	 */
	cProjectIndexEntry getFormerVersion()
	{
		return fFormerVersion;
	}

	int getFormerIndex()
	{
		return fFormerIndex;
	}

	// Stores a reference to the former version and its index.
	void setFormerVersion(
		cProjectIndexEntry in_FormerVersion, int in_FormerIndex)
	{
		// The former version is kept by reference, so later changes to it are what a revert
		// restores.
		fFormerVersion = in_FormerVersion;
		fFormerIndex = in_FormerIndex;
	}
}
