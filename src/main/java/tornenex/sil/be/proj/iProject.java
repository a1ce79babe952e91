/*
 * Contract for a project bound to a file by open or create and released by close. Elements come
 * either as single fixed ones (master and public classification, unit set, preferences) or as
 * named lists grown by the new methods. dropElement removes an element, and canWrite reports
 * whether changes are allowed.
 */
package tornenex.sil.be.proj;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * Interface Project Manager
 * 
 */
public interface iProject {

	public void open(File pFile) throws IOException;

	public void create(File pFile) throws IOException;

	public void close() throws IOException;

	public boolean canWrite();

	public void dropElement(iProjectElement pElement) throws IOException;

	public long defragment() throws IOException;

	public iMasterClassificationElement getMasterClassification();

	public iPublicClassificationElement getPublicClassification();

	public iUnitSetElement getUnitSet();

	public iPreferencesElement getPreferences();

	public iDataSetElement newDataSet(String pName);

	public iMapElement newMap(String pName);

	public iScriptElement newScript(String pName);

	public iAttachmentElement newAttachment(String pName);

	public List getDataSets();

	public List getMaps();

	public List getScripts();

	public List getAttachments();

}
