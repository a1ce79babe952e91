/*
 * Compiles a braced statement list in a child scope, so names declared inside are not visible
 * after the block, and runs it with execStatements.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.List;

class cBlockStatement extends cStatement
{
	private List fStatements;
	private cEnvironment fEnvironment; 
	
	cBlockStatement(List statements, int left, int right) 
	{
		super(left,right);
		fStatements = statements;
	}

	void build(cEnvironment env)
	{
		fEnvironment = env.createChild();
		buildStatements(fStatements, fEnvironment);
	}

	cStatement execStatement(cRTEnvironment env) throws Throwable
	{
		return execStatements(fStatements, env);
	}
}
