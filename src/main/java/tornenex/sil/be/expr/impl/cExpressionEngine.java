/*
 * Compiles expression source by parsing it into a cFunction and building it. Boolean expressions
 * require a boolean result type and void ones require none. A parser error carrying a character
 * offset becomes a cCompileError whose 1-based line and column are computed from that offset. Any
 * other exception during parse or build becomes a cCompileError at 0, 0. Combining wraps two
 * compiled expressions in a cCombinedFunction, and format patterns go to the format parser.
 */
package tornenex.sil.be.expr.impl;

import tornenex.sil.be.expr.cCompileError;
import tornenex.sil.be.expr.iExpression;
import tornenex.sil.be.expr.iExpressionEngine;
import tornenex.sil.be.expr.iRegexp;
import tornenex.sil.be.expr.impl.code.cCombinedFunction;
import tornenex.sil.be.expr.impl.code.cCompileException;
import tornenex.sil.be.expr.impl.code.cExprParser;
import tornenex.sil.be.expr.impl.code.cFunction;
import tornenex.sil.be.expr.impl.regexp.cFormatParser;

public class cExpressionEngine implements iExpressionEngine {
  public cExpressionEngine() {
  }

  //------ iExpressionEngine
  public iExpression compileVoidExpression(String pSrc) throws cCompileError {
    return compile(pSrc, null);
  }

  public iExpression compileBooleanExpression(String pSrc) throws cCompileError {
    return compile(pSrc, boolean.class);
  }

  public iExpression combineExpressions(iExpression pExpr1, iExpression pExpr2) {
    return new cCombinedFunction(pExpr1, pExpr2);
  }

  public iRegexp compileRegexp(String pFormatString) throws cCompileError {
    return cFormatParser.parse(pFormatString, false);
  }

  cFunction compile(String pSrc, Class pType) throws cCompileError {
    try {
      cFunction lFct = (cFunction) new cExprParser(pSrc).parse().value;
      lFct.build(pSrc, pType);
      return lFct;
    } catch (cCompileException e) {
      compileError(pSrc, e.getMessage(), e.getPosition());
      // compileError always throws
      throw new RuntimeException("should not happen");
    } catch (Exception e) {
      throw new cCompileError(e.getMessage(), 0, 0);
    }
  }

  private void compileError(String pSrc, String pMessage, int pPosition) throws cCompileError {
    int lLine = 1;
    int lChar = 1;
    int lLimit = Math.min(pSrc.length(), pPosition);
    for (int i = 0; i < lLimit; i++) {
      switch (pSrc.charAt(i)) {
        case '\r':
          if (i < lLimit-1 && pSrc.charAt(i + 1) == '\n')
            i++;

          lLine++;
          lChar = 1;
          break;

        case '\n':
          if (i < lLimit-1 && pSrc.charAt(i + 1) == '\r')
            i++;

          lLine++;
          lChar = 1;
          break;

        default:
          lChar++;
          break;
      }
    }

    throw new cCompileError(pMessage, lLine, lChar);
  }
}
