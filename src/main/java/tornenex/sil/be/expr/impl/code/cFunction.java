/*
 * Compiles a list of statements into a runnable function and runs it. `build` must be called
 * first: it closes the list with an empty exit statement and builds every statement in a child
 * environment. It then wraps each compile-time variable in a `cParamValue` that is kept in `fVars`
 * and registered with one shared runtime environment. `execute` resets those values and runs the
 * statements against that environment. `prettyPrint` uses the name positions recorded in each
 * value to rewrite the source text with new variable names.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tornenex.sil.be.expr.iExpression;
import tornenex.util.string.cStringBuffer;

public class cFunction implements iExpression, iFunction {
	private List	fStatements;

	private cEnvironment		fEnvironment;
	private String				fSource;
	private final List			fVars = new ArrayList();
	/**
	 * A read-only view over `fVars`, so callers of `getVariables` see the values added later in
	 * `build` but cannot change the list.
	 */
	private final List			fROVars = Collections.unmodifiableList(fVars);

	private cRTEnvironment		fRTEnvironment;
	
	
	cFunction (List statements) {
		fStatements = statements;
	}
	
	//------------------------------------
	// compile
	public void build (String source, Class space){
		fSource = source;
		cStatement exit = cASTFactory.emptyStatement();
		// The empty exit statement becomes the last statement and is also handed to the new
		// environment.
		fStatements.add (exit); 
		fEnvironment = new cEnvironment (space, exit);
		cEnvironment toplevel = fEnvironment.createChild();
		
		cStatement.buildStatements (fStatements, toplevel);
		
		fRTEnvironment = new cRTEnvironment();
		List vars = getCompileVars();
		for (int i=0;i<vars.size();i++){
			cVar var = (cVar)vars.get(i);
			cParamValue pv = new cParamValue (var.getName(), var.getLeft());
			fVars.add(pv);
			// Registering the value against its compile-time variable is what lets
			// `getCurrentName` find it later.
			fRTEnvironment.initVar (var, pv);
		}
		
	}
	
	public List getCompileVars(){
		return fEnvironment.getVariables();
	}
	
	//------------------------------------
	// Interface implementation
	public String getCurrentName (cVar var){
		return fRTEnvironment.getValue(var).getName();
	}

	/**
	 * The function or the calculateexpression use variables.
	 * 
	 * @return		A List of the main function's parameters.
	 */
	public List getVariables(){
		return fROVars;
	}
	
	public boolean getReturnValue(){
		return fRTEnvironment.getReturnValue();
	}
	
	public void setEnvVar (String name, Object value){
		fRTEnvironment.setEnvVar (name, value);
	}
	
	public void execute() throws Throwable{
		Iterator i = fVars.iterator();
		while (i.hasNext()){
			cParamValue p = (cParamValue)i.next();
			// Each run starts from reset parameter values.
			p.reset();
		}
		execute (fRTEnvironment);
	}
	
	
	//------------------------------------
	// Runtime
	
	void execute (cRTEnvironment env) throws Throwable{
		// The return value starts as true on every run; the statements may change it.
		env.setReturnValue (true);
		cStatement.execStatements (fStatements, env);
	}

	private class cReplacement implements Comparable {
		int			fStart;
		int			fEnd;
		String		fName;

		public int compareTo(Object o){
			// Sorts by descending start offset so replacements are applied from the end of the
			// source backwards. For example, with "ab" at 2 and 10 replaced by "xyz", doing 10
			// first keeps offset 2 valid.
			return ((cReplacement)o).fStart - fStart;
		}
	}
	
	public String prettyPrint (Map old2new){
		List changes = new ArrayList();
		
		for (Iterator i=fVars.iterator();i.hasNext();){
			cParamValue param = (cParamValue)i.next();
			String newName = (String)old2new.get (param.getName());
			// A name that is missing from the map keeps its current name.
			if (newName == null) newName = param.getName();
			
			// Only names that differ from the text in the source produce replacements, one for
			// each recorded position.
			if (!newName.equals (param.getSourceName())){
				int[] indexes = param.getNameStart();
				int len = param.getSourceName().length();
				
				for (int j=0;j<indexes.length;j++){
					int start = indexes[j];
					cReplacement r = new cReplacement();
					r.fStart = start;
					r.fEnd = start + len;
					r.fName = newName;
					changes.add (r);
				}
			}
		}
		
		Collections.sort (changes);
		
		cStringBuffer result = new cStringBuffer (fSource.length()*2);
		result.append (fSource);
		
		for (int i=0;i<changes.size();i++){
			cReplacement r = (cReplacement)changes.get(i);
			result.replace (r.fStart, r.fEnd, r.fName);
		}
		
		return result.toString();
	}
	
}
