/*
 * Holds the constraint settings of one part property (required, single-valued, legal range, the
 * allowed-value, range and max-length flags, immutability, default values and a logical ID),
 * loaded from either a base record or a local override record. Every setter places its assignment
 * between beforeModified and afterModified, and subclasses supply those hooks along with the
 * allowed-value list. The package-level checks isBadDefaultValue, isValueAllowed and isInRange
 * parse string values by the property's type code. In each of them a type-2 property with a
 * quantity of measure is handled as type 10, and each reports whether all values pass.
 */
package tornenex.sil.be.clf.impl;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.util.date.cDateFormat;

abstract class cOverridablePropertyMetadata implements iOverridablePropertyMetadata, Cloneable {

    private cMasterProperty fProperty;

    private boolean fValueRequired;
    private boolean fSingleValued;
    /**
     * NaN stays in place when the constructor returns early on a null source, and any comparison
     * against NaN is false.
     */
    private double fLegalRangeHi = Double.NaN;
    private double fLegalRangeLo = Double.NaN;

    private boolean fConstrainedByAllowedValues;
    private boolean fConstrainedByRange;
    /**
     * Neither constructor reads this flag, so it starts false and only setConstrainedByMaxLength
     * changes it.
     */
    private boolean fConstrainedByMaxLength;
    private boolean fIsImmutable;
    private String[] fDefaultValues;
    /**
     * This value stays Integer.MAX_VALUE only when the source record is null; otherwise the
     * source's value replaces it.
     */
    private int fMaxStringLength = Integer.MAX_VALUE;
    private String fWindchillLogicalID;

    /**
     * With a null base only the property is kept, and every other field keeps its declared initial
     * value.
     */
    cOverridablePropertyMetadata(cMasterProperty prop, iOPMBaseIO base) {
        fProperty = prop;
        if (base == null)
            return;
        fValueRequired = base.isValueRequired();
        fSingleValued = base.isSingleValued();
        fDefaultValues = base.getDefaultValues();
        // adjust default values if real number has unit.
        if (fDefaultValues != null && (fProperty.getType() == 2)
           && fProperty.getQuantityOfMeasure() != null && fProperty.getDataUnits() != null) {
          // Each default is rewritten by cClfUtil.getAdjustedValueForRealWithUnitAttribute, and
          // only for a type-2 property that has both a quantity of measure and data units.
          for (int i = 0; i < fDefaultValues.length; i++) {
              fDefaultValues[i] = cClfUtil.getAdjustedValueForRealWithUnitAttribute(fDefaultValues[i], fProperty);
          }
        }
        fIsImmutable = base.isImmutable();
        fMaxStringLength = base.getMaxStringLength();
        fLegalRangeLo = base.getLegalRangeLo();
        fLegalRangeHi = base.getLegalRangeHi();
        fConstrainedByAllowedValues = base.isConstrainedByAllowedValues();
        fConstrainedByRange = base.isConstrainedByRange();
        fWindchillLogicalID = base.getWindchillLogicalID();
    }

    /**
     * This fills the same fields as the base constructor but from the override's local values,
     * with the same unit adjustment of the defaults; a null override leaves only the property set.
     */
    cOverridablePropertyMetadata(cMasterProperty prop, iOPMOverrideIO override) {
        fProperty = prop;
        if (override == null)
            return;
        fValueRequired = override.isValueRequiredLocally();
        fSingleValued = override.isSingleValuedLocally();
        fDefaultValues = override.getLocalDefaultValues();
        // adjust default values if real number has unit.
        if (fDefaultValues != null && (fProperty.getType() == 2)
          && fProperty.getQuantityOfMeasure() != null && fProperty.getDataUnits() != null) {
          for (int i = 0; i < fDefaultValues.length; i++) {
              fDefaultValues[i] = cClfUtil.getAdjustedValueForRealWithUnitAttribute(fDefaultValues[i], fProperty);
          }
        }
        fIsImmutable = override.isImmutableLocally();
        fMaxStringLength = override.getLocalMaxStringLength();
        fLegalRangeLo = override.getLocalLegalRangeLo();
        fLegalRangeHi = override.getLocalLegalRangeHi();
        fConstrainedByAllowedValues = override.isConstrainedByAllowedValuesLocally();
        fConstrainedByRange = override.isConstrainedByRangeLocally();
        fWindchillLogicalID = override.getLocalWindchillLogicalID();
    }

    public iPartProperty getProperty() { return fProperty; }

