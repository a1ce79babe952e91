/*
 * Script variable value made of an ordered list of cVariant values, an optional numeric range, and
 * a modified flag that the mutators set and reset clears. The public length, min, max and range
 * fields are constants. getField and setField take a reflective Field and answer by its name from
 * the list size and range state instead. The static castTo, canCastImplicit and castFrom convert
 * between this type and Java values or arrays, element by element through cVariant.
 */
package tornenex.sil.be.expr.impl.code;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.expr.cLString;
import tornenex.sil.be.expr.iVariable;

public class cParamValue implements iVariable {
	
	
	private 		String fSourceName;
	private 		String fName;
	/**
	 * Holds the source positions of the name, one per entry of the constructor's list. That list
	 * must contain Integers.
	 */
	private 		int fLeft[];
	private final   List fValues = new ArrayList();
	public final    int length = 0; // for field accessing fake
	public final    double min = 0; // for field accessing fake
	public final    double max = 0; // for field accessing fake
	public final    boolean range = false; // for field accessing fake
	/**
	 * The range flag is independent of fValues. equals and toString give the range priority over
	 * the list, but only after the empty check.
	 */
	private         boolean fIsRange;
	private         double fRangeHi;
	private			double fRangeLo;
	private			boolean fIsModified;
	
 	
 	cParamValue(String name,List left){
 		fName = name;
 		fSourceName = name;
 		fLeft = new int[left.size()];
 		for(int i=0;i<fLeft.length;i++){
 			fLeft[i] = ((Integer)left.get(i)).intValue();
 		}
 	}
 	
 	/**
 	 * Copies from o through assignFrom, so null gives an empty value and an array gives one
 	 * element per entry.
 	 */
 	cParamValue(Object o) throws Throwable{
 		assignFrom(o);
 	}
 						 								
	public String getName(){
		return fName;
	}
	
	public void setName(String n){
		fName = n;
	}
		
	int[] getNameStart(){
		return fLeft;
	}
		
	String getSourceName(){
		return fSourceName;
	}
	public boolean isModified(){
		return fIsModified;
	}
	
  	void reset(){
 		fIsModified = false;
	}
	/**
	 * An empty list means null, whatever the range fields hold.
	 */
	public boolean isNull(){
		return fValues.size()== 0;
	}
	public boolean isRange(){
		return fIsRange;
	}
	
	public int getValueCount(){
		return fValues.size();
	}
	
	/**
	 * idx must be in 0..getValueCount()-1, and the element must be a cVariant.
	 */
	public cLString getStringValue(int idx){
		return ((cVariant)fValues.get(idx)).toLString();
	}
	
	public double getDoubleValue(int idx){
		return ((cVariant)fValues.get(idx)).toDouble();
	}
	
	public void setNull(){
		fValues.clear();
		fIsRange = false;
		fIsModified = true;
	}
	/**
	 * Orders the bounds, so setRange(5, 2) stores lo 2 and hi 5. The value list is left unchanged.
	 */
	public void setRange(double v1,double v2)
	{
		fIsRange = true;
		fRangeLo = Math.min(v1,v2);
		fRangeHi = Math.max(v1,v2);
		fIsModified = true;
	}
	public void setValue(cLString l[]){
		// setNull empties the list and clears the range flag before the new values are added.
		setNull();
		for(int i=0;i<l.length;i++)
		{
			fValues.add(new cVariant(l[i]));
		}
		fIsModified = true;
	}
	public void setValue(double d[]){
		setNull();
		for(int i=0;i<d.length;i++)
		{
			fValues.add(new cVariant(d[i]));
		}
		fIsModified = true;
	}	
	
 Object getValueAt(int idx){
 	if ((idx < 0)||(idx >= fValues.size())) throw new ArrayIndexOutOfBoundsException(idx);
	return fValues.get(idx);
}

 void setValueAt(int idx,Object value){
	if ((idx < 0)||(idx >= fValues.size())) throw new ArrayIndexOutOfBoundsException(idx);
	fValues.set(idx,value);
 }
 
 Object getField(Field f){
 	// length reports the current element count, so three values give 3.
 	if ("length".equals(f.getName())) return new Integer(fValues.size());
 	if ("min".equals(f.getName())) return new Double(fRangeLo);
 	if ("max".equals(f.getName())) return new Double(fRangeHi);
 	if ("range".equals(f.getName())) return new Boolean(fIsRange);
 	throw new RuntimeException("should not happen");
 }
 
void setField(Field f,Object v) throws Throwable{
 	// length is read only. Writing min or max also switches the value into range mode, and v must
 	// then be a Number.
 	if ("length".equals(f.getName())) throw new Exception("array.length is read only");
 	if ("min".equals(f.getName()))
	{
	 fRangeLo = ((Number)v).doubleValue();
	 fIsRange = true;
	}
 	else if ("max".equals(f.getName()))
 	{
	 fRangeHi = ((Number)v).doubleValue();
	 fIsRange = true;
 	}
 	else if ("range".equals(f.getName())) fIsRange = ((Boolean)v).booleanValue();
 	else throw new RuntimeException("should not happen");
 }

//------ static methods for conversions
 
