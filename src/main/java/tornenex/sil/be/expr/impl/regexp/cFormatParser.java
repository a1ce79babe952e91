/*
 * Compiles a compact pattern notation into cRegExp automata over UTF-16 text. parse reads the
 * leading '!' and '^' flags and hands the body to the recursive parseMiddle, which calls
 * stringLiteral, charRange and readEscape/specialExpr. parse then reads any trailing '$' and pads
 * unanchored ends with kAnything. All readers share one cCharStream cursor, and every syntax error
 * is thrown from it as cCompileError. The static k* expressions are built once at class load and
 * are what the &s, &w, &#, &i, &f, &d, &e and &n escapes return.
 */
package tornenex.sil.be.expr.impl.regexp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tornenex.sil.be.expr.cCompileError;

public class cFormatParser {
	/**
	 * kEmpty accepts only the empty string and backs '?'. kAnyChar accepts any single char and
	 * backs '.'. kAnything, its repetition, pads unanchored patterns.
	 */
	private static cRegExp kEmpty;
	private static cRegExp kAnyChar;
	private static cRegExp kAnything;
	private static cRegExp kWS;
	private static cRegExp kWord;
	private static cRegExp kDigit;
	private static cRegExp kNumber;
	private static cRegExp kFraction;
	private static cRegExp kInteger;
	private static cRegExp kDecimal;
	private static cRegExp kExp;

	static {
		initialize();
	}
	
	private static void initialize() {
		try {
			kEmpty = new cRegExp("");
			kAnyChar = new cRegExp((char) 0, (char) 0xFFFF);
			kAnything = cRegExp.zeroOrMore(kAnyChar);
			// Order matters: a pattern may only use escapes whose field is already assigned above
			// it. For example, kFraction uses &i, so kInteger comes first, and kNumber, built
			// last, uses &f, &i, &d and &e. &b and &t stand for blank and tab.
			kWS = parse("^ [&b&t]+ $", true);
			kWord = parse("^ [^&b&t]+ $", true);
			kDigit = parse("^ [0-9] $", true);
			kInteger = parse("^ &#+ $", true);
			kFraction = parse("^ &i/&i $", true);
			kDecimal = parse("^ &i&.?&i? | &.&i $", true);
			kExp = parse("^ &d ([eEfF] [+&-]?&i)? $", true);
			kNumber = parse("^ (&f | &i | &d | &e) $", true);
		} 
		catch (cCompileError e) {
			// A static initializer cannot throw the checked cCompileError, so it is rethrown
			// unchecked.
			throw new RuntimeException("should not happen");
		}
	}
	
	/**
	 * pushBack undoes exactly one read, which lets parseMiddle leave a closing char for its
	 * caller.
	 */
	private static class cCharStream {
		private String fString;
		private int fPos;

		cCharStream(String str) {
			fString = str;
			fPos = 0;
		}

		int read() throws cCompileError {
			if (fPos >= fString.length()) {
				reportError("Unexpected end of stream");
			}
			return fString.charAt(fPos++);
		}

		int peek() {
			if (fPos >= fString.length()) {
				// -1 marks end of input; no char value can equal it.
				return -1;
			}
			return fString.charAt(fPos);
		}
		
		void pushBack() {
			--fPos;
		}

		void reportError(String str) throws cCompileError {
			// The line is always 1. The column fPos + 1 is the 1-based position of the next unread
			// char, for example 4 after three reads.
			throw new cCompileError(str, 1, fPos + 1);
		}
	}
	
	/**
	 * One inclusive char interval of a [...] class. Sorting by fStart drives the merge in
	 * charRange. The subtraction cannot overflow because starts lie in 0..0xFFFF.
	 */
	private static class cRange implements Comparable {
		public int fStart;
		public int fEnd;
		public int compareTo(Object obj) {
			return fStart - ((cRange) obj).fStart;
		}
	}
	
