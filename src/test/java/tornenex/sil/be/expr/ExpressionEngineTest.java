/*
 * Tests compiling and running scripts with the expression engine. Variables are found by name
 * through getVariables, set as double arrays and read back after execute, and boolean scripts
 * expose their return value.
 */
package tornenex.sil.be.expr;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

import tornenex.sil.be.expr.impl.cExpressionEngine;

public class ExpressionEngineTest {
    private final cExpressionEngine engine = new cExpressionEngine();

    /**
     * Fails the test with a message when the compiled script has no variable of that name.
     */
    static iVariable var(iExpression pExpr, String pName) {
        for (Object v : pExpr.getVariables())
            if (((iVariable) v).getName().equals(pName)) return (iVariable) v;
        throw new AssertionError("no parameter " + pName);
    }

    @Test
    public void scriptWithParameterLoopIfAndCallComputesValue() throws Throwable {
        // With n = 6, the even numbers add 2+4+6 = 12 and the three odd ones subtract 3, so sum is
        // 9 and result is 9*2 = 18.
        String src = "int sum = 0;\nfor (int i = 1; i <= n; i++) {\n"
                + "  if (i % 2 == 0) sum += i; else sum -= 1;\n}\nresult = Math.max(sum, 0) * 2;";
        iExpression e = engine.compileVoidExpression(src);
        var(e, "n").setValue(new double[] {6});
        e.execute();
        assertEquals(18, var(e, "result").getDoubleValue(0), 0);
        // prettyPrint is expected to show n under the name count in the printed source.
        assertTrue(e.prettyPrint(Collections.singletonMap("n", "count")).contains("i <= count;"));
    }

    @Test
    public void booleanExpressionReturnsItsResult() throws Throwable {
        iExpression e = engine.compileBooleanExpression("return getRowNumber() > 1 && (x > 2 || x < -2);");
        var(e, "x").setValue(new double[] {3});
        // Row number 2 passes getRowNumber() > 1; x = 3 then passes x > 2, while x = 1 fails both
        // sides of the or.
        e.setEnvVar(iEnvironmentVars.kRowNumber, 2);
        e.execute();
        assertTrue(e.getReturnValue());
        var(e, "x").setValue(new double[] {1});
        e.execute();
        assertFalse(e.getReturnValue());
    }

    @Test
    public void combinedExpressionsShareVariablesAndStopAtFalse() throws Throwable {
        // With x = 3, the first script sets y = 6 and returns true, so the second sets z = 7. With
        // x = -1, the first returns false and the second is expected not to run, leaving z
        // unmodified.
        iExpression c = engine.combineExpressions(
                engine.compileBooleanExpression("y = x * 2; return x > 0;"),
                engine.compileVoidExpression("z = y + 1;"));
        var(c, "x").setValue(new double[] {3});
        c.execute();
        assertEquals(7, var(c, "z").getDoubleValue(0), 0);
        var(c, "x").setValue(new double[] {-1});
        c.execute();
        assertFalse(c.getReturnValue());
        assertFalse(var(c, "z").isModified());
    }

    @Test
    public void formatMatchesAndSplits() throws Exception {
        iRegexp re = engine.compileRegexp("^{&d+}x{[a-z]+}$");
        assertTrue(re.isMatch("12xab"));
        assertFalse(re.isMatch("12x"));
        // split is expected to return the text of each braced part, here 12 and ab; 12x fails
        // because the second part needs at least one letter.
        assertArrayEquals(new String[] {"12", "ab"}, re.split("12xab"));
    }

    @Test
    public void syntaxErrorReportsLineAndColumn() {
        try {
            engine.compileVoidExpression("int a = 1;\r\nint b = ;");
            fail();
        } catch (cCompileError e) {
            assertEquals(2, e.getLine());
            // Positions are 1-based and counted from the start of the line after \r\n: the ; in
            // "int b = ;" is the ninth character.
            assertEquals(9, e.getCharPos());
        }
    }
}
