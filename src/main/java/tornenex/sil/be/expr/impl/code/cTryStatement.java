/*
 * Try/catch/finally node whose run follows Java's own try statement: catch clauses are tried in
 * order on any Throwable from the try block, and an exception no clause takes is rethrown.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.Iterator;
import java.util.List;

class cTryStatement extends cStatement
{
  private cStatement fTryBlock;
  private List       fCatchStatements;
  private cStatement fFinalBlock;

  cTryStatement(cStatement tryBlock, List catchList, cStatement finalBlock, int left, int right)
  {
    super(left, right);
    fTryBlock = tryBlock;
    fCatchStatements = catchList;
    fFinalBlock = finalBlock;
  }

  void build(cEnvironment env)
  {
    fTryBlock.build(env);
    buildStatements(fCatchStatements, env);
    if (fFinalBlock != null)
      fFinalBlock.build(env);
  }

  cStatement execStatement(cRTEnvironment env) throws Throwable
  {
    try
    {
      return fTryBlock.execStatement(env);
    }
    catch(Throwable e)
    {
      for(Iterator i = fCatchStatements.iterator();i.hasNext();)
      {
        cCatchStatement catchStatement = (cCatchStatement) i.next();
        cStatement stmt = catchStatement.execCatch(env, e);
        // execCatch returns the catch node itself when it does not take this exception; any other
        // result, including null, ends the search.
        if (stmt != catchStatement)
          return stmt;
      }
      throw e;
    }
    finally
    {
      if (fFinalBlock != null)
      {
        cStatement stmt = fFinalBlock.execStatement(env);
        // A jump from the finally block replaces the try's result and discards any pending
        // exception, as return inside a Java finally does.
        if (stmt != null)
          return stmt;
      }
    }
  }
}
