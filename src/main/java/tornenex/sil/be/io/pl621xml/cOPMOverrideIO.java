/*
 * Holds a per-class override of a property's constraints as plain fields, so it can stand for the
 * iOPMOverrideIO interface in this XML I/O package. The public constructor copies each value from
 * any other implementation. The getters return those stored values. The flags for immutable and
 * max-length, the maximum string length, the default values and the logical ID are not stored and
 * come back as fixed answers.
 */
package tornenex.sil.be.io.pl621xml;

class cOPMOverrideIO implements tornenex.sil.be.clf.iOPMOverrideIO, tornenex.util.xml.ser.iXmlObject
{
    private String[] allowed_values;

    private boolean value_required;

    private boolean single_valued;

    private boolean constrained_by_range;

    private boolean constrained_by_allowed_values;

    private double legal_range_lo;

    private double legal_range_hi;

    private String property;

    /**
     * Leaves every field at its Java default: null array and strings, false flags and 0.0 bounds.
     */
    protected cOPMOverrideIO()
    {
    }

    public cOPMOverrideIO(tornenex.sil.be.clf.iOPMOverrideIO lObject)
    {
        // The array reference from the source is kept as is; it is not wrapped, unlike the nested
        // objects in the other classes here.
        allowed_values = lObject.getLocalAllowedValues();
        value_required = lObject.isValueRequiredLocally();
        single_valued = lObject.isSingleValuedLocally();
        constrained_by_range = lObject.isConstrainedByRangeLocally();
        constrained_by_allowed_values = lObject.isConstrainedByAllowedValuesLocally();
        legal_range_lo = lObject.getLocalLegalRangeLo();
        legal_range_hi = lObject.getLocalLegalRangeHi();
        property = lObject.getPropertyRef();
    }

    public boolean isValueRequiredLocally()
    {
        return value_required;
    }

    public boolean isSingleValuedLocally()
    {
        return single_valued;
    }

    /**
     * Always false, whatever the source override reported, because no such field is kept.
     */
    public boolean isImmutableLocally()
    {
        return false;
    }

    public boolean isConstrainedByRangeLocally()
    {
        return constrained_by_range;
    }

    public boolean isConstrainedByAllowedValuesLocally()
    {
        return constrained_by_allowed_values;
    }

    public boolean isConstrainedByMaxLengthLocally()
    {
        return false;
    }

    public double getLocalLegalRangeLo()
    {
        return legal_range_lo;
    }

    public double getLocalLegalRangeHi()
    {
        return legal_range_hi;
    }

    public String[] getLocalAllowedValues()
    {
        return allowed_values;
    }

    /**
     * With no max-length constraint kept, the limit is the largest int, so any string length fits.
     */
    public int getLocalMaxStringLength()
    {
        return Integer.MAX_VALUE;
    }

    public String[] getLocalDefaultValues()
    {
        return null;
    }

    public String getPropertyRef()
    {
        return property;
    }

    public String getLocalWindchillLogicalID()
    {
        return null;
    }
}
