// Stand-in for the PLM server's client library: no such server exists here, so the "server" is a
// folder on this machine. This helper finds that folder (the first file: folder URL on the class
// loaders that loaded the stand-in, i.e. the codebase URL), checks logins against its
// users.properties (user=password) and appends lines to its loader.log.
package com.ptc.windchill.counterpart.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

public final class cServerFolder {

	public static final String kUsers = "users.properties";
	public static final String kLog = "loader.log";

	private cServerFolder() {
	}

	/** The server folder named by the codebase URL the stand-in was loaded with. */
	public static File find(Class aClass) throws IOException {
		for (ClassLoader l = aClass.getClassLoader(); l != null; l = l.getParent()) {
			if (!(l instanceof URLClassLoader))
				continue;
			URL[] lURLs = ((URLClassLoader) l).getURLs();
			for (int i = 0; i < lURLs.length; i++) {
				if (lURLs[i] != null && "file".equals(lURLs[i].getProtocol()) && lURLs[i].getPath().endsWith("/"))
					return toFile(lURLs[i]);
			}
		}
		throw new IOException("no server folder among the codebase URLs of " + aClass.getName());
	}

	public static File toFile(URL aURL) throws IOException {
		try {
			return new File(aURL.toURI());
		} catch (Exception e) {
			throw new IOException("not a server folder: " + aURL);
		}
	}

	/** Throws IOException unless users.properties of the folder gives this password to this user. */
	public static void checkLogin(File aServer, String aUser, String aPassword) throws IOException {
		Properties lUsers = new Properties();
		InputStream lIn = new FileInputStream(new File(aServer, kUsers));
		try {
			lUsers.load(lIn);
		} finally {
			lIn.close();
		}
		String lPassword = aUser == null ? null : lUsers.getProperty(aUser);
		if (lPassword == null || !lPassword.equals(aPassword))
			throw new IOException("login failed for user " + aUser);
	}

	public static synchronized void log(File aServer, String aLine) throws IOException {
		Writer lOut = new OutputStreamWriter(new FileOutputStream(new File(aServer, kLog), true), "UTF-8");
		try {
			lOut.write(aLine + "\n");
		} finally {
			lOut.close();
		}
	}
}
