package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iIngredientStorage;
import tornenex.sil.be.proj.iProjectElement;

/**
 * Represents an element in the .isf or in
 * the memory representation of a project file
 */
abstract class cProjectElement
	implements iProjectElement
{
	/*
	 * -------------------------------------------------------------------------------
	 * Instance Variables
	 * -------------------------------------------------------------------------------
	 */
	protected cProject fProject;
	/**
	 * Starts as a placeholder and is replaced by setAccessor when a body entry is loaded.
	 */
	protected cIngredientStorage fBodyAccessor;
	
	/*
	 * -------------------------------------------------------------------------------
	 * Element names and type codes
	 * -------------------------------------------------------------------------------
	 */

	// Singleton names
	protected static final String kMasterClassificationName = "masterclassification";
	protected static final String kPublicClassificationName = "publicclassification";
	protected static final String kUnitSetName = "unitset";
	protected static final String kPreferencesName = "preferences";

	// Element types
	protected static final int kGenericType = 0;
	/**
	 * Types below kFirstNonSingletonType (64) are singletons with fixed names. Types from 64 up
	 * can repeat and live in folders.
	 */
	protected static final int kMasterClassificationType = 1;
	protected static final int kPublicClassificationType = 2;
	protected static final int kUnitSetType = 3;
	protected static final int kPreferencesType = 4;
	protected static final int kFirstNonSingletonType = 64;
	/**
	 * Repeatable types run on from 64 so that getRepeatableElementFolder can index
	 * kRepeatableElementFolder by type - 64, e.g. kMapType 65 gives "Maps/". A new type needs a
	 * folder at the matching position.
	 */
	protected static final int kDataSetType = 64;
	protected static final int kMapType = 65;
	protected static final int kScriptType = 66;
	protected static final int kAttachmentType = 67;
	protected static final int kTypeMax = 67;
	/**
	 * makeElementFromEntry has no case for this type, so an entry carrying it throws there.
	 */
	protected static final int kHeaderElementType = 255;

	// Ingredient types
	protected static final int kBodyType = 0;
	/**
	 * Ingredient types index kIngredientSuffix. cProjectIndexEntry stores bits 0x100 and 0x200 as
	 * flags in the same field, so the types must stay below 256.
	 */
	protected static final int kMetaDataType = 1;
	protected static final int kDeltasType = 4;
	protected static final int kAttachmentMetaDataType = 5;
	protected static final int kWindchillAttachmentMetaData = 6;

	// Ingredient suffixes
	protected static final String[] kIngredientSuffix = {
		".body",	// 0: Body ingredient
		".meta",	// 1: MetaData ingredient
		".icnx",	// 2
		".ecnx",	// 3
		".dlta",	// 4: Deltas ingredient
		".atmd",	// 5: Attachment MetaData ingredient
		".samd",	// 6: Windchill attachment metadata ingredient
	};
	
	// Repeatable elements directory
	protected static final String[] kRepeatableElementFolder = {
		"DataSets/",		// Data Set
		"Maps/",			// Map
		"Scripts/",			// Script
		"Attachments/"		// Attachment
	};
	
	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cProjectElement(cProject in_Project)
	{
		fProject = in_Project;
		// Every element starts with a body placeholder, so accessBody returns a storage even
		// before any entry exists.
		fBodyAccessor = new cIngredientStorage(this,kBodyType);
	}

	/*
	 * -------------------------------------------------------------------------------
	 * iProjectElement implementations
	 * -------------------------------------------------------------------------------
	 */
	public iIngredientStorage accessBody()
	{
		return fBodyAccessor;
	}
	

	/*
	 * -------------------------------------------------------------------------------
	 * Protected methods
	 * -------------------------------------------------------------------------------
	 */
	/*
	 * Returns the cProject that owns this element
	 */
	protected cProject getProject()
	{
		return fProject;
	}
	/*
	 * Called by makeElementFromEntry. This method uses the
	 * iProjectIndexEntry for the ingredient to assign the correct
	 * instance variable for the ingredient.
	 */
	protected abstract void setAccessor(iProjectIndexEntry in_Index);
	
	/*
	 * Deletes the ingredients from the project file
	 */
	protected abstract void deleteIngredients()
		throws IOException;
	
	/*
	 * Returns an array of the existing ingredients
	 * for the element.
	 */
	protected abstract cIngredientStorage [] getExistingIngredients();
	
	/*
	 * Returns the type of project element
	 */
	protected abstract int getType();
	
	/*
	 * Returns the element name to be used in the file
	 */
	protected abstract String getNameForFile();
	
	/*
	 * Returns a project element object from the info in the passed
	 * cProjectIndexEntry.
	 */
	protected static final cProjectElement makeElementFromEntry(
		cProject in_Project, iProjectIndexEntry in_Index)
	{
		cProjectElement temp_Accessor = null;

		// The element type picks the subclass. Repeatable elements take their name from the entry;
		// singletons use their fixed name. An unknown type throws.
		switch(in_Index.getElementType())
		{
		case kMasterClassificationType:
			temp_Accessor = new cMasterClassificationElement(in_Project);
			break;
		case kPublicClassificationType:
			temp_Accessor = new cPublicClassificationElement(in_Project);
			break;
		case kUnitSetType:
			temp_Accessor = new cUnitSetElement(in_Project);
			break;
		case kPreferencesType:
			temp_Accessor = new cPreferencesElement(in_Project);
			break;
		case kDataSetType:
			temp_Accessor = new cDataSetElement(in_Index.getName(),in_Project);
			break;
		case kMapType:
			temp_Accessor = new cMapElement(in_Index.getName(),in_Project);
			break;
		case kScriptType:
			temp_Accessor = new cScriptElement(in_Index.getName(),in_Project);
			break;
		case kAttachmentType:
			temp_Accessor = new cAttachmentElement(in_Index.getName(),in_Project);
			break;
		default:
			throw new RuntimeException("Invalid element type: " +
				in_Index.getName() + '/' + in_Index.getElementType());
		}
		// Only the passed entry's ingredient is bound; the element's other ingredients stay as
		// placeholders.
		temp_Accessor.setAccessor(in_Index);
		return(temp_Accessor);
	}

	/*
	 * Returns the appropriate ingredient suffix for the 
	 * integer value of the ingredient type
	 */
	public static final String getIngredientSuffix(int in_Type)
	{
		// Out-of-range types map to ".ilgl" instead of throwing. For example 7 gives ".ilgl", and
		// so does 257 (a body with the 0x100 flag set).
		if(in_Type < 0 || in_Type >= kIngredientSuffix.length) return ".ilgl";
		return(kIngredientSuffix[in_Type]);
	}
	
	/*
	 * Returns the appropriate folder for the class of the
	 * integer value of the element. Singletons should always
	 * be in the untitled directory "/". Repeatable elements
	 * have a sub-directory, named for their type, e.g., "DataSets".
	 */
	public static final String getRepeatableElementFolder(int in_Type)
	{
		// Examples: 66 gives "Scripts/", 68 gives "unknown/", and 3 gives "/".
		if(in_Type >= kDataSetType &&
			in_Type < kDataSetType + kRepeatableElementFolder.length)
			return(kRepeatableElementFolder[in_Type - kDataSetType]);
		return(in_Type < kDataSetType) ? "/" : "unknown/";
	}
}
