/*
 * Models the single public classification element of a project, which can hold a body ingredient
 * and a deltas ingredient. When the project index is loaded, setAccessor binds each index entry to
 * the matching storage field by ingredient type. deleteIngredients and getExistingIngredients then
 * act only on storages whose exists() reports true. The file name is a fixed string, not a
 * user-chosen name.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iIngredientStorage;
import tornenex.sil.be.proj.iPublicClassificationElement;

/*
 *	cPublicClassificationElement is the Project Element class that
 *	returns information about the Public Classification.
 *
 */

class cPublicClassificationElement
 extends cProjectElement
 implements iPublicClassificationElement {

	/*
	 *	NON-PUBLIC MEMBERS
	 */

	protected cIngredientStorage fDeltasAccessor = new cIngredientStorage(this,4); // deltas ingredient


	/*
	 *	CONSTRUCTOR
	 */

	public cPublicClassificationElement(cProject inProject) {
		super(inProject);
	}


	/*
	 *	OVERRIDDEN cProjectElement METHODS
	 */

	protected void setAccessor (iProjectIndexEntry inIndexEntry) {
		// Ingredient type 0 goes to the inherited body storage and type 4 to the deltas storage;
		// any other type stops loading with an unchecked exception that names the entry and its
		// type.
		switch (inIndexEntry.getIngredientType()) {
			 case 0: // body
				fBodyAccessor = new cIngredientStorage(this,inIndexEntry);
				break;
		    case 4: // deltas
				fDeltasAccessor = new cIngredientStorage(this,inIndexEntry);
				break;
		    default:
		    	throw new RuntimeException("Invalid ingredient type for Public Classification: "+
		    			 inIndexEntry.getName()+"/"+inIndexEntry.getIngredientType());
		 }
	}


	protected int getType () {
		return 2;
	}


	protected String getNameForFile () {
		return "publicclassification";
	}


	protected void deleteIngredients()
	 throws IOException {
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			fBodyAccessor.delete();
		}
		if (fDeltasAccessor != null && fDeltasAccessor.exists()) {
			fDeltasAccessor.delete();
		}
	}


	/*
	 *	iPublicClassificationElement METHODS
	 */

	public iIngredientStorage accessDeltas () {
		return fDeltasAccessor;
	}


	/*
	 *	OVERRIDDEN INTERNAL METHODS
	 */

	protected cIngredientStorage[] getExistingIngredients () {
		// The array has room for the two possible ingredients, with body placed before deltas. The
		// result is trimmed to the number found, or is null when neither exists, so callers must
		// test for null rather than for an empty array.
		cIngredientStorage[] ingredients = new cIngredientStorage[2];
		int ingredientCount = 0;
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			ingredients[ingredientCount++] = fBodyAccessor;
			}
		if (fDeltasAccessor != null && fDeltasAccessor.exists()) {
			ingredients[ingredientCount++] = fDeltasAccessor;
			}
		if (ingredientCount < 1) {
			return null;
		}
		cIngredientStorage[] outputIngredients = new cIngredientStorage[ingredientCount];
		System.arraycopy(ingredients,0,outputIngredients,0,ingredientCount);
		return outputIngredients;
	}


}
