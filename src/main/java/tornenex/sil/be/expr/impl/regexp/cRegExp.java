/*
 * Deterministic automata over UTF-16 strings, where each char is fed as two bytes, high then low,
 * so each char takes two transitions. The constructors build byte automata for a literal string, a
 * char interval and a case-insensitive char. concat, or and zeroOrMore combine them through cDFA,
 * and createSplitSection marks a piece whose match split returns. fSections carries the ordered
 * pieces that split hands to cSpliter.
 */
package tornenex.sil.be.expr.impl.regexp;

import java.util.ArrayList;
import java.util.List;

import tornenex.sil.be.expr.cCompileError;
import tornenex.sil.be.expr.iRegexp;
import tornenex.util.string.iString;

class cRegExp extends cDFA implements iRegexp, Cloneable {
	/**
	 * Pieces in match order; a plain expression is its own single piece.
	 */
	private cRegExp[] fSections = {this};
	private boolean fMarkedSplit = false;

	private cRegExp() {
		super();
	}
	
	/**
	 * For example, "A" (0x0041) gives state 0 on 0x00 to 1, then 0x41 to accept state 2. The
	 * accept state's transitions are 0xFFFFFFFF, which is -1 as an int, the no-transition value
	 * isMatch tests.
	 */
	cRegExp(String str) {
		// two states for each character (high and low byte), accept state is last
		int len = str.length() * 2;
		fStates = new int[len+1][];
		char ch = 0;
		int b;

		for(int i = 0; i < len; ++i) {
			ch = str.charAt(i/2);
			if (0 == i%2) {
				b = (ch & 0xFF00) >> 8;
			}
			else {
				b = ch & 0xFF;
			}
			fStates[i] = cDFAState.createState();
			setTransitions(fStates[i], b, b, i+1);
		}
		fStates[len] = cDFAState.createAcceptState();
		for(b = 0; b < 256; ++b) {
			cDFAState.setTransition(fStates[len], b, 0xFFFFFFFF);
		}
	}

	cRegExp(char firstChar, char lastChar) {
		if (firstChar > lastChar) {
			throw new RuntimeException("from > to");
		}
		int h1 = (firstChar & 0xFF00) >> 8;
		int l1 = (firstChar & 0xFF);
		int h2 = (lastChar & 0xFF00) >> 8;
		int l2 = (lastChar & 0xFF);

		// The three cases are one shared high byte, two adjacent ones, or a middle block of high
		// bytes taking any low byte. For example, 0x00FE..0x0102 gives low FE..FF under 0x00 and
		// 00..02 under 0x01.
		if (h1 == h2) {
			fStates = new int[3][];

			fStates[0] = cDFAState.createState();
			setTransitions(fStates[0], h1, h2, 1);
			fStates[1] = cDFAState.createState();
			setTransitions(fStates[1], l1, l2, 2);
			fStates[2] = cDFAState.createAcceptState();
		} else if (h1 + 1 == h2) {
			fStates = new int[4][];

			fStates[0] = cDFAState.createState();
			setTransitions(fStates[0], h1, h1, 1);
			setTransitions(fStates[0], h2, h2, 2);
			fStates[1] = cDFAState.createState();
			setTransitions(fStates[1], l1, 255, 3);
			fStates[2] = cDFAState.createState();
			setTransitions(fStates[2], 0, l2, 3);
			fStates[3] = cDFAState.createAcceptState();
		} else {
			fStates = new int[5][];

			fStates[0] = cDFAState.createState();
			setTransitions(fStates[0], h1, h1, 1);
			setTransitions(fStates[0], h1 + 1, h2 - 1, 2);
			setTransitions(fStates[0], h2, h2, 3);
			fStates[1] = cDFAState.createState();
			setTransitions(fStates[1], l1, 255, 4);
			fStates[2] = cDFAState.createState();
			setTransitions(fStates[2], 0, 255, 4);
			fStates[3] = cDFAState.createState();
			setTransitions(fStates[3], 0, l2, 4);
			fStates[4] = cDFAState.createAcceptState();
		}
	}

