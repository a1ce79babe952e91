/*
 * Copies a quantity of measure as a private classification entry plus its unit details, its
 * primary units and a unit family id. After the superclass copies the shared entry data, each unit
 * detail and each primary unit is rebuilt as this package's concrete type, so the whole structure
 * can be written as XML.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iQuantityOfMeasureIO;
import tornenex.sil.be.clf.iUnitDetailsIO;
import tornenex.util.xml.ser.iXmlObject;

class cQuantityOfMeasureIO extends cPrivateClassificationEntryIO
        implements iQuantityOfMeasureIO, iXmlObject {

    private cUnitDetailsIO[] unit_details;
    private String family_ref;
    private cPrimaryUnitIO[] primary_units;

    protected cQuantityOfMeasureIO() {
        // do nothing
    }

    public cQuantityOfMeasureIO(iQuantityOfMeasureIO qom, boolean snapshot) {
        // copy constructor
        super(qom, snapshot);
        iUnitDetailsIO[] details = qom.getUnitDetails();
        // Null source arrays stay null, so getUnitDetails and getPrimaryUnitsIO may return null;
        // the family id is copied last as a plain string.
        if (details != null) {
            unit_details = new cUnitDetailsIO[details.length];
            for (int i = 0; i < details.length; i++) {
                unit_details[i] = new cUnitDetailsIO(details[i]);
            }
        }
        iPrimaryUnitIO[] primary = qom.getPrimaryUnitsIO();
        if (primary != null) {
            primary_units = new cPrimaryUnitIO[primary.length];
            for (int i = 0; i < primary.length; i++) {
                primary_units[i] = new cPrimaryUnitIO(primary[i]);
            }
        }
        family_ref = qom.getUnitFamilyId();
    }

    public iUnitDetailsIO[] getUnitDetails() {
        return unit_details;
    }

    public String getUnitFamilyId() {
        return family_ref;
    }

    public iPrimaryUnitIO[] getPrimaryUnitsIO() {
        return primary_units;
    }

}