    /**
     * The hooks run on every call, even when the new value equals the current one; no setter
     * validates its argument.
     */
    public void setValueRequired(boolean value) {
        beforeModified();
        fValueRequired = value;
        afterModified();
    }

    public boolean isValueRequired() { return fValueRequired; }

    public void setSingleValued(boolean value) {
        beforeModified();
        fSingleValued = value;
        afterModified();
    }

    public boolean isSingleValued() { return fSingleValued; }

    /**
     * Both bounds are stored as given, and nothing checks that lo is not greater than hi.
     */
    public void setLegalRange(double lo, double hi) {
        beforeModified();
        fLegalRangeLo = lo;
        fLegalRangeHi = hi;
        afterModified();
    }

    public double getLegalRangeLo() { return fLegalRangeLo; }

    public double getLegalRangeHi() { return fLegalRangeHi; }

    public void setConstrainedByAllowedValues(boolean value) {
        beforeModified();
        fConstrainedByAllowedValues = value;
        afterModified();
    }

    public boolean isConstrainedByAllowedValues() { return fConstrainedByAllowedValues; }

    public void setConstrainedByRange(boolean value) {
        beforeModified();
        fConstrainedByRange = value;
        afterModified();
    }

    public boolean isConstrainedByRange() { return fConstrainedByRange; }

    public void setConstrainedByMaxLength(boolean value) {
        beforeModified();
        fConstrainedByMaxLength = value;
        afterModified();
    }

    public boolean isConstrainedByMaxLength() { return fConstrainedByMaxLength; }

    public void setMaxStringLength(int len) {
        beforeModified();
        fMaxStringLength = len;
        afterModified();
    }

    public int getMaxStringLength() { return fMaxStringLength; }

    public void setIsImmutable(boolean value) {
        beforeModified();
        fIsImmutable = value;
        afterModified();
    }

    public boolean isImmutable() { return fIsImmutable; }

    /**
     * The array is stored as given, without the unit adjustment that the constructors apply to
     * loaded defaults.
     */
    public void setDefaultValues(String[] value) {
        beforeModified();
        fDefaultValues = value;
        afterModified();
    }

    public String[] getDefaultValues() { return fDefaultValues; }

    public void setWindchillLogicalID(String value) {
        beforeModified();
        fWindchillLogicalID = value;
        afterModified();
    }

    public String getWindchillLogicalID() { return fWindchillLogicalID; }

    public abstract iBasicAllowedValue newAllowedValue(String val);

    public abstract List getAllowedValuesList();

    public abstract void beforeModified();

    public abstract void afterModified();

    abstract void removeAllowedValue(cBasicAllowedValue value);

    /**
     * This returns true at the first value that fails to parse for the type and returns false for
     * an empty array; types with no case here are never flagged. For type 10, "12.5 mm" passes,
     * "12.5" fails for having no unit, "1 2 mm" fails with three tokens, and "" fails as empty.
     */
    final boolean isBadDefaultValue(String[] values) {
        int type = getProperty().getType();
        if (getProperty().getQuantityOfMeasure() != null && type == 2) type = 10; // real with unit
        boolean bad = false;
        for (int i = 0; !bad && i < values.length; i++) {
            String value = values[i];
            try {
                switch (type) {
                    case 10:
                        String[] tokens = value.split(" ");
                        if (value.length() == 0) throw new ParseException("Unit value cannot be empty", 0);
                        if (tokens.length > 2) throw new ParseException("Unit value cannot have additional spaces", 0);
                        if (tokens.length == 1) throw new ParseException("Unit value cannot have have no unit", 0);
                        // Only the numeric token is parsed; the unit text after the space is not
                        // checked.
                        Double.parseDouble(tokens[0]);
                        break;
                    case 2:
                        Double.parseDouble(value);
                        break;
                    case 3:
                        Integer.parseInt(value);
                        break;
                    case 5:
                        // The formatted result is discarded, so only whether a ParseException is
                        // thrown matters.
                        cDateFormat.formatDate(value);
                        break;
                }
            }
            catch (NumberFormatException ex) { bad = true; }
            catch (ParseException ex) { bad = true; }
        }
        return bad;
    }

