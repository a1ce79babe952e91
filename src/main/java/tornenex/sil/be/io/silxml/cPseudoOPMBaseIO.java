/*
 * Answers every constraint question with a fixed, permissive result, except the allowed-value
 * check, which depends only on the array passed to the constructor. Values are never required,
 * single-valued, immutable, range-bounded or length-limited, and there are no default values.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;

/*
 * Pseudo OPM base driven by explicit list of allowed values
 */
final class cPseudoOPMBaseIO implements iOPMBaseIO {

    private cAllowedValueIO[] fAllowedValues = null;

    /* ---- Constructor ---- */

    public cPseudoOPMBaseIO(cAllowedValueIO[] allowedValues) {
        fAllowedValues = allowedValues;
    }

    /* ---- iOPMBaseIO Interface ---- */

    public boolean isValueRequired() {
        return false;
    }

    public boolean isSingleValued() {
        return false;
    }

    public boolean isImmutable() {
        return false;
    }

    public boolean isConstrainedByRange() {
        return false;
    }

    public boolean isConstrainedByAllowedValues() {
        // A null array means no allowed-value constraint; an empty array still counts as a
        // constraint, with no values listed.
        return fAllowedValues != null;
    }

    public boolean isConstrainedByMaxLength() {
        return false;
    }

    public double getLegalRangeLo() {
        // NaN marks both range ends as unset, in line with isConstrainedByRange returning false.
        return Double.NaN;
    }

    public double getLegalRangeHi() {
        return Double.NaN;
    }

    public iAllowedValueIO[] getAllowedValues() {
        return fAllowedValues;
    }

    public int getMaxStringLength() {
        return Integer.MAX_VALUE;
    }

    public String[] getDefaultValues() {
        return null;
    }

    public String getWindchillLogicalID() {
        return null;
    }
}
