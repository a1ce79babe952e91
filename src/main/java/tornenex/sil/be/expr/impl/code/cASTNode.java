/*
 * Base of AST nodes, holding the left and right source offsets used in compile error positions.
 */
package tornenex.sil.be.expr.impl.code;

abstract class cASTNode {
  private int fLeft;
  private int fRight;

  cASTNode(int pLeft, int pRight) {
    fLeft = pLeft;
    fRight = pRight;
  }

  //------
  int getLeft() { return fLeft; }
  int getRight() { return fRight; }
}