	/**
	 * Flags come only before the body: '!' makes chars, literals and classes case-sensitive, and
	 * '^' anchors the start. After the body only '$' may follow.
	 */
	static public cRegExp parse(String str, boolean split) throws cCompileError {
		cCharStream chars = new cCharStream(str);
		cRegExp regexp = null;
		boolean exact = false;
		boolean startAnchor = false;
		boolean endAnchor = false;

		boolean processing = true;
		while (processing && -1 != chars.peek()) {
			switch (chars.peek()) {
			case '!':
				exact = true;
				chars.read();
				break;
			case '^':
				startAnchor = true;
				chars.read();
				break;
			default:
				processing = false;
				break;
			}
		}
		regexp = parseMiddle(chars, exact);
		while (-1 != chars.peek()) {
			switch (chars.read()) {
			case '$':
				endAnchor = true;
				break;
			default:
				chars.reportError("Unexpected character");
				break;
			}
		}
		
		// A pattern with no {...} section is wrapped as one marked section before padding, so the
		// padding stays as separate unmarked sections. For example, unanchored abc gives
		// kAnything, abc (marked), kAnything, and split returns just the abc part.
		if (!regexp.canSplit()) {
			regexp = cRegExp.createSplitSection(regexp);
		}
		if (!startAnchor) {
			regexp = cRegExp.concat(kAnything, regexp);
		}
		if (!endAnchor) {
			regexp = cRegExp.concat(regexp, kAnything);
		}
		regexp.minimize();
		// With split true the markers are cleared again, leaving one unmarked section. All k*
		// patterns are compiled this way.
		if (split) {
			regexp.resetSplit();
		}
		return regexp;
	}

	/**
	 * Reads a sequence up to end of input or a ')', '}', '-', '^' or '$', which is pushed back for
	 * the caller to check. Atoms are concatenated left to right, and a postfix '*', '?' or '+'
	 * binds to the atom just read. A quantifier must directly follow its atom: after a skipped
	 * blank, the next '*' is read as an ordinary char. An empty sequence is an error.
	 */
	static private cRegExp parseMiddle(cCharStream chars, boolean exact) throws cCompileError {
		cRegExp left = null;

		for (;;) {
			cRegExp right = null;

			if (-1 == chars.peek()) {
				break;
			}
			int ch = chars.read();
			switch (ch) {
			case '.':
				right = kAnyChar;
				break;
			case '&':
				// A negative value from readEscape is a letter escape such as &i, resolved to a
				// shared k* expression.
				ch = readEscape(chars);
				if (ch < 0) {
					right = specialExpr(chars, -ch);
				} else if (exact) {
					right = new cRegExp((char) ch, (char) ch);
				} else {
					right = new cRegExp((char) ch);
				}
				break;

			case '\'':
				right = stringLiteral(chars, exact);
				break;

			case '[':
				right = charRange(chars, exact);
				break;

			case '(':
				right = parseMiddle(chars, exact);
				if (')' != chars.read()) {
					chars.reportError("Unexpected char");
				}
				break;
			case '{':
				// Braces mark the sequence as a split section. or and zeroOrMore reject sections,
				// so a section cannot sit inside '|' or take '*', '?' or '+'.
				right = cRegExp.createSplitSection(parseMiddle(chars, exact));
				if ('}' != chars.read()) {
					chars.reportError("Unexpected char");
				}
				break;

			case '|':
				if (null == left) {
					chars.reportError("Unexpected character");
				}
				// Alternation has the lowest precedence and groups to the right: everything read
				// so far is the left branch and the rest of the sequence is the right, so ab|cd|e
				// is or(ab, or(cd, e)).
				right = cRegExp.or(left, parseMiddle(chars, exact));
				left = null;
				break;

			case ')':
			case '}':
			case '-':
			case '^':
			case '$':
				chars.pushBack();
				if (null == left) {
					chars.reportError("Unexpected character");
				}
				return left;

			case ' ':
			case '\t':
				continue;

			default:
				if (exact) {
					right = new cRegExp((char) ch, (char) ch);
				} else {
					right = new cRegExp((char) ch);
				}
				break;
			}
			int lookAhead = chars.peek();
			switch (lookAhead) {
			case '*':
				right = cRegExp.zeroOrMore(right);
				chars.read();
				break;

			case '?':
				right = cRegExp.or(kEmpty, right);
				chars.read();
				break;

			case '+':
				cRegExp tmp = cRegExp.zeroOrMore(right);
				// '+' is the atom followed by zero or more copies, so a+ is a a*.
				right = cRegExp.concat(right, tmp);
				chars.read();
				break;
			}
			if (null == left) {
				left = right;
			} else {
				left = cRegExp.concat(left, right);
			}
		}
		if (null == left) {
			// Reached only on empty input or an empty right side of '|'.
			chars.read(); // will throw exception
		}
		return left;
	}
	
