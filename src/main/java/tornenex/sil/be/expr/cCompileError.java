/*
 * Compile error carrying a message and the 1-based line and column where parsing failed, or 0, 0
 * when unknown.
 */
package tornenex.sil.be.expr;

public class cCompileError extends Exception {
  private int fLine;
  private int fChar;

  public cCompileError(String pMessage, int pLine, int pChar) {
    super(pMessage);
    fLine = pLine;
    fChar = pChar;
  }

  public int getLine() {
    return fLine;
  }

  public int getCharPos() {
    return fChar;
  }
}
