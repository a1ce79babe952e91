/*
 * Builds and evaluates an array literal. A declared array type, given through setType before
 * build, is passed down into nested array literals, and each element is implicitly cast to the
 * component type. Without a declared type, build infers the component type from the built
 * elements. At run time execExpression allocates a new array of that component type and fills it
 * with each element's value in order.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;
import java.util.List;

class cArrayCreationExpression extends cExpression
{
	private List fElements;
	private Class fType;
	
	cArrayCreationExpression(List elements, int left, int right)
	{
		super(left,right);
		fElements = elements;	
	}
	
	void setType(Class type)
	{
		// Rejects a non-array target, e.g. an array literal used to initialise an int variable, at
		// the literal's start position.
		if(type.isArray() == false)
		{
			throw new cCompileException("Cannot assign array to simple type", getLeft());
		}
		fType = type;
		int size = fElements.size();
		for(int i=0; i<size; i++)
		{
			cExpression expr = (cExpression)fElements.get(i);
			// Nested literals receive the component type, so for int[][] each inner literal is
			// typed int[]; other elements are cast later in build.
			if(expr instanceof cArrayCreationExpression)
			{
				((cArrayCreationExpression)expr).setType(type.getComponentType());				
			}
		}
	}

	void build(cEnvironment env)
	{
		int size = fElements.size();

		if(fType != null)
		{
			for(int i=0; i<size; i++)
			{
				cExpression expr = (cExpression)fElements.get(i);
				cExpression castedExpr = cASTFactory.implicitCast(fType.getComponentType(), expr, expr.getLeft());
				castedExpr.build(env);
				fElements.set(i, castedExpr);
			}
		}
		else
		{
			Class componentClass = null;
			for(int i=0; i<size; i++)
			{
				cExpression expr = (cExpression)fElements.get(i);
				expr.build(env);
				// The component class starts as the first element's type and switches to a later
				// element's type whenever the current one can be implicitly cast to it.
				if(componentClass == null || cTypeCast.canCastImplicit(componentClass, expr.getType())) componentClass = expr.getType();
			}
			// With no elements this loop does not run, so a null componentClass never reaches
			// implicitCast.
			for(int i=0; i<size; i++)
			{
				cExpression expr = (cExpression)fElements.get(i);
				fElements.set(i, cASTFactory.implicitCast(componentClass, expr, expr.getLeft()));
			}
			
			// An empty literal with no declared type becomes an Object array.
			if(componentClass == null) componentClass = Object.class;
			// A zero-length instance is created only to obtain the array Class stored in fType.
			Object arr = java.lang.reflect.Array.newInstance(componentClass, 0);
			fType = arr.getClass();
		}
	}

	Object execExpression(cRTEnvironment env) throws Throwable
	{
		Object array = java.lang.reflect.Array.newInstance(fType.getComponentType(), fElements.size());
		for(int i=0; i<fElements.size(); i++)
		{
			java.lang.reflect.Array.set(array, i, ((cExpression)fElements.get(i)).execExpression(env));
		}
		return array;
	}

	Class getType()
	{
		return fType;
	}
	
}
