/*
 * Models the preferences singleton, whose only accepted ingredient is a body stored under the
 * fixed name "preferences". makeElementFromEntry builds it and calls setAccessor with the body
 * entry.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iPreferencesElement;

/**
 * Represents a Preferences in a project file
 */
class cPreferencesElement
	extends cProjectElement
	implements iPreferencesElement
{
	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cPreferencesElement(cProject in_Project)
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
		// Any ingredient type other than body (0), metadata included, throws.
		switch(in_Index.getIngredientType())
		{
		case kBodyType:
			fBodyAccessor = new cIngredientStorage(this,in_Index);
			break;
		default:
			throw new RuntimeException(
				"Invalid ingredient type for Preferences: " +
				in_Index.getName() + '/' + in_Index.getIngredientType());
		}
	}

	protected int getType()
	{
		return kPreferencesType;
	}

	protected String getNameForFile()
	{
		// Type 4 is below the first repeatable type (64), so the body entry sits at the root as
		// "preferences.body".
		return kPreferencesName;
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
	}

	protected cIngredientStorage [] getExistingIngredients()
	{
		// Can have only one!
		if(fBodyAccessor != null && fBodyAccessor.exists())
		{
			// With only one possible ingredient, no scratch array is needed: the result is either
			// a one-element array holding the body or null.
			cIngredientStorage[] result = new cIngredientStorage[1];
			result[0] = fBodyAccessor;
			return(result);
		}
		return null;
	}
}
