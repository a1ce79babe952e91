/*
 * No-op statement with no source range: build does nothing and execStatement returns null.
 */
package tornenex.sil.be.expr.impl.code;

class cEmptyStatement extends cStatement
{
    cEmptyStatement()
    {
    	super(0,0);
    }
    
	void build(cEnvironment env)
	{
	}

	cStatement execStatement(cRTEnvironment env) throws Exception
	{
		return null;
	}
}
