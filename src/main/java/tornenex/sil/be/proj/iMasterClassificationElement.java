/*
 * Single master classification element with two separate attachment metadata storages.
 */
package tornenex.sil.be.proj;

public interface iMasterClassificationElement extends iProjectElement {
	public iIngredientStorage accessAttachmentMetaData();

	public iIngredientStorage accessWindchillAttachmentMetaData();
}
