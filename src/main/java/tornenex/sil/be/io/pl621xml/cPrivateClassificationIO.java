/*
 * Converts a whole private classification into this package's serializable form: a root class
 * reference plus arrays of part classes and part properties. In export mode, classes and
 * properties that are not the current revision are dropped. The survivors are wrapped as
 * cPartClassIO and cPartPropertyIO and passed lExportMode, so their record-state flags are cleared
 * as well. The getters return the filtered arrays.
 */
package tornenex.sil.be.io.pl621xml;

import java.util.ArrayList;
import java.util.List;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;

class cPrivateClassificationIO implements tornenex.sil.be.clf.iPrivateClassificationIO, tornenex.util.xml.ser.iXmlObject
{
    private String root_class_ref;

    private cPartClassIO[] part_class;

    private cPartPropertyIO[] part_property;

    protected cPrivateClassificationIO()
    {
    }

    public cPrivateClassificationIO(iPrivateClassificationIO lObject,
                                    boolean lExportMode)
    {
        root_class_ref = lObject.getRootClassRef();

        // The class array is read without a null check, so the source must supply an array; a null
        // one throws NullPointerException.
        iPartClassIO[] lClasses = lObject.getClasses();
        List lList = new ArrayList(lClasses.length);
        for (int i = 0; i < lClasses.length; i++)
        {
            iPartClassIO lObj = lClasses[i];
            // The revision filter applies only in export mode. Otherwise every entry is kept. With
            // 5 classes of which 2 are not current, export yields 3 and a non-export build yields
            // 5.
            if (lExportMode && !lObj.isCurrentRevision())
            {
                // only export the current revision
                continue;
            }
            lList.add(new cPartClassIO(lClasses[i], lExportMode));
        }
        // Sized to the kept count, not the source length, so no trailing nulls are left. Order
        // follows the source.
        part_class = new cPartClassIO[lList.size()];
        lList.toArray(part_class);

        iPartPropertyIO[] lProperties = lObject.getProperties();
        // Unlike classes, a null property array is allowed and leaves part_property null. An empty
        // array gives an empty array.
        if (lProperties != null)
        {
            lList = new ArrayList(lProperties.length);
            for (int i = 0; i < lProperties.length; i++)
            {
                iPartPropertyIO lObj = lProperties[i];
                if (lExportMode && !lObj.isCurrentRevision())
                {
                    // only export the current revision
                    continue;
                }
                lList.add(new cPartPropertyIO(lProperties[i], lExportMode));
            }
            part_property = new cPartPropertyIO[lList.size()];
            lList.toArray(part_property);
        }
    }

    public String getRootClassRef()
    {
        return root_class_ref;
    }

    public iPartClassIO[] getClasses()
    {
        return part_class;
    }

    public iPartPropertyIO[] getProperties()
    {
        return part_property;
    }
}
