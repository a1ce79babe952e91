/*
 * Builds a minimal base constraint whose only possible restriction is a list of allowed values.
 * Every other flag reads false, the range bounds are NaN, the maximum string length is the largest
 * int, and there are no defaults or logical ID. The class is final and keeps one field, set once
 * by the constructor.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;

final class cPseudoOPMBaseIO implements iOPMBaseIO
{
    private cAllowedValueIO[] fAllowedValues = null;

    public cPseudoOPMBaseIO(cAllowedValueIO[] aAllowedValues)
    {
        fAllowedValues = aAllowedValues;
    }

    public boolean isValueRequired()
    {
        return false;
    }

    public boolean isSingleValued()
    {
        return false;
    }

    public boolean isImmutable()
    {
        return false;
    }

    public boolean isConstrainedByRange()
    {
        return false;
    }

    public boolean isConstrainedByAllowedValues()
    {
        // A non-null array turns the constraint on, even an empty one, which then allows no value;
        // null turns it off.
        return (fAllowedValues != null);
    }

    public boolean isConstrainedByMaxLength()
    {
        return false;
    }

    /**
     * NaN is used, not a number; any numeric comparison against it is false, and
     * isConstrainedByRange is false anyway.
     */
    public double getLegalRangeLo()
    {
        return Double.NaN;
    }

    public double getLegalRangeHi()
    {
        return Double.NaN;
    }

    public iAllowedValueIO[] getAllowedValues()
    {
        return fAllowedValues;
    }

    public int getMaxStringLength()
    {
        return Integer.MAX_VALUE;
    }

    public String[] getDefaultValues()
    {
        return null;
    }

    public String getWindchillLogicalID()
    {
        return null;
    }
}
