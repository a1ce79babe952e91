/*
 * Declares the operations of a Windchill export engine, which cWindchillClassLoader creates from
 * classes loaded at run time and which callers drive only through this interface.
 */
package tornenex.sil.be.io.wt.r6;

import java.util.Vector;

import tornenex.sil.be.unit.iUnitFamily;

public interface iExportEngine {

	/**
	 * cWTQOMExporter sends rows to loadToWT in batches of at most this many.
	 */
	int kBufferSize = 10;

	public boolean login (String aUserId, String aCredentials);
	public boolean isWTClass(String aKey);
	public boolean validate(String aRequiredVersion) throws Exception;
	public boolean checkForWarnings ();
	public void load() throws Exception;
	public void loadToWT (Vector aRows, String[] aMessages, Vector aSchema);
	public void setContainer(iWTExportContainer aContainer);
	public double getTotalWeight();
	public double getClassWeight();
	public String getClassifyingAttribute (String aClassName);
	public String getWindchillDefinition (iUnitFamily aFamily);

}
