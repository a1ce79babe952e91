/*
 * Carries value constraints: allowed values, required and single-valued flags, range and
 * allowed-value constraint flags, legal range bounds and a maximum string length. Bounds are kept
 * as Double objects so that an unset bound is null rather than NaN, and the getters turn null back
 * into NaN. Some answers are fixed: isImmutable and isConstrainedByMaxLength return false, and the
 * default-value and logical-ID lookups return null.
 */
package tornenex.sil.be.io.pl621xml;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.util.xml.ser.iXmlObject;

class cOPMBaseIO implements iOPMBaseIO, iXmlObject
{
  private cAllowedValueIO[]     allowed_value;
  private boolean               value_required;
  private boolean               single_valued;
  private boolean               constrained_by_range;
  private boolean               constrained_by_allowed_values;
  private Double                legal_range_lo;
  private Double                legal_range_hi;
  /**
   * Objects built by the no-argument constructor keep this value, meaning no length limit.
   */
  private int                   maxStringLength = Integer.MAX_VALUE;

  protected cOPMBaseIO()
  {
  }

  /**
   * Create an original copy of the given object.
   */
  public cOPMBaseIO(iOPMBaseIO obj)
  {
    iAllowedValueIO[] av = obj.getAllowedValues();
    if(av != null) {
      allowed_value = new cAllowedValueIO[av.length];
      for(int i = 0; i < av.length; ++i) {
        allowed_value[i] = new cAllowedValueIO(av[i]);
      }
    }
    value_required = obj.isValueRequired();
    single_valued = obj.isSingleValued();
    constrained_by_range = obj.isConstrainedByRange();
    constrained_by_allowed_values = obj.isConstrainedByAllowedValues();
    // A NaN bound in the source means there is no bound, so it is stored as null.
    if(!Double.isNaN(obj.getLegalRangeLo())) {
      legal_range_lo = new Double(obj.getLegalRangeLo());
    }
    if(!Double.isNaN(obj.getLegalRangeHi())) {
      legal_range_hi = new Double(obj.getLegalRangeHi());
    }
    // The copy constructor takes the limit from the source, replacing the default.
    maxStringLength = obj.getMaxStringLength();

    // defaultValues is lost
  }

  public boolean isValueRequired()
  {

    return value_required;
  }

  public boolean isSingleValued()
  {

    return single_valued;
  }

  public boolean isImmutable()
  {
    return false;
  }

  public boolean isConstrainedByRange()
  {

    return constrained_by_range;
  }

  public boolean isConstrainedByAllowedValues()
  {

    return constrained_by_allowed_values;
  }

  /**
   * Returns false even when maxStringLength is below Integer.MAX_VALUE.
   */
  public boolean isConstrainedByMaxLength()
  {

    return false;
  }

  /**
   * Example: a source lower bound of 0.0 is returned as 0.0, while a NaN source bound was stored
   * as null and comes back as NaN.
   */
  public double getLegalRangeLo()
  {
    return legal_range_lo != null ? legal_range_lo.doubleValue() : Double.NaN;
  }

  public double getLegalRangeHi()
  {
    return legal_range_hi != null ? legal_range_hi.doubleValue() : Double.NaN;
  }

  public iAllowedValueIO[] getAllowedValues()
  {

    return allowed_value;
  }
  
  public int getMaxStringLength() {
    return maxStringLength;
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
