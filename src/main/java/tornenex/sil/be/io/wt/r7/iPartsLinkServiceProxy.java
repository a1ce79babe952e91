/*
 * Contract for the proxy loaded for kPartsLinkProxy; login runs on connect, and reload and
 * updateClassification return error reports.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * interface for Parts Link remote operations
 * 
 * */
public interface iPartsLinkServiceProxy {

	public void login(String pUserID, String pPassword) throws IOException;

	public ArrayList<cErrorReport> reload()  throws IOException;

	public ArrayList<cErrorReport> updateClassification()  throws IOException;


}
