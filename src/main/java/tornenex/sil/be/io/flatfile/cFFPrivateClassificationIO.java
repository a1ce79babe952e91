/*
 * Builds an in-memory classification for flat-file data. It places a synthetic root class ahead of
 * the supplied classes and uses a root property folder that lists the supplied properties. The
 * constructor creates that folder. setClasses puts the root class at index 0 and records each
 * supplied class ID as one of its children. setProperties stores the properties and passes their
 * IDs to the folder. getClasses and getProperties return null until the matching setter has run.
 */
package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;

final class cFFPrivateClassificationIO implements iPrivateClassificationIO  {


    private String fRootClassRef = "Root";
    private String fClassRef = null;
    private String fRootPropertyRef = "rootPropertyFolder";
    private String fRootClassName = "Root Class";
    private String fRootPropertyName = "Root Property";

cFFPrivateClassificationIO(String rootClassName, String rootClassRef)
{
    fRootClassRef = rootClassRef;
    fRootClassName = rootClassName;
    // Field initializers, including the null assignment on the folder field below, run before this
    // constructor body, so the folder created here is the one that is kept.
    fRootPropertyFolder = new tornenex.sil.be.io.flatfile.cFFPropertyFolderIO(fRootPropertyName, fRootPropertyRef);
}


public String getRootClassRef()
{
    return fRootClassRef;
}


private  cFFPartClassIO[]  fClasses = null;
private iPartPropertyIO[]  fProperties = null;
private cFFPropertyFolderIO fRootPropertyFolder = null;


@Override
public iPartClassIO[] getClasses()
{
    return fClasses;
}


cFFPropertyFolderIO  getRootPropertyFolderData()
{
    return fRootPropertyFolder;
}


public iPartPropertyIO[]  getProperties()
{
    return fProperties;
}


void setClasses(cFFPartClassIO[]  classes)
{
    // The array has one slot more than the input so the root sits at index 0; three classes give
    // four entries, with input class i at index i+1.
    fClasses = new cFFPartClassIO[classes.length+1];
    String[] children = new String[classes.length];

    fClasses[0] = new cFFPartClassIO(fRootClassName, fRootClassRef);

    for (int loop=0; loop < classes.length; loop++)
    {
        children[loop] = classes[loop].getID();
        fClasses[loop+1] = classes[loop];
        System.out.println("Class Name: " + classes[loop].getLocalizedNames() + " Class ID: " + children[loop]);
    }

    // The root's children are the supplied class IDs in input order; an empty input leaves the
    // root with an empty child list.
    fClasses[0].setChildClassRef(children);
}



void setProperties(cFFPartPropertyIO[] properties)
{
    fProperties = properties;
    String[] children = new String[properties.length];

    for (int loop=0; loop < properties.length; loop++)
         children[loop] = properties[loop].getID();

    // The folder keeps this array as is, so its child references match the stored properties one
    // for one and in the same order.
    fRootPropertyFolder.setChildPropertyRefs(children);

     }
}
