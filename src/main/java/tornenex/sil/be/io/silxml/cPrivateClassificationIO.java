/*
 * Builds a serializable copy of a private classification: its root class reference, its part
 * classes and its part properties. With snapshot true, only entries whose isCurrentRevision is
 * true are copied, and each kept entry is copied with the flag as well; with false, every entry is
 * copied. Matches are gathered in a list first because the final count is only known after every
 * entry is tested.
 */
package tornenex.sil.be.io.silxml;

import java.util.ArrayList;
import java.util.List;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.util.xml.ser.iXmlObject;

class cPrivateClassificationIO implements iPrivateClassificationIO, iXmlObject {
    private String root_class_ref;
    private cPartClassIO[] part_class;
    private cPartPropertyIO[] part_property;

    protected cPrivateClassificationIO() {
        // protected
    }

    public cPrivateClassificationIO(iPrivateClassificationIO prv,
            boolean snapshot) {
        // copy constructor
        root_class_ref = prv.getRootClassRef();
        iPartClassIO[] classes = prv.getClasses();
        // The class array is read with no null test, so the source must return an array;
        // part_class is then never null, at worst empty.
        List list = new ArrayList(classes.length);
        for (int i = 0; i < classes.length; i++) {
            iPartClassIO cls = classes[i];
            // Example: three classes, the second not current, with snapshot true give a
            // two-element part_class; with snapshot false all three are kept.
            if (!snapshot || cls.isCurrentRevision()) {
                list.add(new cPartClassIO(classes[i], snapshot));
            }
        }
        part_class = new cPartClassIO[list.size()];
        list.toArray(part_class);
        iPartPropertyIO[] props = prv.getProperties();
        if (props != null) {
            list = new ArrayList(props.length);
            for (int i = 0; i < props.length; i++) {
                iPartPropertyIO prop = props[i];
                if (!snapshot || prop.isCurrentRevision()) {
                    list.add(new cPartPropertyIO(props[i], snapshot));
                }
            }
            part_property = new cPartPropertyIO[list.size()];
            list.toArray(part_property);
        }
    }

    public String getRootClassRef() {
        return root_class_ref;
    }

    public iPartClassIO[] getClasses() {
        return part_class;
    }

    public iPartPropertyIO[] getProperties() {
        return part_property;
    }

}
