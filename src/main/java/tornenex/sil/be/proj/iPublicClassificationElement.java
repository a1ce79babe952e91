/*
 * Single public classification element that keeps its deltas in a separate storage.
 */
package tornenex.sil.be.proj;

public interface iPublicClassificationElement extends iProjectElement {
	public iIngredientStorage accessDeltas();
}
