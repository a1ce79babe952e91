/*
 * Flattens two levels: subclasses supply an outer iterator and, for each outer element, an inner
 * iterator, and elements come from the inner iterators in turn. The outer iterator is fetched
 * lazily on first use. Null or empty inner iterators are skipped, and a null element makes hasNext
 * report false.
 */
package tornenex.util.collection;

import java.util.Iterator;

public abstract class cTraverseIterator implements Iterator
{
	public final boolean hasNext()
	{
		getNext();
		return fNext != null;
	}
	
	public Object next()
	{
		getNext();
		Object obj = fNext;
		fNext = null;
		return obj;
	}
	
	public final void remove()
	{
		throw new RuntimeException("not modifiable");
	}
	
	protected abstract Iterator getFirstLevel();
	
	protected abstract Iterator getSecondLevel(Object obj);
	
	protected final boolean isUnique()
	{
		return false;
	}
	
	private void nextSecondLevel()
	{
		// Advances through the outer iterator until an inner iterator has elements; when the outer
		// one runs out, fSecondLevel is set to null to signal the end.
		for (; fSecondLevel == null || !fSecondLevel.hasNext(); fSecondLevel = getSecondLevel(fFirstLevel.next()))
			if (!fFirstLevel.hasNext())
			{
				fSecondLevel = null;
				return;
			}
	}
	
	private void getNext()
	{
		if (fFirstLevel == null)
			fFirstLevel = getFirstLevel();
		if (fNext == null)
		{
			nextSecondLevel();
			if (fSecondLevel == null)
				return;
			fNext = fSecondLevel.next();
		}
	}
	
	private Iterator	fFirstLevel;
	private Iterator	fSecondLevel;
	private Object		fNext;
	
	public cTraverseIterator()
	{
		fFirstLevel = null;
		fSecondLevel = null;
		fNext = null;
	}
}
