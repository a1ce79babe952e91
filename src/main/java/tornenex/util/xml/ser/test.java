/*
 * Writes one name and then three name/value pairs holding t instances to test.xml, then reopens
 * the file and reads back the same sequence in the same order.
 */
package tornenex.util.xml.ser;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class test {

	public static void main (String[] args) {
		try {
			try (FileOutputStream fos = new FileOutputStream("test.xml")) {
				cXmlOutputStream out = new cXmlOutputStream(fos);

				out.writeName("a");
				for (int i=0; i<3; ++i) {
					out.writeName("a");
					out.writeValue(new t());
				}

				// This flush runs before the try block closes the file stream.
				out.flush();
			}
			
			try (FileInputStream fis = new FileInputStream("test.xml")) {
				cXmlInputStream in = new cXmlInputStream(fis);

				// Reads must follow the write order exactly: one name, then three name/value
				// pairs. The values read back are discarded.
				in.readName();
				for (int i=0; i<3; ++i) {
					in.readName();
					in.readValue(new t());
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
