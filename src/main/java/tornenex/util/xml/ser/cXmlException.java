/*
 * Reports XML reading errors as an IOException that carries only a message.
 */
package tornenex.util.xml.ser;

import java.io.IOException;

public class cXmlException extends IOException {
    /**
     * Constructs a cXmlException
     */
    public cXmlException(String message) {
        super(message);
    }
}