	/**
	 * Matches ch or its case-swapped form. For example, 'a' and 'A' share high byte 0, so state 1
	 * takes low 0x61 or 0x41. For a char with no case form, cb equals ch.
	 */
	cRegExp(char ch) {
		char cb;

		if (Character.isUpperCase(ch)) {
			cb = Character.toLowerCase(ch);
		}
		else {
			cb = Character.toUpperCase(ch);
		}

		int h = (ch & 0xFF00) >> 8;
		int l = (ch & 0xFF);
		int hb = (cb & 0xFF00) >> 8;
		int lb = (cb & 0xFF);

		if (h == hb) {
			fStates = new int[3][];

			fStates[0] = cDFAState.createState();
			setTransitions(fStates[0], h, h, 1);
			fStates[1] = cDFAState.createState();
			setTransitions(fStates[1], l, l, 2);
			setTransitions(fStates[1], lb, lb, 2);
			fStates[2] = cDFAState.createAcceptState();
		} else {
			fStates = new int[4][];

			fStates[0] = cDFAState.createState();
			setTransitions(fStates[0], h, h, 1);
			setTransitions(fStates[0], hb, hb, 2);
			fStates[1] = cDFAState.createState();
			setTransitions(fStates[1], l, l, 3);
			fStates[2] = cDFAState.createState();
			setTransitions(fStates[2], lb, lb, 3);
			fStates[3] = cDFAState.createAcceptState();
		}
	}

	static private void setTransitions(int[] state, int start, int end, int targetState) {
		for(int i = 0; i < 256; ++i) {
			if (start <= i && i <= end) {
				cDFAState.setTransition(state, i, targetState);
			}
		}
	}

	/**
	 * Each accept state of left gets an epsilon edge to n, the first index after left's states,
	 * and loses its accept flag.
	 */
	static cRegExp concat(cRegExp left, cRegExp right) {
		cRegExp result = new cRegExp();
		int n = left.getStateCount();

		result.mergeStates(left, right);

		for(int i = 0; i < n; ++i) {
			int[] st = result.fStates[i];
			if (cDFAState.isAccept(st)) {
				cDFAState.setEpsilonTransition(st, n);
				cDFAState.clearAccept(st);
			}
		}
		result.epsilonClosure();
		// Do section handling
		if ((left.fSections.length == 1 && right.fSections.length == 1)
			&& (!left.fSections[0].fMarkedSplit
				&& !right.fSections[0].fMarkedSplit))
		{
			return result;
		}
		
		// Neighbouring unmarked sections are concatenated while marked ones stay separate, so [x,
		// y, z marked] becomes [xy, z].
		List sections = new ArrayList();
		for(int i = 0; i < left.fSections.length; ++i) {
			sections.add(left.fSections[i]);
		}
		for(int i = 0; i < right.fSections.length; ++i) {
			sections.add(right.fSections[i]);
		}
		cRegExp last = (cRegExp)sections.get(0);
		for(int i = 1; i < sections.size(); ++i) {
			cRegExp current = (cRegExp)sections.get(i);
			// Join sections if neither will be a split section
			if (last.fMarkedSplit || current.fMarkedSplit) {
				last = current;
				continue;
			}
			last = cRegExp.concat(last, current);
			sections.set(i-1, last);
			sections.remove(i--);
		}		
		result.fSections = new cRegExp[sections.size()];
		sections.toArray(result.fSections);
		return result;
	}

	/**
	 * Sections may only appear at top level; the reported position is always 1,1.
	 */
	static cRegExp or(cRegExp left, cRegExp right) throws cCompileError {
		if (left.canSplit() || right.canSplit()) {
			throw new cCompileError("Sections are only allowed in top level context",1,1);
		}
		
		cRegExp result = new cRegExp();
		cDFA.or(left, right, result);
		return result;
	}

