/*
 * Compile-time scope chain. Each child scope has its own variable map and looks names up through
 * its parents. The return type, the last statement and the break/continue target stack live only
 * in the root, and child methods forward to it. enterJumpTarget and exitJumpTarget must be called
 * in matching pairs, so the stack top is always the innermost target.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The environment encapsulates the return type of the function and the variables with their
 * types for a scope.   
 *
 */
class cEnvironment
{
	private cEnvironment fParent;
	private final Map fVarMap;
	private Class fReturnType;
	
	private cStatement fLastStatement;
	
	private Stack fJumpTargetStack;
	private Map fJumpTargetLabelMap;
	
	cEnvironment(Class returnType, cStatement lastStatement)
	{
		fParent = null;
		fVarMap = new HashMap();
		fReturnType = returnType;
		fLastStatement = lastStatement;
		fJumpTargetStack = new Stack();
		fJumpTargetLabelMap = new HashMap();
	}
	
	/**
	 * Child scopes leave the root-only fields null; every method that uses them forwards to the
	 * parent.
	 */
	private cEnvironment(cEnvironment parent)
	{
		fParent = parent;
		fVarMap = new HashMap();
	}

	cVar getVar(String name)
	{
		cVar var = (cVar)fVarMap.get(name);
		if(var == null && fParent != null) var = fParent.getVar(name);
		return var;
	}
	
	void addVar(String name, Class type)
	{
		// Replaces any entry of the same name in this scope; cDeclarationStatement and
		// cCatchStatement check getVar first.
		fVarMap.put(name, new cVar(name, type));
	}

	void addVar(String name)
	{
		// Untyped variables go to the root scope with type cParamValue, whatever scope adds them.
		if(fParent == null)
		{
			fVarMap.put(name, new cVar(name, cParamValue.class));
		}else
		{
			fParent.addVar(name);
		}
	}
	
	/**
	 * Creates a new vars context
	 */
	cEnvironment createChild()
	{
		return new cEnvironment(this);
	}

	Class getReturnType()
	{
		if(fParent == null)
		{
			return fReturnType;
		}else
		{
			return fParent.getReturnType();
		}
	}

	cStatement getLastStatement()
	{
		if(fParent == null)
		{
			return fLastStatement;
		}else
		{
			return fParent.getLastStatement();
		}
	}

	//----- support for break , continue
	void enterJumpTarget(cJumpTargetStatement stmt)
	{
		if(fParent == null)
		{
			fJumpTargetStack.push(stmt);
			if(stmt.getLabel() != null) fJumpTargetLabelMap.put(stmt.getLabel(), stmt);
		}else
		{
			fParent.enterJumpTarget(stmt);
		}
	}
	
	void exitJumpTarget()
	{
		if(fParent == null)
		{
			// Removes the popped target from the label map by value, so its label stops resolving
			// once exitJumpTarget is called.
			fJumpTargetLabelMap.values().remove(fJumpTargetStack.pop());
		}else
		{
			fParent.exitJumpTarget();
		}
	}
	
	cJumpTargetStatement getBreakTargetStatement(String label)
	{
		if(fParent != null) return fParent.getBreakTargetStatement(label);
			
		if(fJumpTargetStack.size() == 0)
		{
			return null;
		}
		if(label == null)
		{
			// An unlabelled break goes to the innermost target of any kind.
			return (cJumpTargetStatement)fJumpTargetStack.peek();
		}
		return (cJumpTargetStatement)fJumpTargetLabelMap.get(label);
	}

	cJumpTargetStatement getContinueTargetStatement(String label)
	{
		if(fParent != null) return fParent.getContinueTargetStatement(label);
			
		if(fJumpTargetStack.size() == 0)
		{
			return null;
		}
		if(label == null)
		{
			// Searches from the innermost target outward, skipping targets whose continue target
			// is null.
			for(int i=fJumpTargetStack.size()-1; i>=0; i--)
			{
				cJumpTargetStatement stmt = (cJumpTargetStatement)fJumpTargetStack.get(i);
				if(stmt.getContinueTarget() != null) return stmt;
			}
			return null;
		}
		return (cJumpTargetStatement)fJumpTargetLabelMap.get(label);
	}

	//----- get variables
	List getVariables()
	{
		// Returns a copy of this scope's own variables, without those of its parents.
		return new ArrayList(fVarMap.values());
	}
}
