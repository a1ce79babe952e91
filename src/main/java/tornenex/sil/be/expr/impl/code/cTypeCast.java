/*
 * Cast expression node, either explicit from source or implicit (the three-argument constructor).
 * build checks the static types: it is a compile error if an implicit cast needs an explicit one
 * or if the cast is impossible. At run time the value is converted through the cParamValue or
 * cVariant helpers, by primitive widening or narrowing, or by a checked reference cast.
 */
package tornenex.sil.be.expr.impl.code;

class cTypeCast extends cExpression
{
  /**
   * Widening chain: a type promotes to any type at or after its own index, e.g. short (1) to float
   * (4), but not long (3) to int (2).
   */
  private final static Class[] kPromotionType1 =
    { byte.class, short.class, int.class, long.class, float.class, double.class };
  /**
   * The second chain starts at char, so char widens to int and above but never to byte or short.
   */
  private final static Class[] kPromotionType2 =
    { char.class, int.class, long.class, float.class, double.class };

  private cExpression fExpression;
  private Class       fType;
  private int         fTypeLeft;
  private boolean     fIsExplicit;

  cTypeCast(cType type, cExpression expression, int left, int right)
  {
    super(left, right);
    fExpression = expression;
    fType = type.getType();
    fTypeLeft = type.getLeft();
    fIsExplicit = true;
  }

  /**
   * Implicit form: build rejects conversions here that only an explicit cast would allow.
   */
  cTypeCast(Class type, cExpression expression, int left)
  {
    super(left, left);
    fExpression = expression;
    fType = type;
    fTypeLeft = left;
    fIsExplicit = false;
  }

  static cType toType(cExpression e, int left, int right)
  {
    if (e instanceof cVarAccess)
      return ((cVarAccess) e).asType();

    throw new cCompileException("Bad cast", left);
  }

  void build(cEnvironment env)
  {
    fExpression.build(env);
    Class type = fType;
    Class fromType = fExpression.getType();
    // An implicit cast gets this more specific error when an explicit cast would have worked.
    if (!fIsExplicit && !canCastImplicit(fromType, type) && canCastExplicit(fromType, type))
      throw new cCompileException("Explicit cast required", fTypeLeft);

    if (!canCastExplicit(fromType, type))
      throw new cCompileException("Can not cast from " + fExpression.getType() + " to " + fType, fTypeLeft);
  }

  Object execExpression(cRTEnvironment env) throws Throwable
  {
    Object value = fExpression.execExpression(env);
    // Null passes through for every target type, primitives included.
    if (value == null)
      return value;
    Class type = fType;
    if (value instanceof cParamValue)
      return cParamValue.castTo((cParamValue) value, type);
    if (value instanceof cVariant)
      return cVariant.castTo((cVariant) value, type);
    if (type.isPrimitive())
      return castPrimitive(value, type);
    if (type == cParamValue.class)
      return cParamValue.castFrom(value);
    if (type == cVariant.class)
      return cVariant.castFrom(value);
    // A reference target fails like a Java cast, naming the value's class.
    if (!type.isInstance(value))
      throw new ClassCastException(value.getClass().getName());
    return value;
  }

  Class getType()
  {
    return fType;
  }

  static boolean canCastImplicit(Class from, Class to)
  {
    if (from == to || to.isAssignableFrom(from))
      return true;

    if (from == cParamValue.class)
      return cParamValue.canCastImplicit(to);
    if (from == cVariant.class)
      return cVariant.canCastImplicit(to);
    if (from == cLiteral.NULL.class)
      return !to.isPrimitive();

    if (from.isPrimitive() && to.isPrimitive())
      return canPromote(from, to, kPromotionType1) || canPromote(from, to, kPromotionType2);

    return false;
  }

  /**
   * Adds narrowing: from.isAssignableFrom(to) allows downcasts, and any two non-boolean primitives
   * convert, e.g. double to byte.
   */
  static boolean canCastExplicit(Class from, Class to)
  {
    if (canCastImplicit(from, to) || from.isAssignableFrom(to))
      return true;

    if (from == cParamValue.class)
      return cParamValue.canCastExplicit(to);
    if (from == cVariant.class)
      return cVariant.canCastExplicit(to);

    // Can cast from numeric type or character type to any
    // numeric type or character type except boolean.
    return
      from.isPrimitive() && to.isPrimitive() &&
      from != Boolean.TYPE && to != Boolean.TYPE;
  }

  /**
   * Finds both types' indices in one chain; a type not in the chain keeps -1 and fails. E.g. int
   * to long in the first chain: 2 then 3, true; long to int: 3 then 2, false.
   */
  private static boolean canPromote(Class from, Class to, Class[] promotionType)
  {
    if (from == to)
      return true;
    int fromIndex = -1;
    int toIndex = -1;
    for(int i = 0;i < promotionType.length;i++)
    {
      if (from == promotionType[i])
        fromIndex = i;
      if (to == promotionType[i])
        toIndex = i;
    }

    // both are numeric
    return
      (toIndex >= fromIndex) &&
      (fromIndex >= 0) &&
      (toIndex >= 0);
  }

  /**
   * An exact wrapper match returns the value itself. Otherwise the value goes through long and
   * double: integral targets truncate the long (300 to byte gives 44, Double 3.7 to int gives 3),
   * and float and double come from the double.
   */
  static Object castPrimitive(Object value, Class type)
  {
    if (
      (type == Boolean.TYPE ? (value.getClass() == Boolean.class) :
      (type == Byte.TYPE ? (value.getClass() == Byte.class) :
      (type == Character.TYPE ? (value.getClass() == Character.class) :
      (type == Short.TYPE ? (value.getClass() == Short.class) :
      (type == Integer.TYPE ? (value.getClass() == Integer.class) :
      (type == Long.TYPE ? (value.getClass() == Long.class) :
      (type == Float.TYPE ? (value.getClass() == Float.class) :
      (type == Double.TYPE ? (value.getClass() == Double.class) : false)))))))))
      return value;

    long longValue;
    double doubleValue;
    if (value instanceof Character)
    {
      longValue = ((Character) value).charValue();
      doubleValue = longValue;
    }
    else
    {
      Number number = (Number) value;
      longValue = number.longValue();
      doubleValue = number.doubleValue();
    }
    if (type == Byte.TYPE)
      return new Byte((byte) longValue);
    if (type == Character.TYPE)
      return new Character((char) longValue);
    if (type == Short.TYPE)
      return new Short((short) longValue);
    if (type == Integer.TYPE)
      return new Integer((int) longValue);
    if (type == Long.TYPE)
      return new Long(longValue);
    if (type == Float.TYPE)
      return new Float((float) doubleValue);
    if (type == Double.TYPE)
      return new Double(doubleValue);
    throw new RuntimeException("should not happen");
  }
}
