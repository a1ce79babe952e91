/*
 * Conditional expression. At build time the condition must be primitive boolean, and both branches
 * are brought to one result type with an implicit cast. At run time only the chosen branch is
 * evaluated.
 */
package tornenex.sil.be.expr.impl.code;

class cIfExpression extends cExpression {
	private	cExpression	fCond;
	private	cExpression fThen;
	private cExpression fElse;
	private	Class		fType;

	cIfExpression (cExpression cond, cExpression then, cExpression elsecond, int left, int right){
		super (left, right);
		fCond = cond;
		fThen = then;
		fElse = elsecond;
	}
	
	void build (cEnvironment env){
		fCond.build (env);
		if (fCond.getType() != Boolean.TYPE){
			throw new cCompileException ("Boolean expression expected", getLeft());
		}
		
		fThen.build (env);
		fElse.build (env);
		
		fType = fThen.getType();
		
		// If `canCastImplicit` accepts the then type against the else type, the else type wins and
		// the then branch is cast to it. Otherwise the else branch is cast to the then type.
		if (cTypeCast.canCastImplicit (fType, fElse.getType())){
			fType = fElse.getType();
			fThen = cASTFactory.implicitCast (fType, fThen, fThen.getLeft());
		}else{
			fElse = cASTFactory.implicitCast (fType, fElse, fElse.getLeft());
		}
	}

	Object execExpression (cRTEnvironment env) throws Throwable{
		// The condition result is unboxed; only one branch runs.
		boolean cond = ((Boolean)fCond.execExpression(env)).booleanValue();
		if (cond){
			return fThen.execExpression(env);
		}else{
			return fElse.execExpression(env);
		}
	}

	Class getType(){
		return fType;
	}
	
}
