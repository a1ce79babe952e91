package tornenex.util.string;

/**
 * String substitute.
 */
public interface iString
{
  /**
   * Returns the length of this string.
   * The length is equal to the number of Unicode code
   * units in the string.
   */
  int length();

  /**
   * Returns the character at the specified index. An index ranges
   * from 0 to length() - 1. The first character of the
   * sequence is at index 0, the next at index 1, and so on, as for array
   * indexing.  Indices are assumed to be valid by implementers, such as
   * by calling {@link cStringUtilities#charAt}.
   *
   * @param index the index of the character to be returned
   */
  char charAt(int index);

  /**
   * Release resources claimed by an instance of a class implementing
   * iString.
   */
  void release();
}
