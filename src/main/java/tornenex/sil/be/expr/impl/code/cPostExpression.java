/*
 * Evaluates a postfix update: it reads the access's current value, runs the update expression, and
 * returns the value read before the update.
 */
package tornenex.sil.be.expr.impl.code;

class cPostExpression extends cExpression {
	private cAccess fAccess;
	private cExpression fPostExpression;
	
cPostExpression(cAccess access,cExpression postEx,int left,int right){
	super(left,right);
	this.fAccess = access;
	fPostExpression = postEx;
}
void build(cEnvironment env)
{
	fPostExpression.build(env);
}
Object execExpression(cRTEnvironment env) throws Throwable{
	try{
		Object old = fAccess.execExpression(env);
		fPostExpression.execExpression(env);
		return old;
	}finally{
		// Runs even when the read or the update throws.
		fAccess.invalidateCache();
	}
}
Class getType(){
	return fAccess.getType();
}
}
