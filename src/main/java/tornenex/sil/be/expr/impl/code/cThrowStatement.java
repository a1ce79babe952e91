/*
 * Throw statement node: its operand is wrapped in an implicit cast to Throwable, so build checks
 * the type and execution throws the evaluated value.
 */
package tornenex.sil.be.expr.impl.code;

class cThrowStatement extends cStatement
{
  private cExpression fExpression;

  cThrowStatement(cExpression expression, int left, int right)
  {
    super(left, right);
    fExpression = cASTFactory.implicitCast(Throwable.class, expression, left);
  }

  void build(cEnvironment env)
  {
    fExpression.build(env);
  }

  cStatement execStatement(cRTEnvironment env) throws Throwable
  {
    throw (Throwable) fExpression.execExpression(env);
  }
}
