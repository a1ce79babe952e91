/*
 * Represents the project's single unit set, which has only a body ingredient and a fixed file
 * name, so index loading, deletion and listing all work with that one storage.
 */
package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iUnitSetElement;

/*
 *	cUnitSetElement is the Project Element class that returns information
 *	about the Unit Set.
 *
 */

class cUnitSetElement
 extends cProjectElement
 implements iUnitSetElement {


	/*
	 *	CONSTRUCTOR
	 */

	public cUnitSetElement(cProject inProject) {
		super(inProject);
	}


	/*
	 *	OVERRIDDEN cProjectElement METHODS
	 */

	protected void setAccessor (iProjectIndexEntry inIndexEntry) {
		// Any ingredient type other than 0 is rejected with an unchecked exception that names the
		// entry and its type.
		switch (inIndexEntry.getIngredientType()) {
			 case 0: // body
				fBodyAccessor = new cIngredientStorage(this,inIndexEntry);
				break;
		    default:
		    	throw new RuntimeException("Invalid ingredient type for Unit Set: "+
		    			 inIndexEntry.getName()+"/"+inIndexEntry.getIngredientType());
		 }
	}


	protected int getType () {
		return 3;
	}


	protected String getNameForFile () {
		return "unitset";
	}


	protected void deleteIngredients()
	 throws IOException {
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			fBodyAccessor.delete();
		}
	}


	/*
	 *	OVERRIDDEN INTERNAL METHODS
	 */

	protected cIngredientStorage[] getExistingIngredients () {
		// Returns a one-element array holding the body when it exists, and null otherwise.
		if (fBodyAccessor != null && fBodyAccessor.exists()) {
			cIngredientStorage[] ingredients = new cIngredientStorage[1];
			ingredients[0] = fBodyAccessor;
			return ingredients;
		} else {
			return null;
		}
	}


}
