/*
 * Compiles and runs a `new` expression of the script language. At build time the argument types
 * are resolved and a public constructor of the target class whose parameters accept them is picked
 * by reflection. Implicit casts are then attached to the arguments. At run time the arguments are
 * evaluated and the chosen constructor is invoked, so build must run before execExpression,
 * because only build sets fConstructor.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

class cObjectAllocationExpression extends cExpression {
	
	private Class fType;
	private int fTypeLeft;
	private List fParam;
	/**
	 * Set by build and null until then.
	 */
	private Constructor fConstructor;
	
	cObjectAllocationExpression(cType theType,List theParam,int left,int right)
	{
		super(left,right);
		fType=theType.getType();
		fTypeLeft=theType.getLeft();
		fParam=theParam;
	}
	void build(cEnvironment env)
	{
		Class cp[] = cCallExpression.buildParam(fParam,env);
		fConstructor = findConstructor(fType,cp);
		if (fConstructor == null) throw new cCompileException("Constructor not found "+fType.getName()+".init("+cCallExpression.paramString(cp)+")",fTypeLeft);
		// Inserts casts so that each argument matches the declared parameter types of the selected
		// constructor.
		cCallExpression.setImplicitCasts(fParam,cp,fConstructor.getParameterTypes());
	}
	Object execExpression(cRTEnvironment env) throws Throwable
	{
		try{
			return fConstructor.newInstance(cCallExpression.execParams(fParam,env));
		}catch(InvocationTargetException e){
			// Rethrows the exception thrown inside the constructor itself, so the script sees the
			// original throwable rather than the reflection wrapper.
			throw e.getCause();
		}
	}
	Class getType()
	{
		return fType;
	}
private	Constructor findConstructor(Class type,Class cp[])
	{
		Constructor theConstructor = null;
		// getConstructors returns only public constructors, so non-public ones can never be
		// selected.
		Constructor c[] = type.getConstructors();
		List l = new ArrayList();
		for(int i=0;i<c.length;i++){
			Class pt[] = c[i].getParameterTypes();
			if (cCallExpression.canCastParams(cp,pt)) l.add(pt);
		}
		if (l.size()==0)
			throw new cCompileException("Constructor not found "+type.getName()+"("+cCallExpression.paramString(cp)+")",fTypeLeft);
		// A null result is treated as ambiguity. The error message names the first candidate and
		// the candidate that getConflictingIndex reports as clashing with it.
		Class ct[] = cCallExpression.chooseBestMatch(l);
		if (ct == null)
			throw new cCompileException("Ambiguous constructor: "+
				type.getName() + "(" + cCallExpression.paramString((Class[]) l.get(0)) +
				") and " +
				type.getName() +
				"("+cCallExpression.paramString((Class[]) l.get(cCallExpression.getConflictingIndex(l,0)))+")",
				fTypeLeft);
		try{
			// The constructor is looked up again by the exact chosen parameter types. ct came from
			// one of the getConstructors results, so this lookup is expected to succeed.
			theConstructor = type.getConstructor(ct);
		}catch(NoSuchMethodException e){
			throw new RuntimeException("should not happen");
		}
		return theConstructor;
	}
}
