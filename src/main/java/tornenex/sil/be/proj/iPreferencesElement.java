/*
 * Single preferences element with only the inherited body storage.
 */
package tornenex.sil.be.proj;

public interface iPreferencesElement extends iProjectElement {
}
