/*
 * Declares shared environment-variable name constants, such as the row-number key.
 */
package tornenex.sil.be.expr;

public interface iEnvironmentVars {
  public static final String kRowNumber = "#RowNumber";
}
