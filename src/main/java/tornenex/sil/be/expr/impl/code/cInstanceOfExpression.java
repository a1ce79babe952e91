/*
 * Type test expression. The target class is fixed at construction, and the result is always
 * primitive boolean.
 */
package tornenex.sil.be.expr.impl.code;

class cInstanceOfExpression extends cExpression {
	private cExpression fExpression;
	private Class fType;
	
	cInstanceOfExpression (cExpression expression, cType type, int left, int right){
		super (left, right);
		fExpression = expression;
		fType = type.getType();
	}
	
	/** Build datastructures for evaluation */
	void build (cEnvironment env){
		fExpression.build (env);
	}
	
	/** Evaulation */
	Object execExpression(cRTEnvironment env) throws Throwable {
		Object o = fExpression.execExpression(env);
		
		// `isInstance` is false for null, so a null operand yields FALSE.
		return fType.isInstance(o)?Boolean.TRUE:Boolean.FALSE;
	}
	
	/** The type of this expression. **/
	Class getType(){
		return Boolean.TYPE;
	}
}
