/*
 * Administration I/O error for failed unlocks, keeping the causing exception.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationUnlockException extends cWTCAdministrationIOException {
  public cWTCAdministrationUnlockException(Exception cause) {
    super(cause);
  }
}
