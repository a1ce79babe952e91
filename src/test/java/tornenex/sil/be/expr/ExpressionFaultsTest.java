/*
 * Runs scripts through a cExpressionEngine and checks either the values they leave in their
 * variables or the exceptions they raise, with one language feature or fault per test. Most tests
 * compile with compileVoidExpression, set their inputs through var, call execute and read the
 * result back through var. The regexp tests call compileRegexp directly.
 */
package tornenex.sil.be.expr;

import static org.junit.Assert.*;
import static tornenex.sil.be.expr.ExpressionEngineTest.var;

import java.util.Locale;

import org.junit.Test;

import tornenex.sil.be.expr.impl.cExpressionEngine;

/** Script faults of the expression engine, one method each. */
public class ExpressionFaultsTest {
    private final cExpressionEngine engine = new cExpressionEngine();

    /**
     * Compiles and runs the script once, so it only suits scripts that need no input variables set
     * before the run.
     */
    private iExpression run(String pSrc) throws Throwable {
        iExpression e = engine.compileVoidExpression(pSrc);
        e.execute();
        return e;
    }

    @Test
    public void loopsRunUntilTheirConditionFails() throws Throwable {
        // Both loops stop at 3, so r = 3 * 10 + 3 = 33.
        iExpression e = run("int i = 0; while (i < 3) { i++; } int j = 0; do { j++; } while (j < 3); r = i * 10 + j;");
        assertEquals(33, var(e, "r").getDoubleValue(0), 0);
    }

    @Test
    public void labelledBreakAndContinueFindTheirLoop() throws Throwable {
        // For i = 0 the inner loop counts j = 0 and then continues outer at j = 1, and i = 1 does
        // the same. For i = 2 it breaks outer at j = 0, so n ends at 2.
        iExpression e = run("int n = 0; outer: for (int i = 0; i < 3; i++) { for (int j = 0; j < 3; j++) {"
                + " if (j == 1) continue outer; if (i == 2) break outer; n++; } } r = n;");
        assertEquals(2, var(e, "r").getDoubleValue(0), 0);
    }

    @Test
    public void forWithoutConditionRunsUntilBreak() throws Throwable {
        iExpression e = run("int n = 0; for (;;) { n++; if (n == 4) break; } r = n;");
        assertEquals(4, var(e, "r").getDoubleValue(0), 0);
    }

    @Test
    public void throwRaisesTheScriptsException() throws Throwable {
        try {
            // The script's exception must reach the caller as an IllegalStateException that still
            // carries its message.
            run("throw new IllegalStateException(\"boom\");");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("boom", e.getMessage());
        }
    }

    @Test
    public void arrayInitializerConvertsItsElements() throws Throwable {
        iExpression e = engine.compileVoidExpression("String[] s = {x}; r = s[0];");
        // x holds cLString values, and the String[] initializer must convert them to strings.
        var(e, "x").setValue(new cLString[] {new cLString("abc", Locale.ROOT)});
        e.execute();
        assertEquals("abc", var(e, "r").getStringValue(0).getString());
    }

    @Test
    public void splitAndExtractWorkAboveU00FF() throws Throwable {
        // The euro sign lies above U+00FF, and the digits after it are what both split and extract
        // must yield.
        assertArrayEquals(new String[] {"123"}, engine.compileRegexp("{&d+}").split("\u20ac123"));
        assertEquals("123", var(run("r = extract(\"\u20ac123\", \"{&d+}\");"), "r").getStringValue(0).getString());
    }

    @Test
    public void extractOnNonMatchGivesNull() throws Throwable {
        assertTrue(var(run("r = extract(\"abc\", \"{&d+}\");"), "r").isNull());
    }

