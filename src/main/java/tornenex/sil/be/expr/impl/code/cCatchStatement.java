/*
 * One catch clause. The constructor rejects non-Throwable types, build binds the caught object to
 * a new variable in a child scope and builds the block, and execCatch runs the block only when the
 * thrown object is an instance of the declared type.
 */
package tornenex.sil.be.expr.impl.code;

class cCatchStatement extends cStatement
{
	private Class fType;
	private String fName;
	private int fNameLeft;
	
	private cStatement fBlock;
	
	private cEnvironment fEnvironment; 
	private cVar fVar; 
	
	cCatchStatement(cType type, cName name, cStatement block, int left, int right) 
	{
		super(left,right);
		fType = type.getType();
		if(!Throwable.class.isAssignableFrom(fType))
		{
			throw new cCompileException("Catch not throwable "+fType.getName(), type.getLeft());
		}
		fName = name.getName();
		fNameLeft = name.getLeft();
		fBlock = block;
	}

	void build(cEnvironment env)
	{
		// A name already visible in any enclosing scope may not be reused for the caught
		// exception.
		if(env.getVar(fName) != null)
		{
			throw new cCompileException("Redefinition of " + fName, fNameLeft);			
		}

		fEnvironment = env.createChild();
		fEnvironment.addVar(fName, fType);
		fVar = fEnvironment.getVar(fName);
		fBlock.build(fEnvironment);
	}

	cStatement execStatement(cRTEnvironment env) 
	{
		// Plain statement execution is not supported for this clause; execCatch runs it instead.
		throw new RuntimeException("should not be called");
	}

	cStatement execCatch(cRTEnvironment env, Object obj) throws Throwable
	{
		if(fType.isAssignableFrom(obj.getClass()))
		{
			fVar.setValue(obj, env);
			return fBlock.execStatement(env);
		}else
		{
			//not applicable
			return this;
		}
	}
}
