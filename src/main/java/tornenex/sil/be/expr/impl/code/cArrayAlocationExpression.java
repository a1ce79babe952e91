/*
 * Allocates an array of a named base type, possibly with several dimensions, as in new int[2][].
 * The constructor wraps the base type once per listed dimension to get the full array type. build
 * requires every given size to come before any omitted one and casts each given size to int. At
 * run time the given sizes are evaluated, then nested arrays are made for them.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;
import java.util.List;

class cArrayAlocationExpression extends cExpression {
  private Class fBaseType;
  private Class fType;
  private List fDim;

  cArrayAlocationExpression(cType pType, List pDim, int pLeft, int pRight) {
    super(pLeft, pRight);
    fBaseType = pType.getType();
    fDim = pDim;

    for (int i = 0; i < fDim.size(); i++) {
      pType = cASTFactory.arrayType(pType, pType.getLeft(), pType.getRight());
    }
    fType = pType.getType();
  }

  void build(cEnvironment pEnv) {
    boolean lIsPartial = false;
    for (int i = 0; i < fDim.size(); i++) {
      cExpression lDim = (cExpression) fDim.get(i);
      if (lDim != null) {
        // Once a dimension is omitted no later one may be given, so new int[2][][3] is rejected
        // while new int[2][3][] is accepted.
        if (lIsPartial)
          throw new cCompileException("Bad array allocation", getLeft());

        cExpression lValue = cASTFactory.implicitCast(int.class, lDim, lDim.getLeft());
        lValue.build(pEnv);
        fDim.set(i, lValue);
      } else
        lIsPartial = true;
    }
  }

  Object execExpression(cRTEnvironment pEnv) throws Throwable {
    return execHelp(fType.getComponentType(), 0, pEnv);
  }

  private Object execHelp(Class pType, int pStart, cRTEnvironment pEnv) throws Throwable {
    // Each given dimension is evaluated exactly once, left to right, before allocation.
    int[] lLengths = new int[fDim.size()];
    for (int i = pStart; i < lLengths.length && fDim.get(i) != null; i++)
      lLengths[i] = ((Integer) ((cExpression) fDim.get(i)).execExpression(pEnv)).intValue();
    return execHelp(pType, pStart, lLengths);
  }

  private Object execHelp(Class pType, int pStart, int[] pLengths) {
    if (pStart == fDim.size())
      // no more dimension
      return null;

    cExpression lDim = (cExpression) fDim.get(pStart);
    if (lDim == null)
      // no default initialization
      return null;

    int lLength = pLengths[pStart];
    // For new int[2][3], this makes an int[][] of length 2 and fills each slot with an int[3]. For
    // new int[2][], the next level returns null at the omitted dimension, so the outer array keeps
    // null elements.
    Object lRet = Array.newInstance(pType, lLength);
    for (int i = 0; i < lLength; i++) {
      Object lValue = execHelp(pType.getComponentType(), pStart + 1, pLengths);
      // A null from the next level means there is nothing to put in. The array keeps its default
      // elements and the loop ends at once, which also stops the innermost level, where no more
      // dimensions remain.
      if (lValue == null)
        // no default initialization
        return lRet;

      Array.set(lRet, i, lValue);
    }

    return lRet;
  }

  Class getType() {
    return fType;
  }
}
