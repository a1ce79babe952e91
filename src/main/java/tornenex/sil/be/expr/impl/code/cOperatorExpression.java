/*
 * Compiles a unary or binary operator expression. The short-circuit operators 48 and 49 are
 * evaluated here with operands cast to boolean. Every other operator is rewritten at build time
 * into a call of a static cOperators method, so overload resolution and implicit casts come from
 * the normal call path. build must run before execExpression.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.ArrayList;
import java.util.List;

class cOperatorExpression extends cExpression {
	private cOperator fOperator;
	private cExpression fOperand1,fOperand2,fOperatorCall;
cOperatorExpression(cOperator op,cExpression operand1,cExpression operand2, int left,int right){
	super(left,right);
	fOperator = op;
	fOperand1 = operand1;
	fOperand2 = operand2;
	}
void build(cEnvironment env){
	// 49: logical or, 48: logical and (short-circuit, evaluated directly)
	if ((fOperator.getOperator()==49)||(fOperator.getOperator()==48)){
		fOperand1 = cASTFactory.implicitCast(boolean.class,fOperand1,fOperand1.getLeft());
		fOperand1.build(env);
		fOperand2 = cASTFactory.implicitCast(boolean.class,fOperand2,fOperand2.getLeft());
		fOperand2.build(env);
	}else{
		List args = new ArrayList(2);
		args.add(fOperand1);
		// A null second operand makes this a unary call, which resolves to a one-argument overload
		// such as operatorMINUS(int).
		if (fOperand2 != null) args.add(fOperand2);
		fOperatorCall = cASTFactory.call(null,
						cASTFactory.name(cOperators.class.getName()+"."+fOperator.getOperatorFunction(),fOperator.getLeft(),fOperator.getRight()),
						args,getLeft(),getRight());
		fOperatorCall.build(env);
	}
}
Object execExpression(cRTEnvironment env) throws Throwable{
	if (fOperator.getOperator()==49){
		// The second operand runs only when the first is false, so in true || x, x is never
		// evaluated.
		if (((Boolean)fOperand1.execExpression(env)).booleanValue()) return Boolean.TRUE;
		return fOperand2.execExpression(env);
	}else 	if (fOperator.getOperator()==48){
		if (((Boolean)fOperand1.execExpression(env)).booleanValue())
			return fOperand2.execExpression(env);
		else
			return Boolean.FALSE;
		
	}
	return fOperatorCall.execExpression(env);
}
Class getType(){
	// After build, the call is absent only for the short-circuit operators, whose result is
	// boolean.
	return (fOperatorCall==null?boolean.class:fOperatorCall.getType());
}

}
