/*
 * Static builders that turn parsed constructs into AST nodes, each carrying the left and right
 * source offsets of its text. It resolves type names by trying the name as given, then under
 * java.lang and java.util. It unescapes string literal text. It rewrites some syntax into simpler
 * nodes. Increments and decrements become assignments of the Long 1, and post forms wrap that
 * assignment in cPostExpression. While, do-while and for loops all become a cLoopStatement with an
 * if that breaks when the condition is false.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class cASTFactory {
  /**
   * Replaces backslash escapes in literal text. b, f, n, r and t become the matching control
   * characters. A 0 after the backslash starts exactly three octal digits. Any other escaped
   * character stands for itself, which covers backslash and both quotes. Example: \041 reads octal
   * 041, which is 33, giving '!'.
   */
  static String parseJavaString(String pStr) {
    StringBuffer lBuffer = new StringBuffer(pStr.length());

    char[] lChars = pStr.toCharArray();
    int lStart = 0;
    int lPosition = pStr.indexOf('\\');
    while (lPosition != -1) {
      // Copies the plain run between the previous escape and this backslash before decoding the
      // escape.
      lBuffer.append(lChars, lStart, lPosition - lStart);

      lPosition++;
      switch (lChars[lPosition]) {
        case 'b':
          lBuffer.append('\b');
          break;

        case 'f':
          lBuffer.append('\f');
          break;

        case 'n':
          lBuffer.append('\n');
          break;

        case 'r':
          lBuffer.append('\r');
          break;

        case 't':
          lBuffer.append('\t');
          break;

        case '0':
          lBuffer.append((char) Integer.parseInt(pStr.substring(lPosition, lPosition + 3), 8));
          lPosition += 2;
          break;

        default:
          lBuffer.append(lChars[lPosition]);
          break;
      }

      // Steps past the escape's last character, so an escaped backslash is never taken as the
      // start of a further escape.
      lPosition++;
      lStart = lPosition;
      lPosition = pStr.indexOf('\\', lPosition);
    }
    // Copies the text after the last escape, or the whole text when there was none.
    lBuffer.append(lChars, lStart, lChars.length - lStart);

    return lBuffer.toString();
  }

  /**
   * Prefixes tried in order when resolving a type name, and the first class found wins. A fully
   * qualified name resolves under the empty prefix. String resolves as java.lang.String and List
   * as java.util.List.
   */
  private static final String[] kImportPackage = {"", "java.lang.", "java.util."};

  /**
   * A name that resolves as a class becomes a type node, and anything else becomes a variable
   * access. Any exception from the type lookup, not just an unknown name, falls through to the
   * variable case.
   */
  static cASTNode forName(String pVarName, int pLeft, int pRight) {
    try {
      return typeForName(pVarName, pLeft, pRight);
    } catch (Exception e) {
    }
    return nameAccess(name(pVarName, pLeft, pRight), pLeft, pRight);
  }

  static cType typeForName(String pType, int pLeft, int pRight) {
    Class lClass = null;
    for (int i = 0; i < kImportPackage.length; i++) {
      try {
        // Class.forName loads and initializes the class it finds. Any exception here just moves on
        // to the next prefix.
        lClass = Class.forName(kImportPackage[i] + pType);
        break;
      } catch (Exception e) {
      }
    }

    if (lClass == null)
      throw new cCompileException("Unknown type " + pType, pLeft);

    return new cType(lClass, pLeft, pRight);
  }

  static cType primitiveType(Class pType, int pLeft, int pRight) {
    return new cType(pType, pLeft, pRight);
  }

  static cType arrayType(cType pType, int pLeft, int pRight) {
    // Gets the array class by making an empty array of the component type. For example, int
    // becomes int[], and String[] becomes String[][].
    Class lType = Array.newInstance(pType.getType(), 0).getClass();
    return new cType(lType, pLeft, pRight);
  }

  static cExpression binaryExpression(cExpression pLHS, cOperator pOp, cExpression pRHS, int pLeft, int pRight) {
    return new cOperatorExpression(pOp, pLHS, pRHS, pLeft, pRight);
  }

  static cExpression instanceOf(cExpression pExpr, cType pType, int pLeft, int pRight) {
    return new cInstanceOfExpression(pExpr, pType, pLeft, pRight);
  }

  static cExpression literal(Object pValue, int pLeft, int pRight) {
    return new cLiteral(pValue, pLeft, pRight);
  }

  static cExpression objAllocation(cName pClass, List pParams, int pLeft, int pRight) {
    // The class name is resolved here, when the node is made, so an unknown class raises
    // cCompileException at the name's left offset.
    return new cObjectAllocationExpression(typeForName(pClass.getName(), pClass.getLeft(), pClass.getRight()),
                                           pParams, pLeft, pRight);
  }

  static cExpression arrayAllocation(cName pClass, List pDim, int pLeft, int pRight) {
    return new cArrayAlocationExpression(typeForName(pClass.getName(), pClass.getLeft(), pClass.getRight()), pDim,
                                         pLeft, pRight);
  }

  static cExpression arrayAllocation(List pDim, int pLeft, int pRight) {
    // Without a type name, the dimension list alone goes to cArrayCreationExpression.
    return new cArrayCreationExpression(pDim, pLeft, pRight);
  }

  static cExpression unaryExpression(cOperator pOper, cExpression pExpr, int pLeft,
                                     int pRight) {
    return new cOperatorExpression(pOper, pExpr, null, pLeft, pRight);
  }

  static cExpression castExpression(cType pType, cExpression pExpr, int pLeft, int pRight) {
    return new cTypeCast(pType, pExpr, pLeft, pRight);
  }

  static cExpression castExpression(cExpression pType, cExpression pExpr, int pLeft, int pRight) {
    // Here the cast target was parsed as an expression, and cTypeCast.toType turns it into a type
    // at this node's offsets.
    return new cTypeCast(cTypeCast.toType(pType, pLeft, pRight), pExpr, pLeft, pRight);
  }

  /**
   * Implicit casts carry a single position, for example the int conversions of array indexes and
   * dimensions.
   */
  static cExpression implicitCast(Class pType, cExpression pExpr, int pPos) {
    return new cTypeCast(pType, pExpr, pPos);
  }

  static cExpression preincrement(cAccess pOperand, int pLeft, int pRight) {
    // The operand is updated by an assignment node with operator code 63 and the Long literal 1.
    // predecrement does the same with code 64.
    return assignment(pOperand, oper(63, pLeft, pRight),
                      literal(new Long(1), pLeft, pRight), pLeft, pRight);
  }

  static cExpression predecrement(cAccess pOperand, int pLeft, int pRight) {
    return assignment(pOperand, oper(64, pLeft, pRight),
                      literal(new Long(1), pLeft, pRight), pLeft, pRight);
  }

  static cExpression postincrement(cAccess pOperand, int pLeft, int pRight) {
    // The same cAccess node serves as the cPostExpression operand and as the target of the
    // pre-form assignment.
    return new cPostExpression(pOperand, preincrement(pOperand, pLeft, pRight), pLeft, pRight);
  }

  static cExpression postdecrement(cAccess pOperand, int pLeft, int pRight) {
    return new cPostExpression(pOperand, predecrement(pOperand, pLeft, pRight), pLeft, pRight);
  }

  static cExpression call(cExpression pExpr, cName pMethod, List lArgs, int pLeft, int pRight) {
    return new cCallExpression(pExpr, pMethod, lArgs, pLeft, pRight);
  }

  static cExpression ifop(cExpression pCondition, cExpression pThen, cExpression pElse, int pLeft,
                          int pRight) {
    return new cIfExpression(pCondition, pThen, pElse, pLeft, pRight);
  }

  /**
   * Only loops can carry a label, because the statement is cast to cLoopStatement.
   */
  static void labelStatement(cName pLabel, cStatement pStatement) {
    ((cLoopStatement) pStatement).setLabel(pLabel.getName());
  }

  static cStatement ifStatement(cExpression pCond, cStatement pTrue, cStatement pFalse, int pLeft,
                                int pRight) {
    return new cIfStatement(pCond, pTrue, pFalse, pLeft, pRight);
  }

  static cStatement switchStatement(cExpression pExpr, List pCases, int pLeft, int pRight) {
    return new cSwitchStatement(pExpr, pCases, pLeft, pRight);
  }

  static cStatement caseStatement(cExpression pExpr, List pBody, int pLeft, int pRight) {
    return new cCaseStatement(pExpr, pBody, pLeft, pRight);
  }

  static cStatement breakStatement(cName pLabel, int pLeft, int pRight) {
    return new cBreakStatement(pLabel, pLeft, pRight);
  }

  static cStatement continueStatement(cName pLabel, int pLeft, int pRight) {
    return new cContinueStatement(pLabel, pLeft, pRight);
  }

  static cStatement returnStatement(cExpression pValue, int pLeft, int pRight) {
    return new cReturnStatement(pValue, pLeft, pRight);
  }

  static cStatement throwStatement(cExpression pValue, int pLeft, int pRight) {
    return new cThrowStatement(pValue, pLeft, pRight);
  }

  static cStatement syncStatement(cExpression pExpr, cStatement pStatement, int pLeft, int pRight) {
    return new cSyncStatement(pExpr, pStatement, pLeft, pRight);
  }

  static cStatement tryStatement(cStatement pTry, List pCatches, cStatement pFinally, int pLeft,
                                 int pRight) {
    return new cTryStatement(pTry, pCatches, pFinally, pLeft, pRight);
  }

  static cStatement whileStmt(cExpression pCond, cStatement pBody, int pLeft, int pRight) {
    // The pass starts with an if whose else branch is an unlabelled break, so the condition is
    // checked before every pass, including the first. Init and update lists are empty.
    List lInvStatements = new ArrayList();
    lInvStatements.add(new cIfStatement(pCond, emptyStatement(),
                                        breakStatement(null, pLeft, pRight), pLeft, pRight));
    lInvStatements.add(pBody);

    return new cLoopStatement(new ArrayList(), lInvStatements, new ArrayList(), pLeft, pRight);
  }

  static cStatement doWhileStmt(cExpression pCond, cStatement pBody, int pLeft, int pRight) {
    List lInvStatements = new ArrayList();
    lInvStatements.add(pBody);
    // The condition is tested after the body, so the body runs at least once. As the update
    // statement, the test also runs when the body continues.
    List lUpdStatements = new ArrayList();
    lUpdStatements.add(new cIfStatement(pCond, emptyStatement(),
                                        breakStatement(null, pLeft, pRight), pLeft, pRight));

    return new cLoopStatement(new ArrayList(), lInvStatements, lUpdStatements, pLeft, pRight);
  }

  static cStatement forStmt(List pInit, cExpression pCond, List pIter, cStatement pBody,
                            int pLeft, int pRight) {
    List lInvStatements = new ArrayList();
    // As with while, the condition is tested first. pInit and pIter become the loop's init and
    // iteration lists. An empty condition, as in for(;;), tests nothing.
    if (pCond != null)
      lInvStatements.add(new cIfStatement(pCond, new cEmptyStatement(),
                                          breakStatement(null, pLeft, pRight), pLeft, pRight));
    lInvStatements.add(pBody);

    return new cLoopStatement(pInit, lInvStatements, pIter, pLeft, pRight);
  }

  static cStatement emptyStatement() {
    return new cEmptyStatement();
  }

  static cAccess nameAccess(cName pName, int pLeft, int pRight) {
    return new cVarAccess(pName, pLeft, pRight);
  }

  static cAccess fieldAccess(cExpression pExpr, cName pName, int pLeft, int pRight) {
    return new cVarAccess(pExpr, pName, pLeft, pRight);
  }

  static cAccess arrayAccess(cExpression pVar, cExpression pIndex, int pLeft, int pRight) {
    return new cArrayAccess(pVar, pIndex, pLeft, pRight);
  }

  static cAccess arrayAccess(cName pVar, cExpression pIndex, int pLeft, int pRight) {
    return new cArrayAccess(nameAccess(pVar, pVar.getLeft(), pVar.getRight()), pIndex, pLeft,
                            pRight);
  }

  static cStatement declaration(cName pName, cExpression pInit, int pLeft, int pRight) {
    return new cDeclarationStatement(pName, pInit, pLeft, pRight);
  }

  /**
   * Gives one declared type to every declarator in a list, as in int a, b = 2. Each element must
   * be a cDeclarationStatement.
   */
  static void setType(List pDeclarations, cType pType) {
    Iterator iter = pDeclarations.iterator();
    while (iter.hasNext()) {
      cDeclarationStatement lDeclaration = (cDeclarationStatement) iter.next();
      lDeclaration.setType(pType.getType());
    }
  }

  static cStatement block(List pStatements, int pLeft, int pRight) {
    return new cBlockStatement(pStatements, pLeft, pRight);
  }

  static cStatement catchStatement(cType pType, cName pVar, cStatement pBlock, int pLeft,
                                   int pRight) {
    return new cCatchStatement(pType, pVar, pBlock, pLeft, pRight);
  }

  static cExpression assignment(cAccess pLHS, cOperator pOp, cExpression pRHS, int pLeft,
                                int pRight) {
    return new cAssignment(pLHS, pOp, pRHS, pLeft, pRight);
  }

  static cOperator oper(int pOper, int pLeft, int pRight) {
    return new cOperator(pOper, pLeft, pRight);
  }

  static cName name(String pName, int pLeft, int pRight) {
    return new cName(pName, pLeft, pRight);
  }

  static cName name(cName pName, String pSuffix, int pLeft, int pRight) {
    // Builds a dotted name with new offsets. For example, java and util give java.util.
    return new cName(pName.getName() + '.' + pSuffix, pLeft, pRight);
  }
}
