package tornenex.util.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The cDtdCache class implements a simple caching mechanism that only caches
 * DTDs.
 */
public class cDtdCache {

    /**
     * The DTD cache
     */
    private static final Map  fCache     = Collections.synchronizedMap( new HashMap( ) );

    /**
     * The buffer increment
     */
    private static final int kIncrement = 4096;

    /**
     * Get a DTD
     * 
     * @param location
     *            the dtd's location
     * @return the cached dtd
     */
     public static final InputSource getDtd( String location ) throws SAXException {

        byte[] data;
        // Locking on the interned string means concurrent first requests for one location load it
        // only once, while different locations load in parallel.
        synchronized (location.intern( ) ) {
            data = (byte[]) fCache.get( location );
            if (null == data) {
                data = load( location );
                fCache.put( location, data );
            }
        }
        // Each caller gets its own stream over the shared bytes, so read positions are
        // independent.
        InputSource source = new InputSource( new ByteArrayInputStream( data ) );
        // The system id lets relative references inside the DTD resolve against its location.
        source.setSystemId( location );
        return source;
    }

    /**
     * Grow a buffer
     * 
     * @param buffer
     *            buffer to grow
     * @return the new buffer
     */
    private static byte[] grow( byte[] buffer ) {

        // Grows by a fixed 4096 bytes, not by doubling.
        byte[] nbuffer = new byte[buffer.length + kIncrement];
        System.arraycopy( buffer, 0, nbuffer, 0, buffer.length );
        return nbuffer;
    }

    /**
     * Load a dtd file into a byte array
     * 
     * @param location
     *            the dtd's location
     * @return a byte array containing the dtd's text
     * @exception SAXException
     *                an exception thrown
     */
    private static byte[] load( String location ) throws SAXException {

        InputStream in = null;
        try {
            in = (new URL( location )).openStream( );
            byte[] buffer = new byte[kIncrement];
            int current = 0;
            while (true) {
                if (current == buffer.length) {
                    buffer = grow( buffer );
                }
                // Growing first keeps the requested length above zero. A 5000-byte DTD fills 4096
                // bytes, grows to 8192, reads 904 more, then hits end of stream and is trimmed to
                // 5000.
                int count = in.read( buffer, current, buffer.length - current );
                if (-1 == count) {
                    byte[] byteArray = new byte[current];
                    System.arraycopy( buffer, 0, byteArray, 0, current );
                    buffer = byteArray;
                    break;
                }
                current += count;
            }
            return buffer;
        } catch (Exception e) {
        } finally {
            if (null != in) {
                try {
                    in.close( );
                } catch (Exception e) {
                }
            }
        }
        // Any failure to open or read, including a malformed URL, ends here with the location in
        // the message.
        throw new SAXException( "Unable to load dtd from location \"" + location + "\"" );
    }
}
