/*
 * Named compile-time variable holding its declared type, every source position where it is
 * referenced, and its run-time value.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.ArrayList;
import java.util.List;

class cVar
{
  private String      fName;
  private Class       fType;
  private final List  fLeft;
  private Object      fRTValue;

  cVar(String varName, Class varType)
  {
    fLeft = new ArrayList();
    fName = varName;
    fType = varType;
  }

  void addOccurance(int left)
  {
    fLeft.add(new Integer(left));
  }

  String getName()
  {
    return fName;
  }

  Class getType()
  {
    return fType;
  }

  List getLeft()
  {
    return fLeft;
  }

  /**
   * A cParamValue variable lives in the run-time environment and is updated in place through
   * assignFrom; any other value is stored in this object.
   */
  void setValue(Object value, cRTEnvironment env) throws Throwable
  {
    if (fType == cParamValue.class)
      ((cParamValue) env.getValue(this)).assignFrom(value);
    else
      fRTValue = value;
  }

  Object getValue(cRTEnvironment env)
  {
    if (fType == cParamValue.class)
      return env.getValue(this);
    return fRTValue;
  }
}
