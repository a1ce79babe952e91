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

    // The default label is taken out of the case list so it runs only after every case has missed.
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
    for(Iterator i = fCaseList.iterator();i.hasNext();)
    {
      cCaseStatement caseStatement = (cCaseStatement) i.next();
      cStatement stmt = caseStatement.execCase(env, switchVal);
      if (stmt != null)
        return (stmt == fBreakTarget) ? null : stmt;
    }
    if (fDefault != null)
      return fDefault.execStatement(env);
    return null;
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
