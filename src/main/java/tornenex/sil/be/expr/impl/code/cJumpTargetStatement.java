/*
 * Base for loop-like statements that break and continue can target, optionally by label.
 */
package tornenex.sil.be.expr.impl.code;

abstract class cJumpTargetStatement extends cStatement {

	cJumpTargetStatement (int left, int right){
		super (left, right);
	}
	
	abstract String getLabel();
	
	abstract cStatement getContinueTarget();
	
	abstract cStatement getBreakTarget();
}
