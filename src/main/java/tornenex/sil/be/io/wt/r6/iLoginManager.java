/*
 * Declares one login call taking a user and credentials, which may throw IOException.
 */
package tornenex.sil.be.io.wt.r6;

import java.io.IOException;

public interface iLoginManager {

	public void login (String aUser, String aCredentials) throws IOException;
	
}
