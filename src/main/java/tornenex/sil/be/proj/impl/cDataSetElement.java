/*
 * Models a named data set, a repeatable project element whose content is split over up to three
 * project-file entries: body, metadata and attachment metadata. makeElementFromEntry constructs it
 * from an index entry and calls setAccessor, which rebinds the matching storage. Deleting and
 * listing ingredients walk the three accessors in the same fixed order. accessAttachmentMetaData
 * exposes the third storage to callers, and their first write to it creates its entry.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iDataSetElement;
import tornenex.sil.be.proj.iIngredientStorage;

/**
 * Represents a Data Set in a project file
 */
class cDataSetElement
	extends cRepeatableProjectElement
	implements iDataSetElement
{
	/*
	 * -------------------------------------------------------------------------------
	 * Instance Variables
	 * -------------------------------------------------------------------------------
	 */
	private cIngredientStorage			fAttachmentMetaDataAccessor = new cIngredientStorage(this,kAttachmentMetaDataType);

	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cDataSetElement(String in_Name,cProject in_Project)
	{
		// Field initializers run after this super call returns, so the unbound attachment-metadata
		// placeholder (type 5) is in place before makeElementFromEntry calls setAccessor, which
		// may replace it.
		super(in_Name,in_Project);
	}

	/*
	 * -------------------------------------------------------------------------------
	 * cProjectElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void setAccessor(iProjectIndexEntry in_Index)
	{
		switch(in_Index.getIngredientType())
		{
		case kBodyType:
			fBodyAccessor = new cIngredientStorage(this,in_Index);
			break;
		case kMetaDataType:
			fMetaDataAccessor = new cIngredientStorage(this,in_Index);
			break;
		// Type 5 binds the attachment-metadata storage, whose entry is named with the ".atmd"
		// suffix. Any type other than 0, 1 or 5 throws.
		case kAttachmentMetaDataType:
			fAttachmentMetaDataAccessor = new cIngredientStorage(this,in_Index);
			break;
		default:
			throw new RuntimeException(
				"Invalid ingredient type for Data Set: " +
				in_Index.getName() + '/' + in_Index.getIngredientType());
		}
	}

	protected int getType()
	{
		// Type 64 makes getRepeatableElementFolder place this element's entries under "DataSets/";
		// for example, the body of data set x is stored as "DataSets/x.body".
		return kDataSetType;
	}

	/*
	 * -------------------------------------------------------------------------------
	 * cRepeatableProjectElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void deleteIngredients()
		throws IOException
	{
		if(fBodyAccessor != null && fBodyAccessor.exists())
			fBodyAccessor.delete();
		if(fMetaDataAccessor != null && fMetaDataAccessor.exists())
			fMetaDataAccessor.delete();
		if(fAttachmentMetaDataAccessor != null && fAttachmentMetaDataAccessor.exists())
			fAttachmentMetaDataAccessor.delete();
	}

	protected cIngredientStorage [] getExistingIngredients()
	{
		cIngredientStorage[] temp_IngredientStorage;
		int temp_NumberOfIngredients = 0;

		temp_IngredientStorage = new cIngredientStorage[3];

		if(fBodyAccessor != null && fBodyAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fBodyAccessor;
		if(fMetaDataAccessor != null && fMetaDataAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fMetaDataAccessor;
		if(fAttachmentMetaDataAccessor != null && fAttachmentMetaDataAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fAttachmentMetaDataAccessor;
		// With body and attachment metadata present but no metadata, the result is the two-element
		// array [body, attachment metadata]. If none are present, the result is null.
		if(temp_NumberOfIngredients < 1) return null;
		cIngredientStorage[] result = new cIngredientStorage[temp_NumberOfIngredients];
		System.arraycopy(temp_IngredientStorage,0,result,0,temp_NumberOfIngredients);
		return(result);
	}

	/*
	 * -------------------------------------------------------------------------------
	 * iDataSetElement implementations
	 * -------------------------------------------------------------------------------
	 */
	public iIngredientStorage accessAttachmentMetaData()
	{
		// Returned even when no entry exists yet. In that case exists() is false, getInputStream
		// throws, and getOutputStream creates the entry.
		return fAttachmentMetaDataAccessor;
	}
}
