package tornenex.sil.be.expr.impl.code;

import java.util.Iterator;
import java.util.List;

class cSwitchStatement extends cJumpTargetStatement
{
  private cExpression fSwitch;
  private List        fCaseList;
  private cCaseStatement fDefault;

  private cStatement fBreakTarget;

  cSwitchStatement(cExpression sw, List list, int left, int right)
  {
    super(left, right);
    fSwitch = sw;
    fCaseList = list;

    // The default label is taken out of the case list so it runs after the cases.
    // It must be the last label and may appear only once.
    for(Iterator i = fCaseList.iterator();i.hasNext();)
    {
      cCaseStatement stmt = (cCaseStatement) i.next();
      if (stmt.isDefault())
      {
        if (fDefault != null)
          throw new cCompileException("Multiple default labels", stmt.getLeft());
        fDefault = stmt;
        i.remove();
        if (i.hasNext())
          throw new cCompileException("Default label must be last label in the statement", stmt.getLeft());
      }
    }
    // This empty statement is the break marker for this switch, so a break aimed here can be
    // recognised by identity.
    fBreakTarget = cASTFactory.emptyStatement();
  }

  void build(cEnvironment env)
  {
    fSwitch.build(env);
    if (fSwitch.getType() == null)
      throw new cCompileException("Switch expression cannot be void", fSwitch.getLeft());
    env.enterJumpTarget(this);
    buildStatements(fCaseList, env);
    if (fDefault != null)
      fDefault.build(env);
    env.exitJumpTarget();
  }

  cStatement execStatement(cRTEnvironment env) throws Throwable
  {
    Object switchVal = fSwitch.execExpression(env);
    // From the first matching case on, the statements of every following case and of default run
    // in order until a jump; default runs alone when no case matches.
    boolean matched = false;
    cStatement stmt = null;
    for(Iterator i = fCaseList.iterator();i.hasNext() && stmt == null;)
    {
      cCaseStatement caseStatement = (cCaseStatement) i.next();
      matched = matched || caseStatement.matches(env, switchVal);
      if (matched)
        stmt = caseStatement.execStatement(env);
    }
    if (stmt == null && fDefault != null)
      stmt = fDefault.execStatement(env);
    return (stmt == fBreakTarget) ? null : stmt;
  }

  String getLabel()
  {
    return null;
  }

  cStatement getContinueTarget()
  {
    return null;
  }

  cStatement getBreakTarget()
  {
    return fBreakTarget;
  }
}
