/*
 * Lazily skips wrapped-iterator elements that the filter rejects; with no filter given, the
 * iterator filters itself and accepts everything unless a subclass overrides isGood.
 */
package tornenex.util.collection;

import java.util.Iterator;

import tornenex.util.filter.iFilter;

public class cFilterIterator implements Iterator, iFilter
{
	public cFilterIterator(Iterator it)
	{
		fIt = it;
		fFilter = this;
	}
	
	public cFilterIterator(Iterator it, iFilter filter)
	{
		fIt = it;
		fFilter = filter;
	}
	
	public boolean isGood(Object obj)
	{
		return true;
	}
	
	private void findNext()
	{
		// A pending element that hasNext already found is kept, so repeated hasNext calls consume
		// no extra source elements.
		if (fNext != null)
			return;
		
		while (fIt.hasNext())
		{
			fNext = fIt.next();
			if (fFilter.isGood(fNext))
				return;
		}
		
		// An accepted null element also leaves fNext null, which ends iteration.
		fNext = null;
	}
	
	public boolean hasNext()
	{
		findNext();
		return fNext != null;
	}
	
	public Object next()
	{
		findNext();
		Object obj = fNext;
		fNext = null;
		return obj;
	}
	
	public void remove()
	{
		fIt.remove();
		fNext = null;
	}
	
	private Iterator	fIt;
	private iFilter fFilter;
	private Object		fNext;
}
