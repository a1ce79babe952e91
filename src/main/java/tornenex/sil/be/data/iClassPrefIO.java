/*
 * Preference for one class: its reference and its column order.
 */
package tornenex.sil.be.data;

public interface iClassPrefIO {
    String getClassRef();
    iColumnRefIO[] getSilColumnOrderRef();
}
