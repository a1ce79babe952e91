/*
 * Copies every element of the given iterator into a list at construction, so later changes to the
 * source don't affect iteration; remove is rejected.
 */
package tornenex.util.collection;

import java.util.ArrayList;
import java.util.Iterator;

public class cSnapshotIterator implements Iterator
{
	public cSnapshotIterator(Iterator it)
	{
		ArrayList list = new ArrayList();
		while (it.hasNext())
			list.add(it.next());
		fIt = list.iterator();
	}
	
	public boolean hasNext()
	{
		return fIt.hasNext();
	}
	
	public Object next()
	{
		return fIt.next();
	}
	
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
	
	private Iterator fIt;
}
