/*
 * Base for statement nodes: build checks and resolves a statement before it runs, and
 * execStatement runs it; a non-null result signals a jump.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.Iterator;
import java.util.List;

abstract class cStatement extends cASTNode
{
  cStatement(int left, int right)
  {
    super(left, right);
  }

  abstract void build(cEnvironment env);
  abstract cStatement execStatement(cRTEnvironment env) throws Throwable;

  static final void buildStatements(List list, cEnvironment env)
  {
    for(Iterator i = list.iterator();i.hasNext();)
      ((cStatement) i.next()).build(env);
  }

  static final cStatement execStatements(List list, cRTEnvironment env) throws Throwable
  {
    for(Iterator i = list.iterator();i.hasNext();)
    {
      cStatement s = ((cStatement) i.next()).execStatement(env);
      // A jump ends the list at once, so later statements are skipped and the caller gets the
      // jump.
      if (s != null)
        return s;
    }
    return null;
  }
}
