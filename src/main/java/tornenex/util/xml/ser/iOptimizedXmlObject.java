/*
 * Declares methods for an object to write itself to a cXmlOutputStream and read itself from a
 * cXmlInputStream.
 */
package tornenex.util.xml.ser;

import java.io.IOException;

public interface iOptimizedXmlObject extends iXmlObject {
	public void writeObject(cXmlOutputStream os) throws IOException;
	public Object readObject(cXmlInputStream is) throws IOException;
}
