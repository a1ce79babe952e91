package tornenex.sil.be.expr.impl.code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tornenex.sil.be.expr.iExpression;

/**
 * A combined function is an expression that combines 2 expressions.<br>
 *
 */
public class cCombinedFunction implements iExpression, iFunction
{
	private final List fFunctions;
	
	private final List fCTVars;
	private final List fVars;
	private final List fROVars;
	
	private cRTEnvironment fRTEnvironment;
	
	/**
	 * Creates a combined function. The functions are executed in order
	 * until one of them returns false.<br>
	 * Variables with the same name share one value.
	 * @param exp1 first expression
	 * @param exp2 second expression
	 */
	public cCombinedFunction(iExpression exp1, iExpression exp2)
	{
		fFunctions = new ArrayList();
		fCTVars = new ArrayList();
		fVars = new ArrayList();
		// Read-only view handed out by getVariables; it follows later changes to fVars.
		fROVars = Collections.unmodifiableList(fVars);
		
		fRTEnvironment = new cRTEnvironment();
		
		Map name2param = new HashMap();
		
		// Same-named variables across both inputs share one cParamValue, so a value set for "x" is
		// seen by every function.
		mergeVars((iFunction)exp1,name2param);
		mergeVars((iFunction)exp2,name2param);
		
		// Nested combined functions are flattened into one list, keeping their order.
		if(exp1 instanceof cFunction)
		{
			fFunctions.add(exp1);
		}else
		{
			fFunctions.addAll(((cCombinedFunction)exp1).fFunctions);
		}
		
		if(exp2 instanceof cFunction)
		{
			fFunctions.add(exp2);
		}else
		{
			fFunctions.addAll(((cCombinedFunction)exp2).fFunctions);
		}		
	}
	
	private void mergeVars(iFunction function, Map name2param)
	{
		List ctVars = function.getCompileVars();
		for(int i=0; i<ctVars.size(); i++)
		{
			cVar var = (cVar)ctVars.get(i);
			fCTVars.add(var);
			String varName = function.getCurrentName(var);
			cParamValue param = (cParamValue)name2param.get(varName);
			if(param == null)
			{
				param = new cParamValue(varName, var.getLeft());
				fVars.add(param);
				name2param.put(varName,param); 
			}
			// Every compile variable, even a duplicate name, is bound to the shared parameter in
			// the single runtime environment.
			fRTEnvironment.initVar(var, param);
			
		}
	}
	
	public List getCompileVars() 
	{
		return fCTVars;
	}

	public String getCurrentName(cVar var) 
	{
		return fRTEnvironment.getValue(var).getName();
	}

	public List getVariables() 
	{
		return fROVars;
	}
	
	public boolean getReturnValue()
	{
		return fRTEnvironment.getReturnValue();
	}
	
	public void setEnvVar(String name, Object value) 
	{
		fRTEnvironment.setEnvVar(name, value);

	}

	public void execute() throws Throwable 
	{
		// Parameters are reset before each run so values from the previous execution do not carry
		// over.
		for(Iterator i = fVars.iterator(); i.hasNext();)
		{
			((cParamValue)i.next()).reset();
		}
		for(int i=0; i<fFunctions.size(); i++)
		{
			cFunction function = (cFunction)fFunctions.get(i);
			function.execute(fRTEnvironment);
			// Stops at the first function returning false; later functions do not run. The result is
			// in the shared runtime environment the function ran in.
			if(fRTEnvironment.getReturnValue() == false)
			{
				break;
			}
		}		
	}

	public String prettyPrint(Map level2String)
	{
		return "not printable";
	}
}
