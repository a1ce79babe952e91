package tornenex.sil.be.expr;

public interface iExpressionEngine {
  /**
   * compiles a void statement (i.e. expression without return value)
   * @param pSrc String
   * @return iExpression
   * @throws cCompileError
   */

  public iExpression compileVoidExpression(String pSrc) throws cCompileError;

  /**
   * compiles a boolean statement (i.e. expression with a boolean return value)
   * @param pSrc String
   * @return iExpression
   * @throws cCompileError
   */
  public iExpression compileBooleanExpression(String pSrc) throws cCompileError;

  /**
   * combine 2 expressions (previously returned by either compileVoidExpression
   * or compileBooleanExpression) into one.
   * @param pExpr1 iExpression
   * @param pExpr2 iExpression
   * @return iExpression
   */
  public iExpression combineExpressions(iExpression pExpr1, iExpression pExpr2);

  /**
   * Builds a matcher from a format string rather than from expression source. Syntax errors
   * surface as cCompileError, as with the expression compilers.
   */
  public iRegexp compileRegexp(String pFormatString) throws cCompileError;
}
