/*
 * Filter iterator that passes each element only the first time it is seen, keeping every passed
 * element in a HashSet for its lifetime.
 */
package tornenex.util.collection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class cUniqueIterator extends cFilterIterator
{
	public cUniqueIterator(Iterator it)
	{
		super(it);
	}
	
	public boolean isGood(Object obj)
	{
		if (fItems.contains(obj))
			return false;
		fItems.add(obj);
		return true;
	}
	
	private final Set fItems = new HashSet();
}
