/*
 * Unchecked compile error carrying the position of the offending construct.
 */
package tornenex.sil.be.expr.impl.code;

public class cCompileException extends RuntimeException
{
	private int fPos;
	
	public cCompileException(String msg, int pos)
	{
		super(msg);
		fPos = pos;
	}

	public int getPosition()
	{
		return fPos;
	}
}
