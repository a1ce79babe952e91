/*
 * Static implementations of the expression language's operators. cOperatorExpression looks them up
 * by name, and they are resolved by argument types, so each operator is a family of overloads for
 * boolean, int, long, float, double, string and variant operands. Arithmetic follows Java
 * semantics: int and long wrap on overflow, and integer division or modulo by zero throws
 * ArithmeticException, while float and double division yields infinity or NaN. Equality on objects
 * goes through equalsHelp, which lets cParamValue and cVariant decide how they compare with other
 * values.
 */
package tornenex.sil.be.expr.impl.code;

public class cOperators {
	public static boolean operatorNOT(boolean v){ return !v; }
	/**
	 * With boolean operands, & and | evaluate both sides, so these are the non-short-circuit
	 * boolean forms.
	 */
	public static boolean operatorAND(boolean v1,boolean v2){ return v1&v2; }
	public static boolean operatorOR(boolean v1,boolean v2){ return v1|v2; }

	public static boolean operatorGT(int v1,int v2){ return v1>v2; }
	public static boolean operatorLT(int v1,int v2){ return v1<v2; }
	public static boolean operatorEQEQ(int v1,int v2){ return v1==v2; }
	public static boolean operatorLE(int v1,int v2){ return v1<=v2; }
	public static boolean operatorGE(int v1,int v2){ return v1>=v2; }
	public static boolean operatorNOTEQ(int v1,int v2){ return v1!=v2; }
	public static boolean operatorGT(long v1,long v2){ return v1>v2; }
	public static boolean operatorLT(long v1,long v2){ return v1<v2; }
	public static boolean operatorEQEQ(long v1,long v2){ return v1==v2; }
	public static boolean operatorLE(long v1,long v2){ return v1<=v2; }
	public static boolean operatorGE(long v1,long v2){ return v1>=v2; }
	public static boolean operatorNOTEQ(long v1,long v2){ return v1!=v2; }
	public static boolean operatorGT(float v1,float v2){ return v1>v2; }
	public static boolean operatorLT(float v1,float v2){ return v1<v2; }
	public static boolean operatorEQEQ(float v1,float v2){ return v1==v2; }
	public static boolean operatorLE(float v1,float v2){ return v1<=v2; }
	public static boolean operatorGE(float v1,float v2){ return v1>=v2; }
	public static boolean operatorNOTEQ(float v1,float v2){ return v1!=v2; }
	public static boolean operatorGT(double v1,double v2){ return v1>v2; }
	public static boolean operatorLT(double v1,double v2){ return v1<v2; }
	public static boolean operatorEQEQ(double v1,double v2){ return v1==v2; }
	public static boolean operatorLE(double v1,double v2){ return v1<=v2; }
	public static boolean operatorGE(double v1,double v2){ return v1>=v2; }
	public static boolean operatorNOTEQ(double v1,double v2){ return v1!=v2; }

	/**
	 * Bitwise complement, so operatorCOMP(5) returns -6.
	 */
	public static int operatorCOMP(int v){ return ~v; }
	public static int operatorPLUS(int v){ return v; }
	public static int operatorMINUS(int v){ return -v; }
	/**
	 * Wraps on overflow, so operatorPLUS(Integer.MAX_VALUE, 1) is Integer.MIN_VALUE.
	 */
	public static int operatorPLUS(int v1,int v2){ return v1+v2; }
	public static int operatorMINUS(int v1,int v2){ return v1-v2; }
	public static int operatorMULT(int v1,int v2){ return v1*v2; }
	/**
	 * Truncates toward zero, so operatorDIV(-7, 2) is -3. A zero divisor throws
	 * ArithmeticException.
	 */
	public static int operatorDIV(int v1,int v2){ return v1/v2; }
	public static int operatorAND(int v1,int v2){ return v1&v2; }
	public static int operatorOR(int v1,int v2){ return v1|v2; }
	public static int operatorXOR(int v1,int v2){ return v1^v2; }
	/**
	 * The result takes the sign of the dividend, so operatorMOD(-7, 3) is -1.
	 */
	public static int operatorMOD(int v1,int v2){ return v1%v2; }
	/**
	 * Only the low five bits of the shift count are used, so operatorLSHIFT(1, 33) is 2.
	 */
	public static int operatorLSHIFT(int v1,int v2){ return v1<<v2; }
	/**
	 * operatorRSHIFT(-8, 1) keeps the sign and gives -4. operatorURSHIFT(-8, 1) fills with zero
	 * and gives 2147483644.
	 */
	public static int operatorRSHIFT(int v1,int v2){ return v1>>v2; }
	public static int operatorURSHIFT(int v1,int v2){ return v1>>>v2; }

