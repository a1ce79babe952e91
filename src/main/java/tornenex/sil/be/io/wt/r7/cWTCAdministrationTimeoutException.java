/*
 * Administration I/O error for timeouts, keeping the causing exception.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationTimeoutException extends cWTCAdministrationIOException {
  public cWTCAdministrationTimeoutException(Exception cause) {
    super(cause);
  }
}
