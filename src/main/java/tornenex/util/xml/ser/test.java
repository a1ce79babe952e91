package tornenex.util.xml.ser;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class test {

	public static void main (String[] args) {
		try {
			cXmlOutputStream out = new cXmlOutputStream(new FileOutputStream("test.xml"));

			out.writeName("a");
			for (int i=0; i<3; ++i) {
				out.writeName("a");
				out.writeValue(new t());
			}

			out.flush();
			
			// Reads test.xml back in write order; the flush above must come first.
			cXmlInputStream in = new cXmlInputStream(new FileInputStream("test.xml"));

			in.readName();
			for (int i=0; i<3; ++i) {
				in.readName();
				in.readValue(new t());
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
