/*
 * Yields the given first object and then the elements of the wrapped iterator; iteration stops at
 * the first null, so a null start yields nothing.
 */
package tornenex.util.collection;

import java.util.Iterator;

public class cAppendIterator implements Iterator
{
	Iterator fIt;
	Object fNext;
	
	public cAppendIterator(Iterator iterator, Object obj)
	{
		fIt = iterator;
		fNext = obj;
	}
	
	public boolean hasNext()
	{
		return fNext != null;
	}
	
	public Object next()
	{
		Object obj = fNext;
		fNext = fIt.hasNext() ? fIt.next() : null;
		return obj;
	}
	
	public void remove()
	{
	}
}
