package tornenex.sil.be.proj;

/**
 *
 * interface for elements within a project
 * 
 */
public interface iProjectElement {

	public iIngredientStorage accessBody();
}