	public static long operatorCOMP(long v){ return ~v; }
	public static long operatorPLUS(long v){ return v; }
	public static long operatorMINUS(long v){ return -v; }
	public static long operatorPLUS(long v1,long v2){ return v1+v2; }
	public static long operatorMINUS(long v1,long v2){ return v1-v2; }
	public static long operatorMULT(long v1,long v2){ return v1*v2; }
	public static long operatorDIV(long v1,long v2){ return v1/v2; }
	public static long operatorAND(long v1,long v2){ return v1&v2; }
	public static long operatorOR(long v1,long v2){ return v1|v2; }
	public static long operatorXOR(long v1,long v2){ return v1^v2; }
	public static long operatorMOD(long v1,long v2){ return v1%v2; }
	/**
	 * The long shifts use the low six bits of the count, so operatorLSHIFT(1L, 65L) is 2.
	 */
	public static long operatorLSHIFT(long v1,long v2){ return v1<<v2; }
	public static long operatorRSHIFT(long v1,long v2){ return v1>>v2; }
	public static long operatorURSHIFT(long v1,long v2){ return v1>>>v2; }

	/**
	 * No complement, bitwise, modulo or shift overloads exist for float or double, so those
	 * operators on floating operands fail to resolve unless an integer overload accepts the
	 * arguments.
	 */
	public static float operatorPLUS(float v){ return v; }
	public static float operatorMINUS(float v){ return -v; }
	public static float operatorPLUS(float v1,float v2){ return v1+v2; }
	public static float operatorMINUS(float v1,float v2){ return v1-v2; }
	public static float operatorMULT(float v1,float v2){ return v1*v2; }
	/**
	 * Division by zero gives infinity or NaN instead of throwing, so operatorDIV(1f, 0f) is
	 * Infinity.
	 */
	public static float operatorDIV(float v1,float v2){ return v1/v2; }

	public static double operatorPLUS(double v){ return v; }
	public static double operatorMINUS(double v){ return -v; }
	public static double operatorPLUS(double v1,double v2){ return v1+v2; }
	public static double operatorMINUS(double v1,double v2){ return v1-v2; }
	public static double operatorMULT(double v1,double v2){ return v1*v2; }
	public static double operatorDIV(double v1,double v2){ return v1/v2; }

	/**
	 * String concatenation is mapped onto operatorAND, and Java string conversion joins the
	 * operands, so operatorAND("a", 2.5) is "a2.5". The cParamValue and cVariant overloads use
	 * those classes' toString, which for cParamValue joins multiple values with ';'.
	 */
	public static String operatorAND(String v1,Object v2){ return v1+v2; }
	public static String operatorAND(String v1,cParamValue v2){ return v1+v2; }
	public static String operatorAND(String v1,cVariant v2){ return v1+v2; }
	public static String operatorAND(String v1,double v2){ return v1+v2; }
	public static String operatorAND(String v1,long v2){ return v1+v2; }
	
	/**
	 * Object equality delegates to equalsHelp. The cVariant/double and cParamValue/NULL overloads
	 * let the variant or parameter side decide, whichever argument order is written.
	 */
	public static boolean operatorEQEQ(Object v1,Object v2){ return equalsHelp(v1,v2); }
	public static boolean operatorEQEQ(cVariant v1,double v2){ return v1.equals(v2); }
	public static boolean operatorEQEQ(double v1,cVariant v2){ return v2.equals(v1); }
	public static boolean operatorEQEQ(cParamValue v1,cLiteral.NULL v2){ return v1.equals(v2); }
	public static boolean operatorEQEQ(cLiteral.NULL v1,cParamValue v2){ return v2.equals(v1); }
	/**
	 * Each NOTEQ overload negates the EQEQ overload with the same argument types, so the two
	 * always agree.
	 */
	public static boolean operatorNOTEQ(Object v1,Object v2){ return !operatorEQEQ(v1,v2); }
	public static boolean operatorNOTEQ(cVariant v1,double v2){ return !operatorEQEQ(v1,v2); }
	public static boolean operatorNOTEQ(double v1,cVariant v2){ return !operatorEQEQ(v1,v2); }
	public static boolean operatorNOTEQ(cParamValue v1,cLiteral.NULL v2){ return !operatorEQEQ(v1,v2); }
	public static boolean operatorNOTEQ(cLiteral.NULL v1,cParamValue v2){ return !operatorEQEQ(v1,v2); }
	
	/**
	 * Identical references are equal, including two nulls, while a single null is unequal.
	 * Otherwise a cParamValue on either side is asked first, then a cVariant, so the wrapper's
	 * equals decides. For example, equalsHelp("x", pv) calls pv.equals("x"), because String.equals
	 * would reject a non-String.
	 */
	private static boolean equalsHelp(Object o1,Object o2){
		if (o1 == o2) return true;
		if ((o1 == null)||(o2 == null)) return false;
		if (o1 instanceof cParamValue) return o1.equals(o2);
		if (o2 instanceof cParamValue) return o2.equals(o1);
		if (o1 instanceof cVariant) return o1.equals(o2);
		if (o2 instanceof cVariant) return o2.equals(o1);
		return o1.equals(o2);
	}
}
