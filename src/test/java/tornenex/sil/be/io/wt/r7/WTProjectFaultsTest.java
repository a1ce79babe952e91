/*
 * Reads a project over the server folder URL from WTProjectTest.server with its last character,
 * the trailing slash, removed. A pre-locking read must still reach the server and leave the state
 * property at kLocked.
 */
package tornenex.sil.be.io.wt.r7;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mended faults of io/wt/r7, one method each. */
public class WTProjectFaultsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void urlWithoutTrailingSlashFindsTheProxy() throws Exception {
        String url = WTProjectTest.server(tmp.getRoot());
        cWTImportExportProject p = WTProjectTest.connection(url.substring(0, url.length() - 1), "alice", "secret");
        p.setPreLock(true);
        p.readProject();
        assertEquals(cWTImportExportProject.kLocked, p.getAllProperties().getProperty(cWTImportExportProject.kState));
    }
}
