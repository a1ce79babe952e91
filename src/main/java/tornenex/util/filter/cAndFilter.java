/*
 * Passes an object only if every held filter accepts it; filters run in order and the first
 * rejection ends the check.
 */
package tornenex.util.filter;

public class cAndFilter implements iFilter
{
  private iFilter[] fFilters;
  public cAndFilter(iFilter filter1, iFilter filter2)
  {
    fFilters = new iFilter[2];
    fFilters[0] = filter1;
    fFilters[1] = filter2;
  }
  public cAndFilter(iFilter[] filters)
  {
    fFilters = (iFilter[])filters.clone();
  }
  public boolean isGood(Object obj)
  {
    for (int i = 0; i < fFilters.length; i++)
    {
      if (!fFilters[i].isGood(obj))
      {
        return false;
      }
    }
    // An empty filter array accepts everything.
    return true;
  }
}
