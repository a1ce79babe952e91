/*
 * A compiled format pattern, as returned by compileRegexp, that tests strings for a match and
 * splits them.
 */
package tornenex.sil.be.expr;

import tornenex.util.string.iString;

public interface iRegexp {
  public boolean isMatch(String pStr);
  public boolean isMatch(iString pStr);
  
  public String[] split(String pStr);
}
