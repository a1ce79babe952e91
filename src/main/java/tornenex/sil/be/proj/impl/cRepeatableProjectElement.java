package tornenex.sil.be.proj.impl;

import java.io.IOException;

import tornenex.sil.be.proj.iIngredientStorage;
import tornenex.sil.be.proj.iRepeatableProjectElement;

/*
 *	cRepeatableProjectElement extends cProjectElement to provide the ability
 *	to have multiple project elements of the same type, told apart by name.
 *	It is used as the base class for elements such as cScriptElement.
 *
 */

abstract class cRepeatableProjectElement
 extends cProjectElement
 implements iRepeatableProjectElement {


	/*
	 *	NON-PUBLIC MEMBERS
	 */

	private String fName;
	protected cIngredientStorage fMetaDataAccessor;


	/*
	 *	CONSTRUCTOR
	 */

	public cRepeatableProjectElement(String inName, cProject inProject) {
		super(inProject);
		fName = inName;
		// Meta data storage exists from construction, so accessMetaData returns it before any
		// index entry is bound.
		fMetaDataAccessor = new cIngredientStorage(this,1); // meta data ingredient
	}


	/*
	 *	iRepeatableProjectElement METHODS
	 */

	public String getName () {
		return fName;
	}


	public void setName (String inName)
	 throws IOException {
		// Each existing ingredient is renamed before fName changes; if one rename throws, the ones
		// before it keep the new name and fName the old.
		cIngredientStorage[] ingredients = this.getExistingIngredients();
		if (ingredients != null) {
			for (int i=0;i<ingredients.length;i++) {
				ingredients[i].setName(inName);
			}
		}
		fName = inName;
		if (getType() == kDataSetType)
			fProject.dataSetsChanged();
	}


	protected String getNameForFile () {
		return this.getName();
	}


	/*
	 *	iRepeatableProjectElement METHODS
	 */

	public iIngredientStorage accessMetaData () {
		return fMetaDataAccessor;
	}


}
