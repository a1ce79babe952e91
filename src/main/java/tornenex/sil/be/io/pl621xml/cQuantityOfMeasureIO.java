/*
 * Holds a quantity of measure as serializable fields: its unit details and a unit family
 * reference, on top of the classification-entry fields. Unit details are rebuilt element by
 * element as cUnitDetailsIO. Primary units are not stored.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iPrimaryUnitIO;
import tornenex.sil.be.clf.iUnitDetailsIO;

class cQuantityOfMeasureIO extends cPrivateClassificationEntryIO implements tornenex.sil.be.clf.iQuantityOfMeasureIO, tornenex.util.xml.ser.iXmlObject
{
    private cUnitDetailsIO[] unit_details;

    private String family_ref;

    protected cQuantityOfMeasureIO()
    {
    }

    public cQuantityOfMeasureIO(tornenex.sil.be.clf.iQuantityOfMeasureIO lObject, boolean lExportMode)
    {
        super(lObject,lExportMode);
        iUnitDetailsIO[] lDetails = lObject.getUnitDetails();
        // A null details array leaves unit_details null. An empty one gives an empty array. Order
        // is kept.
        if (lDetails != null)
        {
            unit_details = new cUnitDetailsIO[lDetails.length];
            for (int i = 0; i < lDetails.length; i++)
            {
                unit_details[i] = new cUnitDetailsIO(lDetails[i]);
            }
        }
        family_ref = lObject.getUnitFamilyId();
    }

    public iUnitDetailsIO[] getUnitDetails()
    {
        return unit_details;
    }

    public String getUnitFamilyId()
    {
        return family_ref;
    }

    /**
     * Returns null rather than a copy, since the constructor reads no primary units from the
     * source.
     */
    public iPrimaryUnitIO[] getPrimaryUnitsIO()
    {
        return null;
    }
}
