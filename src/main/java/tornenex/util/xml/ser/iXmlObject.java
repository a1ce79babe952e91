/*
 * Empty marker interface that gives implementers no methods to provide.
 */
package tornenex.util.xml.ser;

public interface iXmlObject {
}
