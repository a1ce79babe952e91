/*
 * Named, repeatable map element that adds nothing to its parent.
 */
package tornenex.sil.be.proj;

public interface iMapElement extends iRepeatableProjectElement {
}
