/*
 * An expression that can also be assigned to. Its hooks let a read cache the evaluated target for
 * a later write.
 */
package tornenex.sil.be.expr.impl.code;

abstract class cAccess extends cExpression implements Cloneable {
  cAccess(int pLeft, int pRight) {
    super(pLeft, pRight);
  }

  abstract void assign(cRTEnvironment pEnv, Object pValue) throws Throwable;
  abstract void markCacheable();
  abstract void invalidateCache();
  abstract boolean isReadOnly();
}
