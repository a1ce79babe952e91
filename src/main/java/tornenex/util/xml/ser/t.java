/*
 * Sample iXmlObject holding a private int and a string array with one null entry.
 */
package tornenex.util.xml.ser;

class t implements iXmlObject {

	private int abc = 345;
	public String[] d = {"a","b", null};
}
