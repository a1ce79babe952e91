package tornenex.util.string;

public class cStringBuffer
{
  private char[] fChars;
  private int fLength = 0;

  public cStringBuffer()
  {
    this(16);
  }

  public cStringBuffer(int length)
  {
    fChars = new char[length];
  }

  public cStringBuffer(String str)
  {
    this(str.length());
    append(str);
  }

  public final int length()
  {
    return fLength;
  }

  private void ensureCapacity(int minCapacity)
  {
    if (fChars.length < minCapacity)
    {
      char[] oldBuffer = fChars;
      fChars = new char[minCapacity];
      System.arraycopy(oldBuffer, 0, fChars, 0, fLength);
    }
  }

  public final void setLength(int newLength)
  {
    if (newLength < 0)
    {
      throw new StringIndexOutOfBoundsException(newLength);
    }
    if (newLength > fLength)
    {
      ensureCapacity(newLength);
      for (int i = fLength; i < newLength; i++)
      {
        fChars[i] = '\u0000';
      }
    }
    fLength = newLength;
  }

  private void assertStartIndex(int index)
  {
    if (index < 0 || index >= fLength)
    {
      throw new StringIndexOutOfBoundsException(index);
    }
  }

  private void assertEndIndex(int index)
  {
    if (index < 0 || index > fLength)
    {
      throw new StringIndexOutOfBoundsException(index);
    }
  }

  public final char charAt(int index)
  {
    assertStartIndex(index);
    return fChars[index];
  }

  public final void setCharAt(int index, char ch)
  {
    assertStartIndex(index);
    fChars[index] = ch;
  }

  public final cStringBuffer append(String str)
  {
    return insert(fLength, str);
  }

  public final cStringBuffer append(char[] str)
  {
    return insert(fLength, str);
  }

  public final cStringBuffer append(char[] str, int offset, int len)
  {
    return insert(fLength, str, offset, len);
  }

  public final cStringBuffer append(char ch)
  {
    return insert(fLength, ch);
  }

  public final cStringBuffer insert(int offset, String str)
  {
    assertEndIndex(offset);
    final int len = str.length();
    ensureCapacity(fLength + len);
    System.arraycopy(fChars, offset, fChars, offset + len, fLength - offset);
    str.getChars(0, len, fChars, offset);
    fLength += len;
    return this;
  }

  public final cStringBuffer insert(int offset, char[] str)
  {
    return insert(offset, str, 0, str.length);
  }

  public final cStringBuffer insert(int offset, char[] str, int strOff, int len)
  {
    assertEndIndex(offset);
    ensureCapacity(fLength + len);
    System.arraycopy(fChars, offset, fChars, offset + len, fLength - offset);
    System.arraycopy(str, strOff, fChars, offset, len);
    fLength += len;
    return this;
  }

  public final cStringBuffer insert(int offset, char ch)
  {
    assertEndIndex(offset);
    ensureCapacity(fLength + 1);
    System.arraycopy(fChars, offset, fChars, offset + 1, fLength - offset);
    fChars[offset] = ch;
    fLength++;
    return this;
  }

  public final cStringBuffer delete(int beginIndex, int endIndex)
  {
    assertStartIndex(beginIndex);
    assertEndIndex(endIndex);
    System.arraycopy(fChars, endIndex, fChars, beginIndex, fLength - endIndex);
    fLength -= (endIndex - beginIndex);
    return this;
  }

  public final cStringBuffer replace(int beginIndex, int endIndex, String str)
  {
    // Simple implementation; can perform better by replacing only the target characters.
    delete(beginIndex, endIndex);
    insert(beginIndex, str);
    return this;
  }

  public final int indexOf(char ch, int fromIndex)
  {
    if (fromIndex >= fLength)
    {
      return -1;
    }
    else if (fromIndex < 0)
    {
      fromIndex = 0;
    }
    for (int i = fromIndex; i < fLength; i++)
    {
      if (fChars[i] == ch)
      {
        return i;
      }
    }
    return -1;
  }

  public final String substring(int beginIndex, int endIndex)
  {
    return new String(fChars, beginIndex, endIndex - beginIndex);
  }

  public final boolean regionEquals(int offset, int count, String cHStr)
  {
    if (cHStr.length() != count - offset)
    {
      return false;
    }
    for (int i = 0; i < cHStr.length(); i++)
    {
      if (fChars[offset + i] != cHStr.charAt(i))
      {
        return false;
      }
    }
    return true;
  }

  public final char[] getBuffer()
  {
    return fChars;
  }

  public final String toString()
  {
    return new String(fChars, 0, fLength);
  }

  public final boolean equals(Object obj)
  {
    if (obj instanceof cStringBuffer)
    {
      cStringBuffer cHObj = (cStringBuffer)obj;

      if (fLength == cHObj.fLength)
      {
        for (int i = 0; i < fLength; i++)
        {
          if (fChars[i] != cHObj.fChars[i])
          {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  public final int hashCode()
  {
    int hash = 0;
    for (int i = 0; i < fLength; i++)
    {
      hash ^= fChars[i];
    }
    return hash;
  }

  /**
   * Find the last index of string within the indicated bounds.
   * @param string string to look for
   * @param from lower bound for search, inclusive
   * @param to upper bound for search, exclusive
   * @return index where the found match starts, or -1
   */
  public int lastIndexOf(String string,
                         int from, int to)
  {
    if (to > length())
    {
      to = length();
    }
    if (to < from + string.length())
    {
      return -1;
    }
    for (int i = to - string.length(); i >= from; i--)
    {
      boolean equal = true;
      for (int j = 0; j < string.length(); j++)
      {
        if (charAt(i + j) != string.charAt(j))
        {
          equal = false;
          break;
        }
      }
      if (equal)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Determine whether a string contains a particular substring.
   * @param rhs string to search for
   * @param startFrom index from which to start searching
   * @return true if rhs contained in this string instance
   */
  public boolean contains(String rhs,
                          int startFrom)
  {
    int lastFound = this.lastIndexOf(rhs, startFrom, length());
    return lastFound != -1;
  }

  /**
   * Replace text in this instance of String.
   * @param toReplace String to replace
   * @param replaceWith String with which to replace toReplace
   * @param startFrom lower bound of where to search for replacements
   */
  public void replaceText(String toReplace, String replaceWith, int startFrom)
  {
    int lastFound = lastIndexOf(toReplace, startFrom, length());
    while (lastFound != -1)
    {
      replace(lastFound, lastFound + toReplace.length(), replaceWith);
      lastFound = lastIndexOf(toReplace, startFrom, lastFound);
    }
  }
}
