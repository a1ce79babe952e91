/*
 * A named variable read and written by expressions. It can be set to null, to a numeric range
 * given by lower and upper bounds, or to an array of localized strings or doubles. It also reports
 * whether it was modified.
 */
package tornenex.sil.be.expr;

public interface iVariable {
  public String getName();
  public void setName(String pName);

  public boolean isModified();
  
  public boolean isNull();
  public boolean isRange();

  public int getValueCount();
  public cLString getStringValue(int pValueIndex);
  public double getDoubleValue(int pValueIndex);

  public void setNull();
  public void setRange(double pLowerBound, double pUpperBound);
  public void setValue(cLString[] pValue);
  public void setValue(double[] pValue);
}
