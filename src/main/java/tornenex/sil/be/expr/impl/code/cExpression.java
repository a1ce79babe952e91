package tornenex.sil.be.expr.impl.code;

abstract class cExpression extends cStatement
{
	cExpression(int left, int right)
	{
		super(left,right);
	}
	
	/**
	 * Run as a statement, the value is dropped and null returned, so an expression never jumps.
	 */
	final cStatement execStatement(cRTEnvironment env) throws Throwable
	{
		execExpression(env);
		return null;
	}
	
	abstract Object execExpression(cRTEnvironment env) throws Throwable;
	
	/**
	 * @return the type or null if not applicable (void return)
	 */
	abstract Class getType();

}
