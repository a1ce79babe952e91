/*
 * Parsed type reference holding a resolved Class and its source position.
 */
package tornenex.sil.be.expr.impl.code;

class cType extends cASTNode
{
  private Class fType;

  cType(Class type, int left, int right)
  {
    super(left, right);
    fType = type;
  }

  Class getType()
  {
    return fType;
  }
}
