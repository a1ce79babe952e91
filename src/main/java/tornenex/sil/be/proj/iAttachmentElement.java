/*
 * Named, repeatable attachment element that adds no methods of its own.
 */
package tornenex.sil.be.proj;

public interface iAttachmentElement extends iRepeatableProjectElement {
	
}
