/*
 * Tests cConverter's element-state handling with a small converter for
 * <part><name/><size/></part>, fed by cParser from an in-memory UTF-8 string. PartConverter
 * records getValue() whenever an element ends in state 2 or 4, which the tests expect to be the
 * name and size elements, in that order.
 */
package tornenex.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.AttributeList;

public class ConverterFaultsTest {
    /** Collects the text of each name and size element of {@code <part><name/><size/></part>}. */
    static class PartConverter extends cConverter {
        final List<String> values = new ArrayList<String>();
        protected String[] getTags() { return new String[] {"part", "name", null, "size", null, null}; }
        /**
         * A fresh boolean[6] is all false, so none of the six tag entries is optional.
         */
        protected boolean[] getOptional() { return new boolean[6]; }
        protected boolean[] getPhantom() { return null; }
        /**
         * Returning this keeps a single converter for the nested elements, so every endElement
         * call lands in the same values list.
         */
        protected cConverter startElement(AttributeList attributes) { return this; }
        protected void endElement() {
            if (fState == 2 || fState == 4) values.add(getValue());
        }
    }

    private static List<String> parse(String xml) throws Exception {
        PartConverter converter = new PartConverter();
        new cParser("file:/part.xml", false).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), null, converter);
        return converter.values;
    }

    @Test
    public void elementAfterAClosedSiblingIsAccepted() throws Exception {
        // The empty <size/> that follows a closed <name> must still be accepted and recorded,
        // giving two values.
        assertEquals(2, parse("<part><name>R1</name><size/></part>").size());
    }

    @Test
    public void eachElementValueStartsEmpty() throws Exception {
        // The size must read "0603" alone, not carry the "R1" text left from the name element.
        assertEquals("[R1, 0603]", parse("<part><name>R1</name><size>0603</size></part>").toString());
    }
}