    @Test
    public void objectLocalWithoutInitializerStartsNullOnEveryRun() throws Throwable {
        // If s kept its value between runs, the second run with p = 1 would leave r as big from
        // the first run.
        iExpression e = engine.compileVoidExpression("String s; if (p > 5) s = \"big\"; r = s;");
        var(e, "p").setValue(new double[] {9});
        e.execute();
        var(e, "p").setValue(new double[] {1});
        e.execute();
        assertTrue(var(e, "r").isNull());
    }

    @Test
    public void switchFallsThroughToTheNextCaseUntilBreak() throws Throwable {
        // With x = 1, case 1 appends a and falls into case 2, which appends b and breaks, so t is
        // ab. Here & joins strings.
        iExpression e = engine.compileVoidExpression("String t = \"\"; switch ((int) x) { case 1: t = t & \"a\";"
                + " case 2: t = t & \"b\"; break; case 3: t = t & \"c\"; break; default: t = t & \"d\"; } r = t;");
        var(e, "x").setValue(new double[] {1});
        e.execute();
        assertEquals("ab", var(e, "r").getStringValue(0).getString());
    }

    @Test
    public void continueInDoWhileTestsTheCondition() throws Throwable {
        // j = 1 adds 1, j = 2 continues, j = 3 adds 3, and j = 4 continues into the test j < 4,
        // which ends the loop. That gives r = 4 * 10 + 4 = 44.
        iExpression e = run("int j = 0; int s = 0; do { j++; if (j % 2 == 0) continue; s += j; } while (j < 4); r = j * 10 + s;");
        assertEquals(44, var(e, "r").getDoubleValue(0), 0);
    }

    @Test
    public void scriptCatchesTheExceptionOfACalledOperator() throws Throwable {
        // With x = 0 the integer division 10 / 0 throws ArithmeticException inside the operator,
        // and the script's own catch must take it.
        iExpression e = engine.compileVoidExpression("String t; try { t = \"\" & (10 / (int) x); }"
                + " catch (ArithmeticException ex) { t = \"div0\"; } r = t;");
        var(e, "x").setValue(new double[] {0});
        e.execute();
        assertEquals("div0", var(e, "r").getStringValue(0).getString());
    }

    @Test
    public void arrayExpressionsEvaluateEachIndexOnce() throws Throwable {
        // a[0] becomes 15 and a[1] becomes 21, with i ending at 2, and the k++ in the dimension
        // leaves k at 2. So r = 150000 + 2100 + 20 + 2 = 152122; evaluating any index twice would
        // push i or k further.
        iExpression e = run("int[] a = {10, 20, 30}; int i = 0; a[i++] += 5; a[i++]++;"
                + " int k = 1; String[][] x = new String[3][k++];"
                + " r = a[0] * 10000 + a[1] * 100 + i * 10 + k;");
        assertEquals(152122, var(e, "r").getDoubleValue(0), 0);
    }

    @Test
    public void roundToPrecisionKeepsTheGivenSignificantFigures() throws Throwable {
        // One significant figure rounds 5.67 to 6 and -5.67 to -6, and three keep 12345 as 12300.
        iExpression e = run("a = roundToPrecision(5.67, 1); b = roundToPrecision(12345, 3); c = roundToPrecision(-5.67, 1);");
        assertEquals(6, var(e, "a").getDoubleValue(0), 0);
        assertEquals(12300, var(e, "b").getDoubleValue(0), 0);
        assertEquals(-6, var(e, "c").getDoubleValue(0), 0);
    }

    @Test
    public void formatWithNegatedSetFromZeroOrEmptyLiteralCompiles() throws Exception {
        // A negated set whose range starts at &x0000 must compile: abc matches, while a c fails on
        // its space, which the range covers. The second pattern holds an empty quoted literal
        // between a and b, so it matches ab.
        iRegexp re = engine.compileRegexp("^[^&x0000-&x0040]+$");
        assertTrue(re.isMatch("abc"));
        assertFalse(re.isMatch("a c"));
        assertTrue(engine.compileRegexp("^a''b$").isMatch("ab"));
    }
}
