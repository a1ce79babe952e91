/*
 * Accepts every object, null included, so nothing is ever filtered out.
 */
package tornenex.util.filter;

public class cNullFilter implements iFilter
{
  public boolean isGood(Object obj)
  {
    return true;
  }

}
