/*
 * Dynamically typed value that holds a number, a string, or both, converting lazily between them.
 * The cast helpers let cTypeCast turn a variant into a reference, a string or a primitive through
 * its double, and wrap any other value by its string form.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.Locale;

import tornenex.sil.be.expr.cLString;

class cVariant
{
  private double fDoubleValue;
  boolean        fDoublePresent;
  private String fStringValue;
  private Locale fLocale;

  private cVariant()
  {
  }

  cVariant(double doubleValue)
  {
    fDoubleValue = doubleValue;
    fDoublePresent = true;
  }

  cVariant(cLString stringValue)
  {
    fStringValue = stringValue.getString();
    fLocale = stringValue.getLocale();
  }

  cLString toLString()
  {
    return new cLString(toString(), fLocale);
  }

  /**
   * When no number was given, the string is parsed on each call; a non-numeric string throws
   * NumberFormatException.
   */
  double toDouble()
  {
    if (fDoublePresent)
      return fDoubleValue;
    return fDoubleValue = Double.parseDouble(fStringValue);
  }

  public String toString()
  {
    if (fStringValue != null)
      return fStringValue;
    if (fDoublePresent)
      return fStringValue = String.valueOf(fDoubleValue);
    throw new RuntimeException("should not happen");
  }

  static Object castTo(cVariant v, Class toType)
  {
    if (toType.isAssignableFrom(cVariant.class))
      return v;

    if (toType == String.class)
      return v.toString();

    // Other targets go through the number, e.g. a variant "42.9" cast to int gives 42.
    return cTypeCast.castPrimitive(new Double(v.toDouble()), toType);
  }

  static boolean canCastImplicit(Class toType)
  {
    return toType.isAssignableFrom(cVariant.class) ||
           toType == String.class ||
           toType == Double.TYPE;
  }

  static boolean canCastExplicit(Class toType)
  {
    return canCastImplicit(toType) || cTypeCast.canCastExplicit(Double.TYPE, toType);
  }

  static cVariant castFrom(Object value) throws Throwable
  {
    if (value instanceof cVariant)
      return (cVariant) value;
    if (value instanceof cParamValue)
      return (cVariant) cParamValue.castTo((cParamValue) value, cVariant.class);

    cVariant variant = new cVariant();
    variant.fStringValue = value.toString();
    return variant;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof String)
      return toString().equals(obj);
    if (obj instanceof cVariant)
    {
      cVariant other = (cVariant) obj;
      // Two numbers compare numerically; otherwise text is compared, so a number 1 equals a string
      // variant "1.0" but not "1".
      if (fDoublePresent && other.fDoublePresent)
        return fDoubleValue == other.fDoubleValue;

      return toString().equals(other.toString());
    }
    return false;
  }

  /**
   * A string that does not parse counts as unequal instead of throwing.
   */
  public boolean equals(double d)
  {
    try
    {
      return toDouble() == d;
    }
    catch(Exception e)
    {
    }
    return false;
  }
}
