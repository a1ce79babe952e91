/*
 * Tests the XML object streams. A Part graph is written with cXmlOutputStream and read back with
 * cXmlInputStream into a fresh Part. The package's test driver is run, and a self-closing element
 * followed by a sibling is read. Part only implements iXmlObject and declares private fields,
 * which the tests read directly after deserializing.
 */
package tornenex.util.xml.ser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class XmlSerTest {
    static class Part implements iXmlObject {
        private String name;
        private double[] sizes;
        private Part child;
    }

    @Test
    public void writesAndReadsObjectBack() throws Exception {
        Part part = new Part();
        // The '<' in the name and the NaN size check that special characters and values survive
        // the round trip. assertArrayEquals on doubles treats NaN as equal to NaN, so delta 0
        // works.
        part.name = "a < b";
        part.sizes = new double[] {1.5, Double.NaN};
        part.child = new Part();
        part.child.name = "inner";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        cXmlOutputStream out = new cXmlOutputStream(bytes);
        out.writeName("part");
        out.writeValue(part);
        out.flush();

        cXmlInputStream in = new cXmlInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("part", in.readName());
        Part back = (Part) in.readValue(new Part());
        assertEquals("a < b", back.name);
        assertArrayEquals(new double[] {1.5, Double.NaN}, back.sizes, 0);
        assertEquals("inner", back.child.name);
        // The inner Part's child was never set, so it must read back as null rather than as an
        // empty Part.
        assertNull(back.child.child);
    }

    @Test
    public void driverMainReadsBackWhatItWrote() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Redirecting System.err means any message the driver prints fails the final empty-string
        // check. The finally block restores the original stream even if main throws.
        System.setErr(new PrintStream(errors, true));
        try {
            test.main(new String[0]);
        } finally {
            System.setErr(err);
            // Deletes test.xml from the working directory, the file the driver writes, whether or
            // not main succeeded.
            new File("test.xml").delete();
        }
        assertEquals("", errors.toString());
    }

    @Test
    public void selfClosingElementKeepsTheNextSibling() throws Exception {
        // The empty <name/> must not swallow the following <child> element, whose inner name has
        // to reach back.child.
        String xml = "<part><name/><child><name>inner</name></child></part>";
        cXmlInputStream in = new cXmlInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("part", in.readName());
        Part back = (Part) in.readValue(new Part());
        assertEquals("inner", back.child.name);
    }
}