	/**
	 * Reads up to the closing quote; escapes are taken literally and letter escapes are rejected.
	 * Exact literals use the string constructor. The empty literal also uses it, because the loop
	 * below would leave result null; it then matches only the empty string. Otherwise each char
	 * becomes a case-insensitive atom.
	 */
	static private cRegExp stringLiteral(cCharStream chars, boolean exact) throws cCompileError {
		StringBuffer buf = new StringBuffer();
		boolean processing = true;
		while (processing) {
			int ch = chars.read();
			switch (ch) {
			case '\'':
				processing = false;
				break;
			case '&':
				ch = readEscape(chars);
				if (ch < 0) {
					chars.reportError("Invalid escape &" + (char) -ch);
				}
				// falls through
			default:
				buf.append((char) ch);
				break;
			}
		}
		String str = buf.toString();
		if (exact || str.length() == 0) {
			return new cRegExp(str);
		}
		cRegExp result = null;
		for (int i = 0; i < str.length(); ++i) {
			char s = str.charAt(i);
			cRegExp right = new cRegExp(s);
			if (null == result) {
				result = right;
			} else {
				result = cRegExp.concat(result, right);
			}
		}
		return result;
	}

	/**
	 * Items are single chars or a-b intervals, and a leading '^' inverts the class. Unless exact,
	 * intervals are case-expanded; they are then sorted, merged and or-ed as char ranges. For
	 * example, [a-c] gives A-C and a-c, and exact [^a-c] gives 0..0x60 and 0x64..0xFFFF.
	 */
	static private cRegExp charRange(cCharStream chars, boolean exact) throws cCompileError {
		boolean processing = true;
		boolean invert = false;
		
		if (chars.peek() == '^') {
			chars.read();
			invert = true;
		}
		
		List ranges = new ArrayList();
		int firstChar = 0;
		while (processing) {
			cRange range = null;
			int ch = chars.read();
			switch (ch) {
			case ']':
				processing = false;
				break;
			
			case '&':
				ch = readEscape(chars);
				if (ch < 0) {
					chars.reportError("Invalid escape &" + (char) -ch);
				}
				// falls through
			default:
				range = new cRange();
				ranges.add(range);
				range.fStart = ch;
				range.fEnd = ch;
				break;
			}

			if (range != null && chars.peek() == '-') {
				chars.read();
				int ch2 = chars.read();
				if (ch2 == '&') {
					ch2 = readEscape(chars);
					if (ch2 < 0) {
						chars.reportError("Invalid escape &" + (char) -ch2);						
					}
				}
				range.fEnd = ch2;
				if (range.fEnd < range.fStart) {
					chars.reportError("Invalid range");
				}
			}
		}
		if (ranges.size() == 0) {
			chars.reportError("Range with no values");
		}
		// Each range also adds the case-swapped form of each of its chars: [a-c] adds A-C.
		if (!exact) {
			// size is fixed first, so the single-char ranges appended here are not expanded again.
			int size = ranges.size();
			for(int i = 0; i < size; ++i) {
				cRange r = (cRange)ranges.get(i);
				for (int c = r.fStart; c <= r.fEnd; ++c) {
					char a;
					char c1 = (char)c;
					if (Character.isUpperCase(c1)) {
						a = Character.toLowerCase(c1);
					}
					else {
						a = Character.toUpperCase(c1);
					}
					if (a != c1) {
						cRange r3 = new cRange();
						r3.fStart = a;
						r3.fEnd = a;
						ranges.add(r3);
					}
				}
			}
		}
		
		Collections.sort(ranges);
		// For example, A, B, C (65, 66, 67) merge to 65-67 while a (97) starts a new range.
		// remove(i--) keeps the index on the next unvisited range.
		cRange last = (cRange)ranges.get(0);
		for(int i = 1; i < ranges.size(); ++i) {
			cRange r2 = (cRange)ranges.get(i);
			// Join ranges that overlap or touch
			if (r2.fStart - last.fEnd <= 1) {
				last.fEnd = Math.max(last.fEnd, r2.fEnd);
				ranges.remove(i--);
			}
			else {
				last = r2;
			}
		}
		
		cRegExp result = null;
		int start,end;
		if (invert) {
			start = 0;			
			for(int i = 0; i < ranges.size(); ++i) {
				cRegExp tmp;
				cRange r = (cRange)ranges.get(i);
				// Merged ranges are disjoint and sorted, so only a first range starting at 0
				// leaves no gap here.
				if (start >= r.fStart) {
					start = r.fEnd+1;
					continue;
				}
				tmp = new cRegExp((char)start, (char)(r.fStart-1));
				start = r.fEnd+1;
				if (null == result) {
					result = tmp;
				}
				else {
					result = cRegExp.or(result, tmp);
				}	
			}
			/* Cover the rest up to 0xFFFF */
			if (start <= 0xFFFF) {
				cRegExp tmp = new cRegExp((char)start, (char)0xFFFF);
				result = (null == result) ? tmp : cRegExp.or(result, tmp);
			}
		}
		else {
			for(int i = 0; i < ranges.size(); ++i) {
				cRegExp tmp;
				cRange r = (cRange)ranges.get(i);
				tmp = new cRegExp((char)r.fStart,(char)r.fEnd);
				if (null == result) {
					result = tmp;
				}
				else {
					result = cRegExp.or(result, tmp);
				}	
			}		
		}
		return result;
	}

