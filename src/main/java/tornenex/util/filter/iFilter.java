package tornenex.util.filter;

/**
 * Interface for filters.
 */
public interface iFilter
{
  /**
   * Accept or reject an object based on a predetermined criterion.
   * @param obj object to evaluate
   * @return true if obj should not be filtered, false otherwise
   */
  public boolean isGood(Object obj);
}
