/*
 * Compiles and runs a method call. build chooses where to look: an explicit receiver's type, a
 * dotted name split into a qualifier (a value or a class) and a method name, or otherwise
 * cMethods. It then builds the arguments, selects one public method whose parameters accept the
 * argument types, and wraps arguments that need conversion in implicit casts. At run time the
 * receiver is evaluated, or for cMethods methods without a receiver the method environment is
 * used, and the method is invoked reflectively.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

class cCallExpression extends cExpression
{
	private cExpression fExpression;
	private String fMethodName;
	private int fMethodNameLeft;
	private List fParam;
	
	private Method fMethod;
	
	cCallExpression(cExpression expression, cName methodName, List param, int left, int right) 
	{
      super(left, right);
      fExpression = expression;
      fMethodName = methodName.getName();
      fMethodNameLeft = methodName.getLeft();
      fParam = param;
    }

	void build(cEnvironment env)
	{
		Class clazz = cMethods.class;
		
		if(fExpression == null)
		{
			if(fMethodName.indexOf('.') != -1)
			{
				int cut = fMethodName.lastIndexOf('.');
				// For a.b.m the qualifier a.b is resolved, ending cut characters after the name's
				// start.
				cASTNode node = cASTFactory.forName(fMethodName.substring(0,cut), fMethodNameLeft, fMethodNameLeft + cut);
				if(node instanceof cExpression)
				{
					fExpression = (cExpression)node;
					fExpression.build(env);
					clazz = fExpression.getType();
				}else
				{
					// A class qualifier means a static call; the receiver stays null at run time.
					clazz = ((cType)node).getType();
				}				
				fMethodName = fMethodName.substring(cut+1);
				// Moves the error position past the dot, e.g. for foo.bar starting at 10, cut is 3
				// and the method name starts at 14.
				fMethodNameLeft += cut+1;
			}
		}else
		{
			fExpression.build(env);
			clazz = fExpression.getType();
		}
		//build params
		Class[] paramClasses = buildParam(fParam, env);
		fMethod = findMethod(clazz, fMethodName, paramClasses);
		setImplicitCasts(fParam, paramClasses, fMethod.getParameterTypes());
	}

	
	Object execExpression(cRTEnvironment env) throws Throwable 
	{
		Object object = null;
		
		if(fExpression != null)
		{
			object = fExpression.execExpression(env);
		}else
		{
			// Otherwise object stays null, which reflection ignores for static methods.
			if(fMethod.getDeclaringClass() == cMethods.class)
			{
				//one of our custom methods
				object = env.getMethodEnvironment();
			}
		}
		
		//Invoke the method; a script catches the exception the method threw, not the reflection wrapper
		try
		{
			return fMethod.invoke(object, execParams(fParam, env));
		}catch(InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	Class getType() 
	{
		return fMethod.getReturnType();
	}

	//Support methods
	private Method findMethod(Class clazz, String methodName, Class[] paramClasses)
	{
		Method[] methods = clazz.getMethods();
		//We collect all candidates
		List paramTypesList = new ArrayList();
		for(int i=0; i<methods.length; i++)
		{
			Method m = methods[i];
			if(methodName.equals(m.getName()))
			{
				// Calls through a class qualifier accept only static methods; with a receiver, or
				// on cMethods, instance methods qualify too.
				if(fExpression == null && clazz != cMethods.class)
				{
					//we only accept static methods
					boolean isStatic = (m.getModifiers() & Modifier.STATIC) != 0;
					if(!isStatic )continue;
				}
				Class[] candidate = m.getParameterTypes();
				if(canCastParams(paramClasses, candidate))
				{
					paramTypesList.add(candidate);
				}
			}
		}
		
		if(paramTypesList.size() == 0)
		{
			throw new cCompileException("Method not found " + clazz.getName()+"."+fMethodName+"("+paramString(paramClasses) +")", fMethodNameLeft);			
		}

		// A candidate whose parameter types can be implicitly cast to every other candidate's is
		// the most specific and is chosen.
		Class[] paramTypes = chooseBestMatch(paramTypesList);
		
		if(paramTypes == null)
		{
			// The error names the first candidate and the first one it cannot be cast to.
			int conflicting = getConflictingIndex(paramTypesList, 0);
			throw new cCompileException("Ambiguous method call: " + clazz.getName()+"."+fMethodName+"("+paramString((Class[])paramTypesList.get(0)) +") and " +
			clazz.getName()+"."+fMethodName+"("+paramString((Class[])paramTypesList.get(conflicting)) +")", fMethodNameLeft);
		}
		
		try
		{
			// Looks the method up again by the exact parameter types chosen from getMethods of the
			// same class.
			Method m = clazz.getMethod(fMethodName, paramTypes);
			return m;
		}catch(NoSuchMethodException e)
		{
			//should not happen
			throw new RuntimeException("should not happen");
		}
	}

	
	static Class[] chooseBestMatch(List paramTypesList)
	{
		for(int i=0; i<paramTypesList.size(); i++)
		{
			if(-1 == getConflictingIndex(paramTypesList, i))
			{
				return (Class[])paramTypesList.get(i);
			}
		}
		return null;
	}
	
	static int getConflictingIndex(List paramTypesList, int start)
	{
		// Returns the index of the first other candidate that entry cannot be implicitly cast to,
		// or -1 when it casts to all of them.
		Class[] entry = (Class[])paramTypesList.get(start);

		for(int i =0; i<paramTypesList.size(); i++)
		{
			if(i == start) continue;
			if(canCastParams(entry, (Class[])paramTypesList.get(i)) == false)
			{
				return i;
			}
		}
		return -1;
		
	}

	static boolean canCastParams(Class[] paramClasses, Class[] candidate)
	{
		// Arity must match exactly, so a call with two arguments never matches a one- or
		// three-parameter method.
		if(paramClasses.length != candidate.length)return false;

		for(int i=0; i<paramClasses.length;i++)
		{
			if(cTypeCast.canCastImplicit(paramClasses[i], candidate[i]) == false) return false;
		}
		return true;
	}
	
	static void setImplicitCasts(List params, Class[] orig, Class[] cast)
	{
		for(int i=0; i<orig.length;i++)
		{
			// Only arguments whose type differs from the parameter type are wrapped, using
			// position 0.
			if(orig[i] != cast[i])
			{
				params.set(i, cASTFactory.implicitCast(cast[i], (cExpression)params.get(i),0));
			}
		}
	}
	
	static Class[] buildParam(List params, cEnvironment env)
	{
		Class[] paramClasses = new Class[params.size()];
		
		for(int i=0; i<paramClasses.length;i++)
		{
			cExpression expr = (cExpression)params.get(i);
			// Each argument is built before its type is read, so argument errors surface before
			// method lookup.
			expr.build(env);
			paramClasses[i] = expr.getType();
		}
		return paramClasses;
	}

	static String paramString(Class[] paramClasses)
	{
	    StringBuffer buf = new StringBuffer();
	    for(int i=0; i<paramClasses.length; i++)
	    {
	    	// Produces e.g. java.lang.String,int for error messages.
	    	if(i != 0)buf.append(',');
	    	buf.append(paramClasses[i].getName());	
	    }
	    return buf.toString();
	}
	
	static Object[] execParams(List params, cRTEnvironment env) throws Throwable
	{
		Object[] res = new Object[params.size()];
		for(int i=0; i<res.length;i++)
		{
			// Arguments are evaluated left to right, after the receiver.
			res[i] = ((cExpression)params.get(i)).execExpression(env);
		}
		return res;
	}
}