	/**
	 * Punctuation escapes return the char itself, &b and &t return blank and tab, and &x reads
	 * exactly four hex digits, so &x0041 gives 0x41. Any other char c comes back as -c, which
	 * callers treat as a letter escape or reject.
	 */
	static private int readEscape(cCharStream chars) throws cCompileError {
		int ch = chars.read();
		switch (ch) {
		case '.':
		case '[':
		case ']':
		case '{':
		case '}':
		case '(':
		case ')':
		case '-':
		case '+':
		case '*':
		case '?':
		case '&':
		case '|':
		case '^':
		case '$':
		case '\'':
		case '!':
			return ch;

		case 'b': // blank
			return ' ';
		case 't': // tab
			return '\t';

		case 'x':
			StringBuffer buf = new StringBuffer();
			buf.append((char) chars.read());
			buf.append((char) chars.read());
			buf.append((char) chars.read());
			buf.append((char) chars.read());
			try {
				ch = Integer.parseInt(buf.toString(), 16);
			} catch (Exception e) {
				chars.reportError("Invalid character &x" + buf.toString());
			}
			return ch;
		}
		return -ch;
	}
	
	/**
	 * Every use of a letter escape returns the same shared instance.
	 */
	static private cRegExp specialExpr(cCharStream chars, int ch) throws cCompileError {
		switch (ch) {
		case 's':
			return kWS;
		case 'w':
			return kWord;
		case '#':
			return kDigit;
		case 'i':
			return kInteger;
		case 'f':
			return kFraction;
		case 'd':
			return kDecimal;
		case 'e':
			return kExp;
		case 'n':
			return kNumber;
		}
		chars.reportError("Invalid escape &" + (char) ch);
		throw new RuntimeException("should not happen");	// pour le compilateur
	}
}
