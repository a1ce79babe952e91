/*
 * Thrown by setWindchillState when the lock state differs from ExpectedState.
 */
package tornenex.sil.be.io.wt.r7;

public class cWTCAdministrationWrongStateException extends cWTCAdministrationIOException {
  public cWTCAdministrationWrongStateException(Exception cause) {
    super(cause);
  }
}