 static Object castTo(cParamValue v,Class type) throws Throwable{
	// cParamValue itself, or a supertype such as Object, receives the value unconverted.
	if (type.isAssignableFrom(cParamValue.class)) return v;
 	if (type.isArray()){
 		// Builds one converted element per value, so three values cast to double[] give an array
 		// of length 3.
 		Object a = Array.newInstance(type.getComponentType(),v.getValueCount());
 		for(int i=0;i<v.getValueCount();i++){
 			Array.set(a,i,cVariant.castTo((cVariant)v.fValues.get(i),type.getComponentType()));
 		}
 		return a;
 	}
	 // A non-array target takes at most one value: none gives null, one is converted by cVariant,
	 // and more than one throws.
	 switch(v.getValueCount()){
	 	case 0: return null;
	 	case 1: return cVariant.castTo((cVariant)v.fValues.get(0),type);
	 	default: throw new Exception("Variable conversion error");
	 }
 }	

 static boolean canCastImplicit(Class type){
 	return type.isAssignableFrom(cParamValue.class)||
 		   (type.isArray() && cVariant.canCastImplicit(type.getComponentType()))||
 		   cVariant.canCastImplicit(type);
 }
 static boolean canCastExplicit(Class type){
 	return canCastImplicit(type)||cVariant.canCastExplicit(type);
 }
 
 static cParamValue castFrom(Object v) throws Throwable{
	return new cParamValue(v);
 }
 
 /**
  * The list is cleared and the modified flag set before the null check, so assigning null leaves
  * an empty, modified value. The range fields are copied only from another cParamValue, and the
  * same element objects are added. For other sources the range state stays as it was.
  */
 void assignFrom(Object v) throws Throwable{
 	fValues.clear();
 	fIsModified = true;
 	if (v== null) return;
 	if (v instanceof cParamValue){
 		cParamValue pv = (cParamValue)v;
 		for(Iterator i = pv.fValues.iterator();i.hasNext();){
 			fValues.add(i.next());
 		}
 		fIsRange = pv.fIsRange;
 		fRangeHi = pv.fRangeHi;
 		fRangeLo = pv.fRangeLo;
 	}else if (v.getClass().isArray()){
 		int l = Array.getLength(v);
 		for(int i=0;i<l;i++) fValues.add(cVariant.castFrom(Array.get(v,i)));
 	}else{
 		fValues.add(cVariant.castFrom(v));
 	}
 }
 
public boolean equals(Object v){
 	// null matches only an empty value.
 	if (v==null) return isNull();
 	if (v instanceof cParamValue){
 		cParamValue other = (cParamValue)v;
 		// Two empty values are equal, and an empty value equals no non-empty one. Otherwise, if
 		// either side is a range, both must be ranges with identical bounds, and the lists are not
 		// compared.
 		if (isNull() || other.isNull()){
 			return (isNull() && other.isNull());
 		}else if (isRange() || other.isRange()){
 			return isRange()&&other.isRange()&&fRangeLo == other.fRangeLo&&fRangeHi == other.fRangeHi;
 		}
 		if (getValueCount() != other.getValueCount()) return false;
 		for(int i=0;i<fValues.size();i++){
 			if (!fValues.get(i).equals(other.fValues.get(i))) return false;
 		}
 		return true;
	}
 	// Any other object is compared against the single element, so only a one-value list can match
 	// it.
 	if (getValueCount()==1) return ((cVariant)fValues.get(0)).equals(v);
 	return false;
}
public boolean equals(double d){
 	if (getValueCount()==1)	return ((cVariant)fValues.get(0)).equals(d);
 	return false;
}
 public String toString(){
	if (isNull()) return "";
	// A range prints its bounds, so setRange(1, 3) gives "1.0 -> 3.0". A list is joined with ';'.
	if (isRange()) return ""+fRangeLo+" -> "+fRangeHi;
 	StringBuffer b = new StringBuffer();
 	for(int i=0;i<getValueCount();i++){
 		if (i!=0) b.append(";");
 		b.append(fValues.get(i).toString());
 	}
 	return b.toString();
 }
}
