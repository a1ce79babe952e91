/*
 * Compiles and executes a return statement. build records the statement to jump to and the return
 * type from env, then checks the value against that type: only a boolean return type accepts a
 * value, which is implicitly cast to boolean. At run time the value is stored in the runtime
 * environment, and the recorded statement is returned as the next one to run.
 */
package tornenex.sil.be.expr.impl.code;

class cReturnStatement extends cStatement {
	private cExpression fExpression;
	private cStatement fJumpStatement;
	private Class fRetType;
		
cReturnStatement(cExpression expr,int left,int right){
	super(left,right);
	fExpression = expr;
}
void build(cEnvironment env){
	fJumpStatement = env.getLastStatement();
	fRetType = env.getReturnType();
	if (fExpression != null){
		if (fRetType == null) throw new cCompileException("Return with value from void expression",getLeft());
		if (fRetType == boolean.class){
			 fExpression = cASTFactory.implicitCast(boolean.class,fExpression,fExpression.getLeft());
		}else throw new RuntimeException("should not happen");
		fExpression.build(env);
	}else{
	 	if (fRetType != null) throw new cCompileException("Return with no value",getLeft());
	}
}
cStatement execStatement(cRTEnvironment env) throws Throwable{
	Object ret = (fExpression == null) ? null : fExpression.execExpression(env);
	if (fRetType != null){
		// A non-null fRetType can only be boolean after build, so the result is unboxed as a
		// Boolean.
		env.setReturnValue(((Boolean)ret).booleanValue());
	}
	return fJumpStatement;
}
}
