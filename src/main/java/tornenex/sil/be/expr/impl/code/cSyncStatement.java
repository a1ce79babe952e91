/*
 * Synchronized statement node. build rejects a void or primitive lock expression, because only
 * objects have monitors. At run time the expression is evaluated once, and the block runs while
 * holding that object's monitor, passing the block's jump result through.
 */
package tornenex.sil.be.expr.impl.code;

class cSyncStatement extends cStatement
{
  private cExpression fExpression;
  private cStatement  fBlock;

  cSyncStatement(cExpression expression, cStatement block, int left, int right)
  {
    super(left, right);
    fExpression = expression;
    fBlock = block;
  }

  void build(cEnvironment env)
  {
    fExpression.build(env);
    Class expressionType = fExpression.getType();
    if (expressionType == null || expressionType.isPrimitive())
      throw new cCompileException("Need object type to synchronize on", fExpression.getLeft());
    fBlock.build(env);
  }

  cStatement execStatement(cRTEnvironment env) throws Throwable
  {
    synchronized(fExpression.execExpression(env))
    {
      return fBlock.execStatement(env);
    }
  }
}