	static cRegExp zeroOrMore(cRegExp subReg) throws cCompileError {
		if (subReg.canSplit()) {
			throw new cCompileError("Sections are only allowed in top level context",1,1);
		}
		// Old states shift up by one under a new accepting start state 0, so empty input matches.
		// Epsilon edges run from 0 to the old start and from each old accept state back to 0.
		cRegExp result = new cRegExp();
		int n = subReg.getStateCount();

		int[][] states = new int[n + 1][];

		for(int i = 1; i < n + 1; ++i) {
			int[] src = subReg.fStates[i - 1];
			states[i] = (int[]) src.clone();

			cDFAState.adjustTransitions(states[i], 1);
		}
		result.fStates = states;

		states[0] = cDFAState.createAcceptState();
		for(int j = 0; j < 256; ++j) {
			cDFAState.setTransition(states[0], j, 0xFFFFFFFF);
		}
		cDFAState.setEpsilonTransition(states[0], 1);
		for(int i = 1; i < n + 1; ++i) {
			int[] st = states[i];
			if (cDFAState.isAccept(st)) {
				cDFAState.setEpsilonTransition(st, 0);
				states[i] = st;
			}
		}
		result.epsilonClosure();
		return result;
	}
	
	/** The createSplitSection method is used to mark the regular expression
	 *  such that it signals the split method to return substrings that
	 *  match the regular expression. This flag is ignored when calling
	 *  isMatch.
	 */
	static cRegExp createSplitSection(cRegExp input) throws cCompileError {
		if (input.canSplit()) {
			throw new cCompileError("Nested sections are not allowed",1,1);
		}
		try {
			cRegExp clone = (cRegExp)input.clone();
			// The clone's fSections is replaced so it refers to the clone, not to input.
			clone.fSections = new cRegExp[1];
			clone.fSections[0] = clone;
			clone.fMarkedSplit = true;
			return clone;
		}
		catch (CloneNotSupportedException e) {
			// This should never happen
			throw new RuntimeException("should not happen");
		}
	}
	
	void resetSplit() {
		fSections = new cRegExp[1];
		fSections[0] = this;
		fMarkedSplit = false;
	}
	
	boolean canSplit() {
		return fSections.length > 1 || (fSections.length == 1 && fSections[0].fMarkedSplit);
	}

	boolean isLongestMatch() {
		return fMarkedSplit;
	}
	
	public String[] split(String str) {
		// positions[i] gets the end offset of section i. For example, ends 2, 5, 7 on "xxabcyy"
		// with only the middle section marked give {"abc"}.
		if (!isMatch(str)) {
			return null;
		}
		int positions[] = new int[fSections.length];
		char[] chars = str.toCharArray();
		cSpliter.split(fSections,positions,chars,chars.length);
		List subStrings = new ArrayList(positions.length);
		int lastPos = 0;
		for(int i = 0; i < positions.length; ++i) {
			// If it was marked to be split, the substring should be
			// included in the list of sub strings
			if (fSections[i].fMarkedSplit) {
				subStrings.add(str.substring(lastPos,positions[i]));
			}
			// the next string starts where the last ended
			lastPos = positions[i];
		}
		// Now convert the list into a string array
		String[] result = new String[subStrings.size()];
		subStrings.toArray(result);
		return result;
	}
	
	public boolean isMatch(String str) {
		// An empty string is accepted only if state 0 accepts.
		int state = 0;

		for(int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);

			int charState = cDFAState.getTransition(fStates[state], (ch & 0xFF00) >> 8);
			if (-1 == charState) {
				return false;
			}
			state = cDFAState.getTransition(fStates[charState], (ch & 0xFF));
			if (-1 == state) {
				return false;
			}
		}
		return cDFAState.isAccept(fStates[state]);
	}
	
	public boolean isMatch(iString str) {
		int state = 0;

		for(int i = 0; i < str.length(); ++i) {
			char ch = str.charAt(i);

			int charState = cDFAState.getTransition(fStates[state], (ch & 0xFF00) >> 8);
			if (-1 == charState) {
				return false;
			}
			state = cDFAState.getTransition(fStates[charState], (ch & 0xFF));
			if (-1 == state) {
				return false;
			}
		}
		return cDFAState.isAccept(fStates[state]);
	}
}
