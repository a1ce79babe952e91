// Stand-in for the PLM server's client library (connection test class). Created on every
// cWindchillClassLoader.setCodebaseURL: it throws unless the codebase names a server folder that
// holds a users.properties file.
package com.ptc.windchill.counterpart.client;

import java.io.File;
import java.io.IOException;

import tornenex.sil.be.io.wt.r6.iTestConnection;

public class cWTTestConnection implements iTestConnection {

	public cWTTestConnection() throws IOException {
		File lServer = cServerFolder.find(getClass());
		if (!new File(lServer, cServerFolder.kUsers).isFile())
			throw new IOException("no PLM server at " + lServer);
	}
}
