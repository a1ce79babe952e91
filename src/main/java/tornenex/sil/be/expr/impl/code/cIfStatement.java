/*
 * If statement. Build checks that the condition is primitive boolean and builds both branches.
 * Execution passes on whatever jump the chosen branch returns.
 */
package tornenex.sil.be.expr.impl.code;

class cIfStatement extends cStatement {
	private cExpression	fCondition;
	private cStatement	fThenStatement;
	private cStatement	fElseStatement;

	cIfStatement (cExpression cond, cStatement thenStatement, cStatement elseStatement, int left, int right){
		super (left, right);
		fCondition = cond;
		fThenStatement = thenStatement;
		fElseStatement = elseStatement;
	}
	
	void build (cEnvironment env){
		fCondition.build (env);
		if (fCondition.getType() != Boolean.TYPE){
			throw new cCompileException ("Boolean expression expected", fCondition.getLeft());
		}
		fThenStatement.build (env);
		// The else branch is optional.
		if (fElseStatement != null) fElseStatement.build (env);
	}

	cStatement execStatement (cRTEnvironment env) throws Throwable{
		boolean cond = ((Boolean)fCondition.execExpression(env)).booleanValue();
		if (cond){
			return fThenStatement.execStatement(env);
		}else if (fElseStatement != null){
			return fElseStatement.execStatement(env);
		}else{
			// With no else branch and a false condition, null is returned; `cLoopStatement` treats
			// null as normal completion.
			return null;
		}
	}
}
