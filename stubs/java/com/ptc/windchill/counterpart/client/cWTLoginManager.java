// Stand-in for the PLM server's client library (login manager): checks user and password against
// users.properties of the server folder and throws IOException on a bad login.
package com.ptc.windchill.counterpart.client;

import java.io.IOException;

import tornenex.sil.be.io.wt.r6.iLoginManager;

public class cWTLoginManager implements iLoginManager {

	public void login(String aUser, String aCredentials) throws IOException {
		cServerFolder.checkLogin(cServerFolder.find(getClass()), aUser, aCredentials);
	}
}
