/*
 * Models the master classification, a singleton project element whose entries carry a fixed name
 * instead of a per-element one. It may hold a body, an attachment-metadata ingredient (type 5) and
 * a type-6 ingredient; a plain metadata ingredient is not accepted. makeElementFromEntry builds it
 * from an index entry and calls setAccessor to bind the matching storage. The two access methods
 * hand the attachment storages to callers, and a caller's first write creates that entry under the
 * fixed name.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iIngredientStorage;
import tornenex.sil.be.proj.iMasterClassificationElement;

/**
 * Represents a Master Classification in a project file
 */
class cMasterClassificationElement
	extends cProjectElement
	implements iMasterClassificationElement
{
	/*
	 * -------------------------------------------------------------------------------
	 * Instance Variables
	 * -------------------------------------------------------------------------------
	 */
	private cIngredientStorage fAttachmentMetaDataAccessor = new cIngredientStorage(this,kAttachmentMetaDataType);
	/**
	 * Like the field above, this starts as an unbound placeholder, and its first write creates an
	 * entry with the ".samd" suffix. Field initializers run after super(in_Project) returns, so
	 * both placeholders exist before setAccessor runs.
	 */
	private cIngredientStorage fWindchillAttachmentMetaData = new cIngredientStorage(this,kWindchillAttachmentMetaData);

	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cMasterClassificationElement(cProject in_Project)
	{
		super(in_Project);
	}

	/*
	 * -------------------------------------------------------------------------------
	 * cProjectElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void setAccessor(iProjectIndexEntry in_Index)
	{
		// Metadata (type 1) has no case in this switch, so a metadata entry for the master
		// classification throws like any other unknown type.
		switch(in_Index.getIngredientType())
		{
		case kBodyType:
			fBodyAccessor = new cIngredientStorage(this,in_Index);
			break;
		case kAttachmentMetaDataType:
			fAttachmentMetaDataAccessor = new cIngredientStorage(this,in_Index);
			break;
		case kWindchillAttachmentMetaData:
			fWindchillAttachmentMetaData = new cIngredientStorage(this,in_Index);
			break;
		default:
			throw new RuntimeException(
				"Invalid ingredient type for Master Classification: " +
				in_Index.getName() + '/' + in_Index.getIngredientType());
		}
	}

	protected int getType()
	{
		return kMasterClassificationType;
	}

	protected String getNameForFile()
	{
		// Type 1 is below kFirstNonSingletonType (64), so getFullName adds no folder. The body is
		// therefore stored at the root as "masterclassification.body".
		return kMasterClassificationName;
	}
	
	/*
	 * -------------------------------------------------------------------------------
	 * cProjectElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void deleteIngredients()
		throws IOException
	{
		if(fBodyAccessor != null && fBodyAccessor.exists())
			fBodyAccessor.delete();
		if(fAttachmentMetaDataAccessor != null && fAttachmentMetaDataAccessor.exists())
			fAttachmentMetaDataAccessor.delete();
		if(fWindchillAttachmentMetaData != null && fWindchillAttachmentMetaData.exists())
			fWindchillAttachmentMetaData.delete();
	}

	protected cIngredientStorage [] getExistingIngredients()
	{
		cIngredientStorage[] temp_IngredientStorage;
		int temp_NumberOfIngredients = 0;

		temp_IngredientStorage = new cIngredientStorage[3];

		if(fBodyAccessor != null && fBodyAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fBodyAccessor;
		if(fAttachmentMetaDataAccessor != null && fAttachmentMetaDataAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fAttachmentMetaDataAccessor;
		if(fWindchillAttachmentMetaData != null && fWindchillAttachmentMetaData.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fWindchillAttachmentMetaData;
		// The order is body, attachment metadata, then the type-6 ingredient. With only the last
		// present the result has one element, and with none it is null.
		if(temp_NumberOfIngredients < 1) return null;
		cIngredientStorage[] result = new cIngredientStorage[temp_NumberOfIngredients];
		System.arraycopy(temp_IngredientStorage,0,result,0,temp_NumberOfIngredients);
		return(result);
	}
	
	/*
	 * -------------------------------------------------------------------------------
	 * iMasterClassification implementations
	 * -------------------------------------------------------------------------------
	 */
	public iIngredientStorage accessAttachmentMetaData()
	{
		return fAttachmentMetaDataAccessor;
	}
	
	public iIngredientStorage accessWindchillAttachmentMetaData()
	{
		return fWindchillAttachmentMetaData;
	}
	
}
