/*
 * Extra parts-link operations, implemented by cWTImportExportProject.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;

/**
 * additional operations relative to PartsLink
 * */
public interface iPartLinkOperations 
{
	public void reloadPartsLinkClassification() throws IOException;

	public void updatePartsLinkClassification() throws IOException;
}
