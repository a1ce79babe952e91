/*
 * Constant expression. Its static type comes from the value: boxed numbers, booleans and chars map
 * to their primitive types, null maps to the marker class `NULL`, and any other value keeps its
 * own class.
 */
package tornenex.sil.be.expr.impl.code;

class cLiteral extends cExpression {
	private Object	fValue;
	private Class	fType;
	
	public class NULL {
	}

	cLiteral (Object value, int left, int right){
		super (left, right);
		fValue = value;
		if (value == null){
			// Null has no class of its own, so the `NULL` marker stands in as its type.
			fType = NULL.class;
		}else {
			Class cls = value.getClass();
			if (cls == Integer.class){
				fType = Integer.TYPE;
			}else if (cls == Long.class){
				fType = Long.TYPE;
			}else if (cls == Float.class){
				fType = Float.TYPE;
			}else if (cls == Double.class){
				fType = Double.TYPE;
			}else if (cls == Boolean.class){
				fType = Boolean.TYPE;
			}else if (cls == Character.class){
				fType = Character.TYPE;
			}else{
				// For example, a `String` literal keeps `String.class`.
				fType = cls;
			}
		}
	}

	void build (cEnvironment env){
	}
	
	Object execExpression (cRTEnvironment env){
		return fValue;
	}
	
	Class getType(){
		return fType;
	}
	
}
