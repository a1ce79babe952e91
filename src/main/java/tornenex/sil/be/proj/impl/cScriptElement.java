/*
 * Represents one named script in a project, stored as a body ingredient plus a meta-data
 * ingredient inherited from the repeatable-element base. setAccessor maps index entries onto those
 * two storages. getExistingIngredients reports the ones present, so that the base class's setName
 * can rename each of them.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iScriptElement;

/*
 *	cScriptElement is the Project Element class that returns information
 *	about a Script.
 *
 */

class cScriptElement
 extends cRepeatableProjectElement
 implements iScriptElement {

	/*
	 *	CONSTRUCTOR
	 */

	public cScriptElement(String inName, cProject inProject) {
		super(inName,inProject);
	}


	/*
	 *	OVERRIDDEN cProjectElement METHODS
	 */

	protected void setAccessor (iProjectIndexEntry inIndexEntry) {
		// Only ingredient types 0 and 1 are accepted; any other type, such as the deltas type 4
		// used by the public classification, throws an unchecked exception.
		switch (inIndexEntry.getIngredientType()) {
			 case 0: // body
				fBodyAccessor = new cIngredientStorage(this,inIndexEntry);
				break;
		    case 1: // meta data
				fMetaDataAccessor = new cIngredientStorage(this,inIndexEntry);
				break;
		    default:
		    	throw new RuntimeException("Invalid ingredient type for Script: "+
		    			 inIndexEntry.getName()+"/"+inIndexEntry.getIngredientType());
		 }
	}


	protected int getType () {
		return 66;
	}


	protected void deleteIngredients()
	 throws IOException {
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			fBodyAccessor.delete();
		}
		if (fMetaDataAccessor != null && fMetaDataAccessor.exists()) {
			fMetaDataAccessor.delete();
		}
	}


	/*
	 *	OVERRIDDEN INTERNAL METHODS
	 */

	protected cIngredientStorage[] getExistingIngredients () {
		cIngredientStorage[] ingredients = new cIngredientStorage[4];
		int ingredientCount = 0;
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			ingredients[ingredientCount++] = fBodyAccessor;
			}
		if (fMetaDataAccessor != null && fMetaDataAccessor.exists()) {
			ingredients[ingredientCount++] = fMetaDataAccessor;
			}
		// When this returns null, setName has no storage to rename and changes only the in-memory
		// name.
		if (ingredientCount < 1) {
			return null;
		}
		cIngredientStorage[] outputIngredients = new cIngredientStorage[ingredientCount];
		System.arraycopy(ingredients,0,outputIngredients,0,ingredientCount);
		return outputIngredients;
	}


}
