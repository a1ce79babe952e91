package tornenex.sil.be.io.sql;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;

/**
 * Package private class (not exported)
 * cClassificationData implements iPrivateClassificationIO, but is private
 */
final class cClassificationData implements iPrivateClassificationIO
{
	//Instance variables
	private String        fRootClassRef    = "Root";
	private String        fClassRef        = null;
	private String        fRootPropertyRef = "rootPropertyFolder";
	private String        fRootClassName   = "Root Class";
	private String        fRootPropertyName   = "Root Property";

	private cClassData[]    fClasses         = null;
	private iPartPropertyIO[] fProperties      = null;
   private cPropertyFolderData fRootPropertyFolder = null;

	
	//Methods
	
	/**
	 *  Constructor
	 */
   cClassificationData(String pRootClassName, String pRootClassRef)
   {
      // These overwrite the field defaults "Root" and "Root Class".
      fRootClassRef  = pRootClassRef;
      fRootClassName = pRootClassName;
		// Field initializers run before this body, so the folder gets the default name "Root
		// Property" and ID "rootPropertyFolder".
		fRootPropertyFolder = new cPropertyFolderData(fRootPropertyName, fRootPropertyRef);

   }

	/**
	 *  Gets the rootClassRef attribute of the iPrivateClassificationIO object
	 *
	 * @return    The rootClassRef value
	 * @see       getRootClassRef
	 */
	public String getRootClassRef()
	{
		return fRootClassRef;
	}

	/**
	 *  Gets the class attribute of the iPrivateClassificationIO object
	 *
	 * @return    The class value
	 * @see       getClasses
	 */
	public iPartClassIO[] getClasses()
	{
		return fClasses;
	}

	/**
	 *  Gets the property attribute of the iPrivateClassificationIO object
	 *
	 * @return    The property value
	 * @see       getProperties
	 */
	public iPartPropertyIO[] getProperties()
	{
		return fProperties;
	}

	/**
	 * setClasses gives all depth 1 classes to the rootIO. then this rootIO is added to the array
	 */
	void setClasses(cClassData[] pClasses){


		// Slot 0 holds a new root class, and the given classes follow in order at 1..n. An empty
		// array gives the root alone; a null one throws.
		fClasses  = new cClassData[pClasses.length+1];

		String[] id = new String[pClasses.length];

		fClasses[0] = new cClassData(fRootClassName,fRootClassRef);

		//get the ids and put them in the depth 0 class (rootIO).
		for (int i=0;i<pClasses.length;i++){

			id[i] = pClasses[i].getID();
			fClasses[i+1] = pClasses[i];

		}

		// The root lists each given class's ID as a child, in the same order.
		fClasses[0].setChildClassRef(id);
	}

   void setProperties(cPropertyData[] pProperty){

		// Kept as is, not copied; the root folder gets the IDs in the same order.
		fProperties = pProperty;
		String[] id = new String[pProperty.length];

		for (int i=0;i<pProperty.length;i++){

			id[i] = pProperty[i].getID();
		}

		fRootPropertyFolder.setChildPropertyRefs(id);
   }

	cPropertyFolderData getRootPropertyFolderData(){
		return fRootPropertyFolder;
	}

}
// EndClass:  cClassificationData
//EndFile: cClassificationData.java