    /**
     * Every value must match some allowed value, and the loop stops at the first miss; an empty
     * values array or a type with no case returns true. Types 1, 4 and 8 compare strings exactly,
     * type 3 compares as long, and type 5 compares formatted dates.
     */
    boolean isValueAllowed(String[] values, List allowedValues) {
        int type = getProperty().getType();
        if (getProperty().getQuantityOfMeasure() != null && type == 2) type = 10; // real with unit
        boolean allowed = true;
        for (int i = 0; allowed && i < values.length; i++) {
            switch (type) {
                case 1:
                case 4:
                case 8:
                    allowed &= isValueAllowed((String) values[i], allowedValues);
                    break;
                case 2:
                case 10:
                    if (type == 10) {
                        try {
                            // compare the converted numeric value against the allowed values
                            allowed &= isRealUnitValueAllowed(cClfUtil.getConvertedValue(values[i], getProperty()), allowedValues);
                        }
                        catch (Exception e) {
                            // Any exception from converting or comparing a type-10 value counts as
                            // not allowed.
                            allowed = false;
                        }
                    }
                    else {
                        // For types 2 and 3 a parse failure is not caught here and propagates out
                        // to the caller.
                        allowed &= isValueAllowed(Double.parseDouble(values[i]), allowedValues);
                    }
                    break;
                case 3:
                    // The parsed int widens to long, so the long overload is chosen.
                    allowed &= isValueAllowed(Integer.parseInt(values[i]), allowedValues);
                    break;
                case 5:
                    allowed &= isDateAllowed(values[i], allowedValues);
                    break;
            }
        }
        return allowed;
    }

    /**
     * Bounds are inclusive: with min 0 and max 10, a type-3 "10" is in range and "11" is not. Any
     * type other than 2, 3 or 10 returns false, while an empty values array returns true.
     */
    boolean isInRange(String[] values, double min, double max) {
        int type = getProperty().getType();
        if (getProperty().getQuantityOfMeasure() != null && type == 2) type = 10; // real with unit
        boolean inRange = true;
        for (int i = 0; inRange && i < values.length; i++) {
            switch (type) {
                case 10:
                    try {
                        // A type-10 value is compared after conversion through
                        // cClfUtil.getConvertedValue, and any exception marks it out of range.
                        double val = cClfUtil.getConvertedValue(values[i], getProperty());
                        inRange &= val >= min && val <= max;
                    }
                    catch (Exception e) {
                        inRange = false;
                    }
                    break;
                case 2:
                    double dval = Double.parseDouble(values[i]);
                    inRange &= dval >= min && dval <= max;
                    break;
                case 3:
                    int ival = Integer.parseInt(values[i]);
                    inRange &= ival >= min && ival <= max;
                    break;
                default:
                    inRange = false;
                    break;
            }
        }
        return inRange;
    }

    /**
     * The match is exact and case-sensitive against each allowed value's text.
     */
    private boolean isValueAllowed(String val, List allowedValues) {
        for (iBasicAllowedValue value : (List<iBasicAllowedValue>) allowedValues) {
            if (val.equals(value.getValue())) return true;
        }
        return false;
    }

    private boolean isDateAllowed(String val, List allowedValues) {
        boolean allowed = false;
        try {
            String formattedVal = cDateFormat.formatDate(val);
            for (iBasicAllowedValue value : (List<iBasicAllowedValue>) allowedValues) {
                // Both the candidate and each allowed value pass through cDateFormat.formatDate
                // before the comparison; a ParseException from either side ends the check as not
                // allowed.
                if (formattedVal.equals(cDateFormat.formatDate(value.getValue()))) {
                    allowed = true;
                    break;
                }
            }
        }
        catch (ParseException e) {
            allowed = false;
        }
        return allowed;
    }

    private boolean isValueAllowed(long val, List allowedValues) {
        for (iBasicAllowedValue value : (List<iBasicAllowedValue>) allowedValues) {
            // An allowed value that is not a whole number makes Long.parseLong throw, and that
            // exception leaves this method.
            if (val == Long.parseLong(value.getValue())) return true;
        }
        return false;
    }

    private boolean isRealUnitValueAllowed(double val, List allowedValues) {
        for (iBasicAllowedValue value : (List<iBasicAllowedValue>) allowedValues) {
            // Only the text before the first space is compared, so an allowed "5 mm" matches a
            // converted value of 5.0 whatever the unit.
            String[] str = value.getValue().split(" ");
            if (val == Double.parseDouble(str[0])) {
                return true;
            }
        }
        return false;
    }

    private boolean isValueAllowed(double val, List allowedValues) {
        for (iBasicAllowedValue value : (List<iBasicAllowedValue>) allowedValues) {
            // The comparison uses exact double equality, so "2" and "2.0" match, while values that
            // differ in the last digit do not.
            if (val == Double.parseDouble(value.getValue())) return true;
        }
        return false;
    }

}
