/*
 * Holds one operator token of the expression language with its source span, and maps the numeric
 * token to the name of the static cOperators method that implements it. removeAssignment turns a
 * compound assignment token into its plain counterpart through removeAssignmentHelp.
 */
package tornenex.sil.be.expr.impl.code;

class cOperator extends cASTNode{

	private int fOperator;

cOperator(int op,int left,int right){
	super(left,right);
	fOperator = op;
	}
	int getOperator(){
		return fOperator;
	}
	cOperator removeAssignment(){
		// The new node keeps the left position but ends one position earlier, so its span no
		// longer covers the last character of the compound token.
		return cASTFactory.oper(removeAssignmentHelp(),getLeft(),getRight()-1);
	}
	// maps a compound assignment token (63..73) to its plain operator token (52..62)
private int removeAssignmentHelp(){
		switch(fOperator){
		case 63: return 52;
		case 64: return 53;
		case 65: return 54;
		case 66: return 55;
		case 67: return 56;
		case 68: return 57;
		case 69: return 58;
		case 70: return 59;
		case 71: return 60;
		case 72: return 61;
		case 73: return 62;
		// Any token outside 63..73 arrives here, so callers must pass only compound assignment
		// operators.
		default: throw new RuntimeException("should not happen");
		}
	}

	
	/**
	 * Returns only the method name. The overload with matching argument types is chosen later by
	 * the call machinery. Tokens without an entry throw, including 48 and 49, which
	 * cOperatorExpression evaluates itself.
	 */
	String getOperatorFunction(){
		switch(fOperator){
		case 54:                    return "operatorMULT";
		case 55:                    return "operatorDIV";
		case 41:                    return "operatorCOMP";
		case 40:                    return "operatorNOT";
		case 44:                    return "operatorEQEQ";
		case 47:                    return "operatorNOTEQ";
		case 38:                    return "operatorGT";
		case 39:                    return "operatorLT";
		case 45:                    return "operatorLE";
		case 46:                    return "operatorGE";
		case 52:                    return "operatorPLUS";
		case 53:                    return "operatorMINUS";
		case 56:                    return "operatorAND";
		case 57:                    return "operatorOR";
		case 58:					return "operatorXOR";
		case 59:					return "operatorMOD";
		case 60:                    return "operatorLSHIFT";
		case 61:                    return "operatorRSHIFT";
		case 62:                    return "operatorURSHIFT";
		default: throw new RuntimeException("should not happen");
		}
	}
}
