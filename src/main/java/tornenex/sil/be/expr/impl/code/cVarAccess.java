/*
 * Name or field access node that works as both an expression and an assignment target. build
 * resolves it into one of three forms: an environment variable (created on first use), the
 * read-only length of an array, or a public field found by reflection. execExpression and assign
 * then dispatch on whichever form was set.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class cVarAccess extends cAccess
{
  private cExpression fBaseExpression;
  private String      fName;
  private int         fNameLeft;
  private Class       fType;
  private Field       fField;
  private cVar        fVar;
  private boolean     fIsReadOnly;

  /**
   * After markCacheable, the evaluated base object stays in fBaseValue and is reused until
   * invalidateCache clears it.
   */
  private boolean     fIsCacheable;
  private Object      fBaseValue = null;

  cVarAccess(cName name, int left, int right)
  {
    super(left, right);
    fName = name.getName();
    fNameLeft = name.getLeft();
    fIsCacheable = false;
  }

  cVarAccess(cExpression base, cName name, int left, int right)
  {
    super(left, right);
    fBaseExpression = base;
    fName = name.getName();
    fNameLeft = name.getLeft();
    fIsCacheable = false;
  }

  cType asType()
  {
    if (fBaseExpression != null)
      throw new cCompileException("Bad cast", getLeft());
    return cASTFactory.typeForName(fName, getLeft(), getRight());
  }

  void build(cEnvironment env)
  {
    Class baseType = null;
    if (fBaseExpression != null)
    {
      fBaseExpression.build(env);
      baseType = fBaseExpression.getType();
    }
    else
    {
      // E.g. "a.b.c": the factory resolves "a.b" as an expression or a type, "c" becomes the field
      // name, and fNameLeft moves past the dot to where "c" starts.
      if (fName.indexOf('.') != -1)
      {
        int index = fName.lastIndexOf('.');
        cASTNode base = cASTFactory.forName(fName.substring(0, index), fNameLeft, fNameLeft + index);
        if (base instanceof cExpression)
        {
          fBaseExpression = (cExpression) base;
          fBaseExpression.build(env);
          baseType = fBaseExpression.getType();
        }
        else
        {
          baseType = ((cType) base).getType();
        }
        fName = fName.substring(index + 1);
        fNameLeft += index + 1;
      }
    }
    if (baseType == null)
    {
      fVar = env.getVar(fName);
      if (fVar == null)
      {
        env.addVar(fName);
        fVar = env.getVar(fName);
      }
      fVar.addOccurance(fNameLeft);
      fType = fVar.getType();
    }
    else if (baseType.isArray() && fName.equals("length"))
    {
      fType = Integer.TYPE;
      fIsReadOnly = true;
    }
    else
    {
      try
      {
        fField = baseType.getField(fName);
        // A type prefix can reach only static fields; an instance field with no base object counts
        // as not found.
        if (fBaseExpression == null && (fField.getModifiers() & Modifier.STATIC) == 0)
          fField = null;
      }
      catch(Exception e)
      {
        // a missing field is reported below
      }
      if (fField == null)
        throw new cCompileException("Field not found " + fName, fNameLeft);
      fType = fField.getType();
      fIsReadOnly = (fField.getModifiers() & Modifier.FINAL) != 0;
    }
  }

  Object execExpression(cRTEnvironment env) throws Throwable
  {
    if (fField != null)
    {
      // Without caching, the base is evaluated on every read; with caching, only while the cache
      // is empty. For a static field fBaseValue stays null, which Field.get ignores.
      if (fBaseExpression != null && (!fIsCacheable || fBaseValue == null))
        fBaseValue = fBaseExpression.execExpression(env);
      if (fBaseValue != null && fBaseValue instanceof cParamValue)
        return ((cParamValue) fBaseValue).getField(fField);
      return fField.get(fBaseValue);
    }
    if (fVar != null)
      return fVar.getValue(env);
    // Only the array length form reaches here, because build set neither a field nor a variable.
    return new Integer(Array.getLength(fBaseExpression.execExpression(env)));
  }

  Class getType()
  {
    return fType;
  }

  void assign(cRTEnvironment env, Object value) throws Throwable
  {
    if (fField != null)
    {
      // A cacheable assignment does not evaluate the base, so it uses the base left by an earlier
      // read.
      if (fBaseExpression != null && !fIsCacheable)
        fBaseValue = fBaseExpression.execExpression(env);
      if (fBaseValue != null && fBaseValue instanceof cParamValue)
        ((cParamValue) fBaseValue).setField(fField, value);
      else
        fField.set(fBaseValue, value);
    }
    else
      fVar.setValue(value, env);
  }

  void markCacheable()
  {
    fIsCacheable = true;
  }

  void invalidateCache()
  {
    fBaseValue = null;
  }

  boolean isReadOnly()
  {
    return fIsReadOnly;
  }
}
