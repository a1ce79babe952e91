/*
 * Per-run interpreter state: declared variable values keyed by their cVar node, a name-keyed map
 * of environment variables, the boolean result set by a return statement, and one cMethods
 * instance bound to this environment.
 */
package tornenex.sil.be.expr.impl.code;

import java.util.HashMap;
import java.util.Map;

class cRTEnvironment{

private boolean fReturnValue;
private final Map fVarMap = new HashMap();
private final Map fEnvVarMap = new HashMap();
private final cMethods fMethods = new cMethods(this);

void initVar(cVar var,cParamValue value){
	fVarMap.put(var,value);
}
Object getEnvVar(String name){
	return fEnvVarMap.get(name);
}
void setEnvVar(String name,Object value){
	fEnvVarMap.put(name,value);
}
/**
 * Returns null for a variable never passed to initVar.
 */
cParamValue getValue(cVar var){
	return (cParamValue)fVarMap.get(var);
}
boolean getReturnValue(){
	return fReturnValue;
}
void setReturnValue(boolean b){
	fReturnValue = b;
}

cMethods getMethodEnvironment(){
		return fMethods;
}
}
