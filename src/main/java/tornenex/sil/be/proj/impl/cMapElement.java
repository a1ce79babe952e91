/*
 * Models a map, a named repeatable project element that holds at most a body and a metadata
 * ingredient. makeElementFromEntry creates it from an index entry and calls setAccessor to bind
 * that entry's storage. Deletion and listing then visit the body accessor before the metadata one.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iMapElement;

/**
 * Represents a Map in a project file
 */
class cMapElement
	extends cRepeatableProjectElement
	implements iMapElement
{
	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cMapElement(String in_Name,cProject in_Project)
	{
		super(in_Name,in_Project);
	}

	/*
	 * -------------------------------------------------------------------------------
	 * cProjectElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void setAccessor(iProjectIndexEntry in_Index)
	{
		// Binds the storage named by the entry's ingredient type. Types other than body (0) and
		// metadata (1) throw.
		switch(in_Index.getIngredientType())
		{
		case kBodyType:
			fBodyAccessor = new cIngredientStorage(this,in_Index);
			break;
		case kMetaDataType:
			fMetaDataAccessor = new cIngredientStorage(this,in_Index);
			break;
		default:
			throw new RuntimeException(
				"Invalid ingredient type for Map: " +
				in_Index.getName() + '/' + in_Index.getIngredientType());
		}
	}

	protected int getType()
	{
		// Type 65 places this element's entries under "Maps/", so the metadata of map m is stored
		// as "Maps/m.meta".
		return kMapType;
	}

	/*
	 * -------------------------------------------------------------------------------
	 * cRepeatableElement overrides
	 * -------------------------------------------------------------------------------
	 */
	protected void deleteIngredients()
		throws IOException
	{
		if(fBodyAccessor != null && fBodyAccessor.exists())
			fBodyAccessor.delete();
		if(fMetaDataAccessor != null && fMetaDataAccessor.exists())
			fMetaDataAccessor.delete();
	}

	protected cIngredientStorage [] getExistingIngredients()
	{
		cIngredientStorage[] temp_IngredientStorage;
		int temp_NumberOfIngredients = 0;

		temp_IngredientStorage = new cIngredientStorage[4];

		if(fBodyAccessor != null && fBodyAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fBodyAccessor;
		if(fMetaDataAccessor != null && fMetaDataAccessor.exists())
			temp_IngredientStorage[temp_NumberOfIngredients++] = fMetaDataAccessor;
		// Returning null rather than an empty array signals that neither ingredient has been
		// written, so callers must check for null.
		if(temp_NumberOfIngredients < 1) return null;
		cIngredientStorage[] result = new cIngredientStorage[temp_NumberOfIngredients];
		System.arraycopy(temp_IngredientStorage,0,result,0,temp_NumberOfIngredients);
		return(result);
	}
}
