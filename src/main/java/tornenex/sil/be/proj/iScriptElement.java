/*
 * Named, repeatable script element that adds nothing to its parent.
 */
package tornenex.sil.be.proj;

public interface iScriptElement extends iRepeatableProjectElement {
}
