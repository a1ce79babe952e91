/*
 * Indexes into a Java array or a cParamValue, whose elements are typed as cVariant. build checks
 * that the base is one of these and converts the index to int. Without markCacheable, every read
 * and write evaluates base and index again. After markCacheable, a read saves base and index and a
 * following assign reuses them, so a read then a write of the same element evaluates each only
 * once. invalidateCache clears both saved values.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;

class cArrayAccess extends cAccess {
  private cExpression fBaseExpression;
  private cExpression fIndex;
  private boolean fIsCacheable;
  private Object fBaseValue;
  private Integer fIndexValue;

  cArrayAccess(cExpression pBaseExpression, cExpression pIndex, int pLeft, int pRight) {
    super(pLeft, pRight);
    fBaseValue = null;
    fBaseExpression = pBaseExpression;
    fIndex = pIndex;
    fIsCacheable = false;
  }

  void build(cEnvironment pEnv) {
    fBaseExpression.build(pEnv);
    Class lBaseType = fBaseExpression.getType();
    // The error is placed at the index's left offset.
    if (lBaseType != cParamValue.class && !lBaseType.isArray())
      throw new cCompileException("Not array type", fIndex.getLeft());

    // The index is wrapped in an implicit int cast before it is built, so execution and assign can
    // read it as an Integer.
    fIndex = cASTFactory.implicitCast(int.class, fIndex, fIndex.getLeft());
    fIndex.build(pEnv);
  }

  Object execExpression(cRTEnvironment pEnv) throws Throwable {
    // When cacheable, the base and index are evaluated once and reused until invalidateCache. A
    // null base is evaluated again on every access.
    if (!fIsCacheable || fBaseValue == null)
      fBaseValue = fBaseExpression.execExpression(pEnv);

    int lIndex = (fIsCacheable && fIndexValue != null)
        ? fIndexValue.intValue()
        : ((Integer) fIndex.execExpression(pEnv)).intValue();
    if (fIsCacheable)
      fIndexValue = Integer.valueOf(lIndex);

    if (fBaseValue instanceof cParamValue)
      return ((cParamValue) fBaseValue).getValueAt(lIndex);

    return Array.get(fBaseValue, lIndex);
  }

  Class getType() {
    Class lBaseType = fBaseExpression.getType();
    // A cParamValue base gives cVariant elements, and an array base gives its component type, for
    // example int for an int[] base.
    return lBaseType == cParamValue.class ? cVariant.class : lBaseType.getComponentType();
  }

  void assign(cRTEnvironment pEnv, Object pValue) throws Throwable {
    // Unless cacheable, assign evaluates the base and index again; otherwise it reuses the values
    // cached by an earlier read.
    if (!fIsCacheable)
      fBaseValue = fBaseExpression.execExpression(pEnv);

    int lIndex = (fIsCacheable && fIndexValue != null)
        ? fIndexValue.intValue()
        : ((Integer) fIndex.execExpression(pEnv)).intValue();
    // Clearing the index after each write makes the next cached read evaluate the index again. The
    // base stays saved until invalidateCache.
    fIndexValue = null;

    if (fBaseValue instanceof cParamValue)
      ((cParamValue) fBaseValue).setValueAt(lIndex, pValue);
    else
      Array.set(fBaseValue, lIndex, pValue);
  }

  void markCacheable() {
    fIsCacheable = true;
  }

  void invalidateCache() {
    fBaseValue = null;
    fIndexValue = null;
  }

  boolean isReadOnly() {
    return false;
  }
}
