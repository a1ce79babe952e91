/*
 * Resolves a break, labelled or not, at compile time to the jump target's break statement, and
 * returns that statement from execStatement to signal the jump.
 */
package tornenex.sil.be.expr.impl.code;

class cBreakStatement extends cStatement
{
	private String fLabel;
	private int fLabelLeft;
	private cStatement fJumpStatement;
	
	cBreakStatement(cName label, int left, int right) 
	{
		super(left,right);
		fLabel = label == null ? null : label.getName();
		fLabelLeft = label == null ? 0 : label.getLeft();
	}

	void build(cEnvironment env)
	{
		cJumpTargetStatement stmt = env.getBreakTargetStatement(fLabel);
		// Null means there is no enclosing target, or none with this label; the error points at
		// the keyword or at the label.
		if(stmt == null)
		{
			if(fLabel == null)
			{
				throw new cCompileException("Break while not in a loop or switch", getLeft());				
			}else
			{
				throw new cCompileException("Label not found: "+fLabel, fLabelLeft);				
			}
			
		}
		fJumpStatement = stmt.getBreakTarget();
	}

	cStatement execStatement(cRTEnvironment env) throws Exception
	{
		return fJumpStatement;
	}
}
