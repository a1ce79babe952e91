package tornenex.sil.be.expr.impl.code;

import java.util.List;

// Holds the init, loop and update statements of a loop and manages their execution.
class cLoopStatement extends cJumpTargetStatement{
	private cEnvironment	fEnvironment;

	private String			fLabel;
	private List			fInitStatements;
	private List			fLoopStatements;
	private List			fUpdateStatements;
	private cStatement		fContinueTarget;
	private cStatement		fBreakTarget;

	cLoopStatement (List initStatements, List loopStatements, List updateStatements, int left, int right){
		super (left, right);

		fInitStatements = initStatements;
		fLoopStatements = loopStatements;
		fUpdateStatements = updateStatements;
		
		// Each loop owns fresh empty statements as markers. execStatement compares them by
		// identity.
		fContinueTarget = cASTFactory.emptyStatement();
		fBreakTarget = cASTFactory.emptyStatement();
	}

	void setLabel (String label){
		fLabel = label;
	}
	
	String getLabel(){
		return fLabel;
	}
	
	void build (cEnvironment env){
		// Child scope, so variables declared in the init statements are visible only inside the
		// loop.
		fEnvironment = env.createChild();

		cStatement.buildStatements (fInitStatements, fEnvironment);
		
		// The init statements are built outside this jump target, so a break or continue there does
		// not refer to this loop. The break of a do-while's test, an update statement, does.
		env.enterJumpTarget (this);
		
		cStatement.buildStatements (fLoopStatements, fEnvironment);
		
		cStatement.buildStatements (fUpdateStatements, fEnvironment);
		
		env.exitJumpTarget();
	}
	
	cStatement execStatement (cRTEnvironment env) throws Throwable{
		cStatement.execStatements (fInitStatements, env);
		// There is no separate condition. The loop ends only when the body yields something other
		// than the continue target or null.
		while (true){
			cStatement jump = cStatement.execStatements (fLoopStatements, env);
			if (jump == fBreakTarget){
				return null;
			}else if (jump == fContinueTarget || jump == null){
				// The update statements run after the body completes or continues.
				if (cStatement.execStatements (fUpdateStatements, env) == fBreakTarget){
					return null;
				}
			}else{
				// Other jumps, such as to an outer label or the exit, pass up to the enclosing
				// statement.
				return jump;
			}
		}
	}

	cStatement getContinueTarget(){
		return fContinueTarget;
	}
	
	cStatement getBreakTarget(){
		return fBreakTarget;
	}
	
}
