/*
 * Compiles a local variable declaration. setType records the declared type and passes it to an
 * array-literal initialiser, build registers the variable and turns the declaration into an
 * assignment expression, and execStatement runs that assignment.
 */
package tornenex.sil.be.expr.impl.code;

class cDeclarationStatement extends cStatement
{
	private Class fType;
	private cName fId;
	private cExpression fInitializer;
	
	private cExpression fInitAssign;

	cDeclarationStatement(cName id, cExpression initializer, int left, int right)
	{
		super(left,right);
		fId = id;
		fInitializer = initializer;
	}

	void setType(Class type)
	{
		fType = type;
		
		if(fInitializer != null)
		{
			if(fInitializer instanceof cArrayCreationExpression)
			{
				((cArrayCreationExpression)fInitializer).setType(fType);
			}
		}		
	}
	
	void build(cEnvironment env)
	{
		
		// Reusing any visible name, even from an outer scope, is rejected.
		if(env.getVar(fId.getName()) != null)
		{
			throw new cCompileException("Redefinition of " + fId.getName(), fId.getLeft());			
		}	
		// The variable is added before the initializer is built, so the generated name access can
		// resolve it.
		env.addVar(fId.getName(), fType);
		
		// Uninitialised locals get a default on every run, e.g. int 0, boolean false and null for
		// objects.
		if(fInitializer == null)
		{
			fInitializer = cASTFactory.literal(getDefaultValue(fType), fId.getRight(), fId.getRight());			
		}

		if(fInitializer != null)
		{
			// Going through an assignment gives the initializer the same implicit cast and final
			// check as a written assignment.
			fInitAssign = cASTFactory.assignment(
					cASTFactory.nameAccess(fId, fId.getLeft(), fId.getRight()),       //Name to write to
					cASTFactory.oper(37, fId.getRight(), fInitializer.getLeft()),              //assign
					fInitializer,                           //value
					fId.getLeft(), fInitializer.getRight());   //statement range
			fInitAssign.build(env);					
		}		
	}

	private Object getDefaultValue(Class type)
	{
		if(type == Boolean.TYPE) return Boolean.FALSE;
		if(type == Byte.TYPE) return new Byte((byte)0);
		if(type == Character.TYPE) return new Character((char)0);
		if(type == Short.TYPE) return new Short((short)0);
		if(type == Integer.TYPE) return new Integer((int)0);
		if(type == Long.TYPE) return new Long((long)0);
		if(type == Float.TYPE) return new Float((float)0);
		if(type == Double.TYPE) return new Double((double)0);
		// Reference types, and any type not listed above, default to null.
		return null;
	}
	
	cStatement execStatement(cRTEnvironment env) throws Throwable
	{
		return fInitAssign == null ? null : fInitAssign.execStatement(env);
	}
}
