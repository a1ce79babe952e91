/*
 * Compiles and runs plain or compound assignments to a cAccess target. For the compound form,
 * build wraps the target and operator into a binary expression that reads the target, then casts
 * the result to the target's type. execExpression evaluates the value, converts it for cParamValue
 * or cVariant targets, writes it through the access and returns it.
 */
package tornenex.sil.be.expr.impl.code;

class cAssignment extends cExpression
{
	private cAccess fAccess;
	private cOperator fOperator;
	private cExpression fValue;
	
	
	cAssignment(cAccess access, cOperator oper, cExpression value, int left, int right) 
	{
      super(left, right);
      fAccess = access;
      fOperator = oper;
      fValue = value;
    }


	void build(cEnvironment env)
	{
		//plain assignment; anything else is a compound assignment
		if(fOperator.getOperator() == 37)
		{
			fAccess.build(env);
			fValue = assignmentCast(fAccess.getType(),fValue,fValue.getLeft());
			fValue.build(env);
		}else
		{
			// The target is marked cacheable before it becomes the left operand, and its cache is
			// invalidated after every execution.
			fAccess.markCacheable();
			fValue = cASTFactory.binaryExpression(fAccess, fOperator.removeAssignment(), fValue, getLeft(), getRight());
			fValue.build(env);
			fValue = assignmentCast(fAccess.getType(),fValue,fValue.getLeft());			
		}
		// Final targets are checked after building, so errors in the value are reported first.
		if(fAccess.isReadOnly())
		{
			throw new cCompileException("Can not modify final vars", fAccess.getLeft());
		}		
	}

	private static cExpression assignmentCast(Class type, cExpression value, int left)
	{
		// cParamValue and cVariant targets take the value uncast; execExpression converts it with
		// castFrom instead.
		if(type == cParamValue.class)
		{
			return value;			
		}
		if(type == cVariant.class)
		{
			return value;			
		}
		return cASTFactory.implicitCast(type, value, left);
	}


	Object execExpression(cRTEnvironment env) throws Throwable
	{
		try
		{
		Object val = fValue.execExpression(env);
		Class type = getType();
		if(type == cParamValue.class)
		{
			val = cParamValue.castFrom(val);
		}else if (type == cVariant.class)
		{
			val = cVariant.castFrom(val);
		}
		fAccess.assign(env, val);
		return val;
		}finally
		{
			// Runs even when evaluation or the write throws.
			fAccess.invalidateCache();
		}
	}


	Class getType()
	{
		return fAccess.getType();
	}
}
