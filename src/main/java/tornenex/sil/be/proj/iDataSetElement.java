/*
 * Named, repeatable data set element with a separate attachment metadata storage.
 */
package tornenex.sil.be.proj;

public interface iDataSetElement extends iRepeatableProjectElement {
	public iIngredientStorage accessAttachmentMetaData();
}
