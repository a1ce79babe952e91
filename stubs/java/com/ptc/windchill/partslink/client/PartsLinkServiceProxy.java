// Stand-in for the PLM server's client library (the parts-library service proxy of io/wt/r7),
// loaded from <server folder>/lib/PartsLink.jar: login checks users.properties of the server
// folder; reload and updateClassification record the call with the user in partslink.log there
// and report no errors.
package com.ptc.windchill.partslink.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import com.ptc.windchill.counterpart.client.cServerFolder;

import tornenex.sil.be.io.wt.r7.cErrorReport;
import tornenex.sil.be.io.wt.r7.iPartsLinkServiceProxy;

public class PartsLinkServiceProxy implements iPartsLinkServiceProxy {

	private File fServer;
	private String fUser;

	public void login(String pUserID, String pPassword) throws IOException {
		fServer = cServerFolder.find(getClass());
		cServerFolder.checkLogin(fServer, pUserID, pPassword);
		fUser = pUserID;
	}

	private ArrayList<cErrorReport> record(String aCall) throws IOException {
		Files.write(new File(fServer, "partslink.log").toPath(), (aCall + " " + fUser + "\n").getBytes("UTF-8"),
			StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return new ArrayList<cErrorReport>();
	}

	public ArrayList<cErrorReport> reload() throws IOException {
		return record("reload");
	}

	public ArrayList<cErrorReport> updateClassification() throws IOException {
		return record("updateClassification");
	}
}
