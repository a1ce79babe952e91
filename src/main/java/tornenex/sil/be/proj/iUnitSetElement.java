/*
 * Single unit set element with only the inherited body storage.
 */
package tornenex.sil.be.proj;

public interface iUnitSetElement extends iProjectElement {
}
