/*
 * Tree node holding a name and its left and right positions.
 */
package tornenex.sil.be.expr.impl.code;

class cName extends cASTNode {
	private String fName;
	
	cName (String name, int left, int right){
		super (left, right);
		fName = name;
	}
	
	String getName(){
		return fName;
	}
}
