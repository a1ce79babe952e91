/*
 * Base for named, repeatable elements, each with its own metadata storage.
 */
package tornenex.sil.be.proj;

import java.io.IOException;

public interface iRepeatableProjectElement extends iProjectElement {
	public String getName();

	public void setName(String pName) throws IOException;

	public iIngredientStorage accessMetaData();
}
