/*
 * Passes an object if any held filter accepts it, trying them in order and stopping at the first
 * acceptance.
 */
package tornenex.util.filter;

public class cOrFilter implements iFilter
{
  private iFilter[] fFilters;
  public cOrFilter(iFilter filter1, iFilter filter2)
  {
    fFilters = new iFilter[2];
    fFilters[0] = filter1;
    fFilters[1] = filter2;
  }
  public cOrFilter(iFilter[] filters)
  {
    fFilters = (iFilter[])filters.clone();
  }
  public boolean isGood(Object obj)
  {
    for (int i = 0; i < fFilters.length; i++)
    {
      if ( fFilters[i].isGood(obj) )
      {
        return true;
      }
    }
    // Reached when no filter accepts, including when the array is empty.
    return false;
  }
}
