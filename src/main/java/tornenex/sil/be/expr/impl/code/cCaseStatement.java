/*
 * One case or default label of a switch with its statements; a null case expression marks the
 * default. build requires the label to yield a value, and matches evaluates it on each call and
 * compares it with equals, treating two nulls as equal.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.List;

class cCaseStatement extends cStatement
{
	private cExpression fCase;
	
	private List fStatements;
	
	cCaseStatement(cExpression caseExpression, List statements, int left, int right) 
	{
		super(left,right);
		fCase = caseExpression;
		fStatements = statements;
	}

	void build(cEnvironment env)
	{
		if(isDefault() == false)
		{
			fCase.build(env);
			if(fCase.getType() == null)
			{
				throw new cCompileException("Case expression cannot be void", fCase.getLeft());	
			}
		}
		buildStatements(fStatements, env);
	}

	cStatement execStatement(cRTEnvironment env) throws Throwable
	{
		return execStatements(fStatements, env);
	}

	boolean matches(cRTEnvironment env, Object switchObject) throws Throwable
	{
		Object caseObject = fCase.execExpression(env);
		// Uses equals rather than identity, so two distinct Integer objects holding 3 match.
		return caseObject == null ? switchObject == null : caseObject.equals(switchObject);
	}
	
	boolean isDefault()
	{
		return fCase == null;
	}
}
