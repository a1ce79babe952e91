/*
 * Resolves a continue at compile time to the target's continue statement and returns it from
 * execStatement to signal the jump.
 */
package tornenex.sil.be.expr.impl.code;

class cContinueStatement extends cStatement
{
	private String fLabel;
	private int fLabelLeft;
	private cStatement fJumpStatement;
	
	cContinueStatement(cName label, int left, int right) 
	{
		super(left,right);
		fLabel = label == null ? null : label.getName();
		fLabelLeft = label == null ? 0 : label.getLeft();
	}

	void build(cEnvironment env)
	{
		cJumpTargetStatement stmt = env.getContinueTargetStatement(fLabel);

		// Without a label, the innermost target that has a continue target is used; null means
		// there is none, or the label is unknown.
		if(stmt == null)
		{
			if(fLabel == null)
			{
				throw new cCompileException("Continue while not in a loop", getLeft());				
			}else
			{
				throw new cCompileException("Label not found: "+fLabel, fLabelLeft);				
			}
		}
		fJumpStatement = stmt.getContinueTarget();
	}

	cStatement execStatement(cRTEnvironment env) throws Exception
	{
		return fJumpStatement;
	}
}
