/*
 * Finds end offsets for each section of a split expression by backtracking. splitHelp tries each
 * accept position of the current section and recurses on the rest, which must end exactly at len.
 */
package tornenex.sil.be.expr.impl.regexp;

final class cSpliter {
	public static void split(cRegExp[] expressions, int[] positions, char[] chars, int len) {
		boolean result = splitHelp(positions, expressions, 0, chars, 0, len);
		if (!result) {
			throw new RuntimeException("String does not match, cannot perform split");
		}
	}
	
	private static boolean splitHelp(int[] positions, cRegExp[] expressions,
		int currentExpr, char[] chars, int curPos, int endPos)
	{
		if (currentExpr >= expressions.length) {
			return curPos == endPos;
		}
		cRegExp currentRe = expressions[currentExpr];
		long state = currentRe.runToAccept(chars, curPos, endPos);
		boolean result = false;
		
		while(-1 != state) {
			int pos = (int)state;

			if (splitHelp(positions, expressions, currentExpr+1, chars, pos, endPos)) {
				result = true;
				positions[currentExpr] = pos;
				// An unmarked section stops at the first position that works; a marked one keeps
				// searching, so the last working position wins.
				if (!currentRe.isLongestMatch()) {
					break;
				}
			}
			state = currentRe.resume(state, chars, endPos);
		}
		return result;
	}
}
